/*
 * Binds each invited user into a row with a round avatar, nickname, reward money and invite time.
 * iv_invite_rewards_pic is passed as the fallback drawable for the avatar.
 */
package com.ralvato.hlqzww.modular.grabdoll.adapter;

import android.view.View;
import android.widget.TextView;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.base.BaseRecyclerAdapter;
import com.ralvato.hlqzww.common.d.ViewUtils;
import com.ralvato.hlqzww.common.widget.circleimage.CircleImageView;
import com.ralvato.hlqzww.modular.grabdoll.bean.InviteUserInfoEntity;

import java.text.SimpleDateFormat;

public class InviteRewardsAdapter extends BaseRecyclerAdapter<InviteUserInfoEntity> {
    @Override
    protected int getItemLayoutId() {
        return R.layout.item_invite_rewards_adapter;
    }

    @Override
    protected void fillItem(int position, View itemView, InviteUserInfoEntity entity) {
        // A null entry returns early and leaves the recycled row unchanged.
        if (entity == null) {
            return;
        }
        CircleImageView ivPicture = (CircleImageView) itemView.findViewById(R.id.iv_picture);
        TextView tvNickName = (TextView) itemView.findViewById(R.id.tv_nickname);
        TextView tvTime = (TextView) itemView.findViewById(R.id.tv_time);
        TextView tvMoney = (TextView) itemView.findViewById(R.id.tv_money);

        ViewUtils.loadImage(entity.portrait, ivPicture, R.drawable.iv_invite_rewards_pic);
        tvNickName.setText(entity.nickname);
        tvMoney.setText(entity.money);
        long add_time;
        // add_time is read as seconds. A null or non-numeric value becomes 0, and "60" becomes
        // 60000 ms, one minute after time zero.
        try {
            add_time = Long.valueOf(entity.add_time);
        } catch (Exception e) {
            add_time = 0;
        }
        // A fresh formatter is made for each row and uses the device's default time zone.
        tvTime.setText(new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss").format(add_time * 1000L));

    }
}
