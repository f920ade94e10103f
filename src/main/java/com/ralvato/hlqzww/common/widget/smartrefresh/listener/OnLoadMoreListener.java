/*
 * Receives the single load-more call of a SmartRefreshLayout until it is finished.
 */
package com.ralvato.hlqzww.common.widget.smartrefresh.listener;

import com.ralvato.hlqzww.common.widget.smartrefresh.api.RefreshLayout;

/**
 * Called once when the content is pulled up at its end.
 */
public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshlayout);
}
