/*
 * Asks ListView for its full height instead of a scrolling window, so every row is laid out at
 * once.
 */
package com.ralvato.hlqzww.common.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView as tall as all its rows, for use inside a scrolling parent.
 */
public class AllListView extends ListView {

    public AllListView(Context context) {
        super(context);
    }

    public AllListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A measure spec keeps its mode in the top two bits, so the largest size it can carry is
        // MAX_VALUE >> 2. AT_MOST with that bound lets ListView sum the heights of all rows.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
