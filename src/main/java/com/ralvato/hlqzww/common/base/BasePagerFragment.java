/*
 * Turns a ViewPager page's visibility into callbacks, using two signals that may arrive in either
 * order: the pager's user-visible hint and the fragment's resume and pause. Both signals feed
 * dispatchVisible. It treats the page as shown only when the hint is set, the fragment is resumed
 * and the root view exists. A callback fires only when that combined state flips. The root view is
 * inflated once and kept across view recreations, so initView runs a single time per fragment
 * instance.
 */
package com.ralvato.hlqzww.common.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lazy page of a ViewPager: the layout of {@link #getLayoutId()} is inflated and handed to
 * {@link #initView(View)} once; then {@link #onFirstVisible()} runs the first time the page is
 * shown to the user, {@link #onVisible()} each later time, and {@link #onInvisible()} when it
 * goes out of sight.
 */
public abstract class BasePagerFragment extends BaseFragment {
    private View rootView;
    private boolean firstVisibleDone;
    private boolean visible;

    /** The page's layout id. */
    protected abstract int getLayoutId();

    protected abstract void initView(View root);

    protected void onFirstVisible() {
    }

    protected void onVisible() {
    }

    protected void onInvisible() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A kept root view may still be attached to its previous container. Detaching it first
        // lets the new container add it without the "child already has a parent" error.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            initView(rootView);
        } else if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can be set while the fragment is not resumed. In that case it only counts
        // together with isResumed, and onResume replays it later.
        dispatchVisible(isVisibleToUser && isResumed());
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatchVisible(getUserVisibleHint());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing always counts as hidden, whatever the hint says.
        dispatchVisible(false);
    }

    private void dispatchVisible(boolean shown) {
        // rootView is null before onCreateView, so a hint that arrives earlier cannot fire any
        // callback.
        boolean nowVisible = shown && rootView != null;
        // Repeated signals are ignored. For example, onResume followed by a matching hint produces
        // only one onFirstVisible or onVisible.
        if (nowVisible == visible) {
            return;
        }
        visible = nowVisible;
        if (!nowVisible) {
            onInvisible();
        } else if (!firstVisibleDone) {
            firstVisibleDone = true;
            onFirstVisible();
        } else {
            onVisible();
        }
    }
}
