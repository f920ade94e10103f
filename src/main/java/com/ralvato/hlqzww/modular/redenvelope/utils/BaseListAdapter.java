/*
 * Keeps a list of items behind an Android list adapter and gives subclasses ways to set, replace,
 * remove, clear and add items. Each method that changes the list calls notifyDataSetChanged so
 * attached views redraw. Subclasses supply getView and read items directly.
 */
package com.ralvato.hlqzww.modular.redenvelope.utils;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected List<T> items = new ArrayList<T>();

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        // Positions at or past the end give null instead of an exception.
        if (items == null || position >= items.size()) {
            return null;
        }

        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Finds the first element that equals newItem and swaps it in at the same index. With no
     * match, the list and views are left untouched.
     */
    public void replaceItem(T newItem) {
        int index = 0;
        for (T oldItem : items) {
            if (oldItem.equals(newItem)) {
                items.set(index, newItem);
                notifyDataSetChanged();
                break;
            }
            index++;
        }
    }

    public void removeItem(T entityToDelete) {
        if (items.contains(entityToDelete)) {
            items.remove(entityToDelete);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * 重新设置列表元素
     */
    public void setItems(List<T> data) {
        // A null or empty list is ignored, but views are still notified. Otherwise the caller's
        // list object becomes the backing list, so later changes to it show here.
        if (data != null && !data.isEmpty()) {
            items = data;
        }
        notifyDataSetChanged();
    }

    /**
     * 替换 list 的数据
     */
    public void replaceItems(List<T> data) {
        if (data != null && !data.isEmpty()) {
            items.clear();
            items.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * 添加到 list 的尾部 (类似 append 到字符串)
     */
    public void appendItems(List<T> data) {
        if (data != null && !data.isEmpty()) {
            items.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * 添加到 list 的首部 (类似 prepend 到字符串)
     */
    public void prependItems(List<T> data) {
        // Each element is inserted at index 0 in turn, so data [a, b, c] ends up in front as c, b,
        // a.
        if (data != null && !data.isEmpty()) {
            for (T entity : data) {
                items.add(0, entity);
            }
            notifyDataSetChanged();
        }
    }

}
