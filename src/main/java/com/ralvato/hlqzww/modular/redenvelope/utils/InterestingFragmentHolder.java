/*
 * Process-wide holder for one fragment reference, created eagerly at class load. The last
 * setFragment call wins, and getFragment returns null until one is made.
 */
package com.ralvato.hlqzww.modular.redenvelope.utils;

import com.ralvato.hlqzww.modular.redenvelope.ui.InterestingFragment;

public class InterestingFragmentHolder {

    private static InterestingFragmentHolder instance = new InterestingFragmentHolder();

    private InterestingFragment fragment;

    public static InterestingFragmentHolder getInstance() {
        return instance;
    }

    public void setFragment(InterestingFragment fragment) {
        this.fragment = fragment;
    }

    public InterestingFragment getFragment() {
        return fragment;
    }

}
