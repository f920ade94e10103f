/*
 * Holds rows in dataList and recycles row views, so subclasses supply only a layout id and a bind
 * step.
 */
package com.ralvato.hlqzww.common.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter over {@link #dataList}: each row inflates {@link #getLayoutId()} once and is
 * filled by {@link #bindItem(ViewHolder, int, Context)}.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected List<T> dataList = new ArrayList<>();

    protected abstract int getLayoutId();

    protected abstract void bindItem(ViewHolder holder, int position, Context context);

    /** Shows only the given items (null clears the list). */
    public void replaceItems(List<T> items) {
        // Example: showing three items and replacing with two leaves two. Null leaves the list
        // empty, and the view still refreshes.
        dataList.clear();
        appendItems(items);
    }

    public void setItems(List<T> items) {
        replaceItems(items);
    }

    /** Adds the given items after the shown ones. */
    public void appendItems(List<T> items) {
        // Every call notifies the view, even when items is null.
        if (items != null) {
            dataList.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
            holder = new ViewHolder(convertView);
        } else {
            // A recycled row reuses the holder read back from its tag, with no new lookup per row.
            holder = (ViewHolder) convertView.getTag();
        }
        bindItem(holder, position, parent.getContext());
        return convertView;
    }
}
