package com.ralvato.hlqzww.common.widget.smartrefresh.api;

/**
 * The pull-to-refresh layout as its listeners see it.
 */
public interface RefreshLayout {

    /** Ends a running refresh and lets the content slide back. */
    void finishRefresh();
}
