package com.ralvato.hlqzww.common.base;

import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments (support library).
 */
public class BaseFragment extends Fragment {
}
