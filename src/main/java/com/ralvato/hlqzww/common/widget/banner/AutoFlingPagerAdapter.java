package com.ralvato.hlqzww.common.widget.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

/**
 * Looping adapter that reports Integer.MAX_VALUE pages and maps each position to an item by
 * modulo. items is never created here, so it must be set before the add, remove and clear methods
 * run.
 */
public abstract class AutoFlingPagerAdapter<T> extends PagerAdapter {
    protected List<T> items;
    private List<View> recycledViews = new LinkedList<View>();

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return instantiateView(container, position);
    }

    public int getRealCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getCount() {
        // A list with items reports MAX_VALUE pages; a null or empty one reports none.
        return getRealCount() > 0 ? Integer.MAX_VALUE : 0;
    }

    public T getItem(int position) {
        // With 3 items, position 7 maps to index 1. A non-null empty list gives index 0, and
        // get(0) then throws; the pager asks for no page then, as getCount is 0.
        int index = (getRealCount() == 0) ? 0 : position % getRealCount();
        return items != null ? items.get(index) : null;
    }

    /**
     * Return the title of the adapter with specified position.
     * <p/>
     * Note: Don't invoke this method directly.
     */
    public abstract String getTitle(int position);

    public abstract View createView(Context context);

    /**
     * Bind views to the adapter.
     * <p/>
     * Note: Don't invoke this method directly.
     */
    public abstract void bindView(T item, View view, int position);

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager rebuild every page on notifyDataSetChanged, so data
        // changes show at once.
        return POSITION_NONE;
    }

    /**
     * Views released by destroyItem are reused before new ones are created. bindView must rebind
     * every field, because a recycled view still shows its old item.
     */
    public View instantiateView(ViewGroup container, int position) {
        int index = (getRealCount() == 0) ? 0 : position % getRealCount();
        View view = null;
        if (recycledViews.size() == 0) {
            view = createView(container.getContext());
        } else {
            view = recycledViews.remove(0);
        }
        bindView(getItem(index), view, index);
        if (view != null) {
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Removed pages go into the pool that instantiateView draws from.
        recycledViews.add((View) object);
    }

    /**
     * Add items to the adapter.
     */
    public void addItems(List<T> items) {
        if (items != null && !items.isEmpty()) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * Add item to the adapter.
     */
    public void addItem(T item) {
        if (item != null) {
            items.add(item);
            notifyDataSetChanged();
        }
    }

    /**
     * Remove specified item of the adapter.
     */
    public void removeItem(T item) {
        if (item != null) {
            items.remove(item);
            notifyDataSetChanged();
        }
    }

    /**
     * Remove item of the adapter with specified position.
     */
    public void removeItemAt(int index) {
        items.remove(index);
        notifyDataSetChanged();
    }

    /**
     * Clear the items of the adapter.
     */
    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Clear and set items of the adapader.
     */
    public void setItems(List<T> items) {
        // A null or empty list is ignored, so setItems cannot clear the adapter. The list is kept
        // by reference, and later outside edits reach the adapter without a notify.
        if (items != null && !items.isEmpty()) {
            this.items = items;
            notifyDataSetChanged();
        }
    }
}
