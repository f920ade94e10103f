/*
 * Shows each game record's doll picture, goods name and creation time, reading the time as a
 * string of seconds since the epoch.
 */
package com.ralvato.hlqzww.modular.grabdoll.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.base.BaseRecyclerAdapter;
import com.ralvato.hlqzww.common.d.ViewUtils;
import com.ralvato.hlqzww.modular.grabdoll.bean.GameRecordEntity;

import java.text.SimpleDateFormat;

/**
 * 游戏记录
 */

public class GameRecordAdapter extends BaseRecyclerAdapter<GameRecordEntity> {
    @Override
    protected int getItemLayoutId() {
        return R.layout.item_mydoll_adapter;
    }

    @Override
    protected void fillItem(int position, View itemView, GameRecordEntity entity) {
        if (entity == null) {
            return;
        }
        ImageView ivDollPicture = (ImageView) itemView.findViewById(R.id.iv_doll_picture);
        TextView tvName = (TextView) itemView.findViewById(R.id.tv_name);
        TextView tvTime = (TextView) itemView.findViewById(R.id.tv_time);

        ViewUtils.loadImage(entity.thumb, ivDollPicture, R.drawable.default_doll);
        tvName.setText(entity.goods_name);
        long create_time;
        // A null or non-numeric create_time falls back to 0. For example, "1500" becomes 1500000
        // ms before formatting.
        try {
            create_time = Long.valueOf(entity.create_time);
        } catch (Exception e) {
            create_time = 0;
        }
        // A new formatter is built for each row and uses the device's default time zone and
        // locale.
        tvTime.setText(new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss").format(create_time * 1000L));
    }

}
