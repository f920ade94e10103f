/*
 * Adds nothing to LinearLayoutManager; the whole-list behaviour comes from the RecyclerView's
 * auto-measure.
 */
package com.ralvato.hlqzww.common.widget.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A vertical list manager for a RecyclerView inside a scrolling parent: with wrap_content the
 * RecyclerView measures every row (auto-measure), so the list shows whole.
 */
public class FullLinearLayoutManager extends LinearLayoutManager {

    public FullLinearLayoutManager(Context context) {
        super(context);
    }
}
