/*
 * Backs a ListView of rank rows. setData either clears and refills the rows or appends a page to
 * them, and bindItem fills a row's sort, name, count and portrait. Paging is driven by binding:
 * when the row being bound is the last one, the listener is asked for more, and the caller is
 * expected to hand the next page to addData.
 */
package com.ralvato.hlqzww.modular.grabdoll.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.base.BaseListAdapter;
import com.ralvato.hlqzww.common.base.ViewHolder;
import com.ralvato.hlqzww.common.d.ViewUtils;
import com.ralvato.hlqzww.modular.grabdoll.bean.RankListItemEntity;

import java.util.List;

/**
 * Rows of the rank list dialog below the top three; binding the last row asks for the next page.
 */
public class RankListAdapter extends BaseListAdapter<RankListItemEntity> {
    private OnLoadMoreListener loadMoreListener;

    /**
     * refresh replaces the rows, otherwise the list is appended.
     */
    public void setData(List<RankListItemEntity> list, boolean refresh) {
        // On refresh the old rows are cleared first, so appendItems leaves only the new page. An
        // empty list with refresh true empties the list.
        if (refresh) {
            dataList.clear();
        }
        appendItems(list);
    }

    public void addData(List<RankListItemEntity> list) {
        // addData is only the append form of setData and never clears.
        setData(list, false);
    }

    public void setOnLoadMoreListener(ListView listView, OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_rank_list;
    }

    @Override
    protected void bindItem(ViewHolder holder, int position, Context context) {
        View convertView = holder.getRootView();
        RankListItemEntity item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_rank_sort)).setText(item.sort);
        ((TextView) convertView.findViewById(R.id.tv_rank_name)).setText(item.nickname);
        ((TextView) convertView.findViewById(R.id.tv_rank_num)).setText(item.num);
        ViewUtils.loadImage(item.portrait, (ImageView) convertView.findViewById(R.id.iv_rank_portrait), R.drawable.iv_porirait_default);
        // This fires every time the last row is bound again, for example when the user scrolls
        // back to the bottom, so onLoadMore can run more than once for the same page and the
        // listener has to guard its own requests. With 20 rows, binding position 19 triggers it.
        if (position == getCount() - 1 && loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
