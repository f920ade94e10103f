/*
 * Binds one red packet's per-user entries into list rows with a nickname, a portrait and an is_get
 * status text. The status is shown as given, and its colour depends on one exact string match. A
 * match is drawn in #3A3C3E, and any other non-empty value in #8F9BA4.
 */
package com.ralvato.hlqzww.modular.redenvelope.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.base.BaseListAdapter;
import com.ralvato.hlqzww.common.base.ViewHolder;
import com.ralvato.hlqzww.common.listener.SafeClickListener;
import com.ralvato.hlqzww.common.d.ViewUtils;
import com.ralvato.hlqzww.common.widget.circleimage.CircleImageView;
import com.ralvato.hlqzww.modular.redenvelope.bean.RedPacketItemEntity;

public class RedPacketDetailAdapter extends BaseListAdapter<RedPacketItemEntity> {
    @Override
    protected void bindItem(ViewHolder mHolder, final int position, Context mContext) {
        TextView tvUserName = (TextView) mHolder.getRootView().findViewById(R.id.user_name_v);
        CircleImageView ivUser = (CircleImageView) mHolder.getRootView().findViewById(R.id.user_icon_iv);
        TextView tvStatus = (TextView) mHolder.getRootView().findViewById(R.id.status_tv);

        // Entries must be non-null, since their fields are read directly.
        RedPacketItemEntity mEntity = dataList.get(position);

        if (!TextUtils.isEmpty(mEntity.nickname)) {
            tvUserName.setText(mEntity.nickname);
        }
        ViewUtils.loadImage(mEntity.portrait, ivUser, R.drawable.iv_porirait_default);
        // An empty or null is_get leaves both the status text and its colour untouched.
        if (!TextUtils.isEmpty(mEntity.is_get)) {
            tvStatus.setText(mEntity.is_get);
            // The comparison is exact, so extra spaces or any other wording fall into the #8F9BA4
            // branch.
            if (TextUtils.equals("已抢到", mEntity.is_get)) {
                tvStatus.setTextColor(Color.parseColor("#3A3C3E"));
            } else {
                tvStatus.setTextColor(Color.parseColor("#8F9BA4"));
            }
        }

        ivUser.setOnClickListener(new SafeClickListener() {
            @Override protected void onViewClick(View view) {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_red_packet_detail;
    }
}
