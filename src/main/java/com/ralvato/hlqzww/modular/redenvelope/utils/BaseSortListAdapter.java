package com.ralvato.hlqzww.modular.redenvelope.utils;

/**
 * Base of the ranking lists: the rows are RedPacketUserSortInfoBean entries kept in items, and
 * subclasses supply getView (and may shift getCount/getItem).
 */
public abstract class BaseSortListAdapter extends BaseListAdapter {
}
