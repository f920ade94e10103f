/*
 * Binds each GrabInfoEntity in the list into item_catch_record: a portrait image with the default
 * portrait as placeholder, then the nickname and space_time, all as received.
 */
package com.ralvato.hlqzww.modular.grabdoll.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.base.BaseListAdapter;
import com.ralvato.hlqzww.common.base.ViewHolder;
import com.ralvato.hlqzww.common.d.ViewUtils;
import com.ralvato.hlqzww.modular.grabdoll.bean.GrabInfoEntity;

import java.util.List;

/**
 * 房间抓取记录: portrait, nickname and time of each recent catch.
 */
public class CatchRecordAdapter extends BaseListAdapter<GrabInfoEntity> {

    public void addData(List<GrabInfoEntity> records) {
        // Appends after the rows already shown and never clears them.
        appendItems(records);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_catch_record;
    }

    @Override
    protected void bindItem(ViewHolder holder, int position, Context context) {
        // Reads dataList directly by position, so the record matches the row being bound.
        GrabInfoEntity record = dataList.get(position);
        ViewUtils.loadImage(record.portrait, (ImageView) holder.findView(R.id.iv_portrait), R.drawable.iv_porirait_default);
        ViewUtils.setText((TextView) holder.findView(R.id.tv_nickname), record.nickname);
        // space_time is shown as the server's text, with no formatting here.
        ViewUtils.setText((TextView) holder.findView(R.id.tv_time), record.space_time);
    }
}
