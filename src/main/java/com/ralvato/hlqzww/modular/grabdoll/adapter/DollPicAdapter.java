/*
 * Shows each url in its list as one image in item_doll_pic, with the default doll picture as
 * placeholder.
 */
package com.ralvato.hlqzww.modular.grabdoll.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.base.BaseListAdapter;
import com.ralvato.hlqzww.common.base.ViewHolder;
import com.ralvato.hlqzww.common.d.ViewUtils;

import java.util.List;

/**
 * 娃娃图列表: one picture per doll image url.
 */
public class DollPicAdapter extends BaseListAdapter<String> {

    public void addData(List<String> urls) {
        // Appends the urls after the current ones rather than replacing them.
        appendItems(urls);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_doll_pic;
    }

    @Override
    protected void bindItem(ViewHolder holder, int position, Context context) {
        ViewUtils.loadImage(dataList.get(position), (ImageView) holder.findView(R.id.iv_doll_pic), R.drawable.iv_doll_default);
    }
}
