/*
 * Gives fragments a loading view that can be shown and hidden by id.
 */
package com.ralvato.hlqzww.common.base;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the app's fragments (support library).
 */
public class BaseFragment extends Fragment {
    private View loadingView;

    /** Shows the loading view with that id inside this fragment's view. */
    public void showLoading(int loadingId) {
        // Without a fragment view, the stored view becomes null, so a later hideLoading does
        // nothing.
        loadingView = getView() == null ? null : getView().findViewById(loadingId);
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides only the view from the last showLoading call.
     */
    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }
}
