/*
 * Per-row view cache for list adapters: the holder stores itself as the row's tag and remembers
 * each view found by id.
 */
package com.ralvato.hlqzww.common.base;

import android.util.SparseArray;
import android.view.View;

/**
 * Row holder of {@link BaseListAdapter}: kept as the row view's tag, it caches the views looked
 * up in the row.
 */
public class ViewHolder {
    private final View rootView;
    private final SparseArray<View> views = new SparseArray<>();

    public ViewHolder(View rootView) {
        this.rootView = rootView;
        // The tag lets an adapter get the holder back from a recycled row view with getTag.
        rootView.setTag(this);
    }

    public View getRootView() {
        return rootView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int id) {
        View view = views.get(id);
        // An id that findViewById could not find is stored as null, so it is looked up again on
        // the next call.
        if (view == null) {
            view = rootView.findViewById(id);
            views.put(id, view);
        }
        return (V) view;
    }
}
