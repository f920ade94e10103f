/*
 * A generic RecyclerView adapter: subclasses supply a row layout id and fill each inflated row
 * from one element of the shared items list. setData and addData change that list and always end
 * in a full notifyDataSetChanged, never a ranged notify. Each bind attaches a fresh click listener
 * that forwards the bound item and position to the optional ItemClickListener.
 */
package com.ralvato.hlqzww.common.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvato.hlqzww.common.listener.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over {@link #items}: each row inflates {@link #getItemLayoutId()} and is
 * filled by {@link #fillItem}; a tap on a row goes to the {@link ItemClickListener}.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list object is kept for the adapter's life; setData empties and refills it rather than
     * replacing it.
     */
    protected List<T> items = new ArrayList<>();
    private ItemClickListener<T> itemClickListener;

    protected abstract int getItemLayoutId();

    /** Fills one row; by default hands on to {@link #bindItem}, the hook's other name. */
    protected void fillItem(int position, View itemView, T item) {
        bindItem(position, itemView, item);
    }

    protected void bindItem(int position, View itemView, T item) {
    }

    public void setOnItemClickListener(ItemClickListener<T> listener) {
        itemClickListener = listener;
    }

    /** Shows only the given items (null clears the list). */
    public void setData(List<T> data) {
        // Because addData skips null, setData(null) leaves an empty list and still refreshes the
        // view.
        items.clear();
        addData(data);
    }

    /** Adds the given items after the shown ones. */
    public void addData(List<T> data) {
        if (data != null) {
            items.addAll(data);
        }
        // The refresh runs even when data is null, so callers always get a redraw.
        refresh();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(), parent, false);
        // An empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract. Rows
        // reach their views through itemView.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final T item = items.get(position);
        fillItem(position, holder.itemView, item);
        // A new listener is set on every bind, so a recycled row reports the item and position of
        // its latest binding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after the rows are shown still
                // receives clicks.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item, v, position);
                }
            }
        });
    }
}
