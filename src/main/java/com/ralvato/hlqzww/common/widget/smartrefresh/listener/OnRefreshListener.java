/*
 * Receives the single refresh call of a SmartRefreshLayout until it is finished.
 */
package com.ralvato.hlqzww.common.widget.smartrefresh.listener;

import com.ralvato.hlqzww.common.widget.smartrefresh.api.RefreshLayout;

/**
 * Called once when a pull-down past the header height is released.
 */
public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshlayout);
}
