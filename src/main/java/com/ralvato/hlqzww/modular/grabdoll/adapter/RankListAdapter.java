package com.ralvato.hlqzww.modular.grabdoll.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.d.ViewUtils;
import com.ralvato.hlqzww.modular.grabdoll.bean.RankListItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the rank list dialog below the top three; binding the last row asks for the next page.
 */
public class RankListAdapter extends BaseAdapter {
    private final List<RankListItemEntity> items = new ArrayList<>();
    private OnLoadMoreListener loadMoreListener;

    /**
     * refresh replaces the rows, otherwise the list is appended.
     */
    public void setData(List<RankListItemEntity> list, boolean refresh) {
        if (refresh) {
            items.clear();
        }
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void addData(List<RankListItemEntity> list) {
        setData(list, false);
    }

    public void setOnLoadMoreListener(ListView listView, OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public RankListItemEntity getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rank_list, parent, false);
        }
        RankListItemEntity item = items.get(position);
        ((TextView) convertView.findViewById(R.id.tv_rank_sort)).setText(item.sort);
        ((TextView) convertView.findViewById(R.id.tv_rank_name)).setText(item.nickname);
        ((TextView) convertView.findViewById(R.id.tv_rank_num)).setText(item.num);
        ViewUtils.loadImage(item.portrait, (ImageView) convertView.findViewById(R.id.iv_rank_portrait), R.drawable.iv_porirait_default);
        if (position == getCount() - 1 && loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
        return convertView;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
