/*
 * Declares the callback that list code calls for a tapped row, typed by the row's item.
 */
package com.ralvato.hlqzww.common.listener;

import android.view.View;

/**
 * Tap on a list row: the row's item, its view and its position.
 */
public interface ItemClickListener<T> {
    void onItemClick(T item, View view, int position);
}
