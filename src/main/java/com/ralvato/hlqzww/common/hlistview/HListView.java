/*
 * Shows every item of a ListAdapter side by side in one LinearLayout inside a horizontal scroll
 * view. setAdapter moves the single DataSetObserver from the old adapter to the new one and
 * rebuilds the row. After that, each onChanged or onInvalidated from the adapter rebuilds it again
 * through fill. fill passes getView no view to reuse, so every rebuild gets fresh item views.
 */
package com.ralvato.hlqzww.common.hlistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A horizontal list: one row of the adapter's views, scrolled sideways, rebuilt whenever the
 * adapter's data changes. The adapters handle taps on their own views.
 */
public class HListView extends HorizontalScrollView {

    /**
     * The scroll view's only child, since a HorizontalScrollView takes just one direct child;
     * every item view goes in here instead.
     */
    private final LinearLayout row;
    private ListAdapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public HListView(Context context) {
        this(context, null);
    }

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fill();
    }

    private void fill() {
        // Clearing first keeps items from piling up when fill runs again after a data change; with
        // a null adapter the row simply stays empty.
        row.removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            row.addView(adapter.getView(i, null, row));
        }
    }
}
