/*
 * Puts the same offset on all four sides of every item, so the gap between two neighbouring items
 * is twice that value.
 */
package com.ralvato.hlqzww.common.widget.recyclerview;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The same gap (in px) on every side of each cell.
 */
public class SpaceDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpaceDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(space, space, space, space);
    }
}
