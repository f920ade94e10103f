/*
 * Binds received-packet entries into list rows. Each row shows the integral amount, rob_time, the
 * sender's nickname and the sender's portrait, with a default image as placeholder. Each text
 * field is set only when its value is non-empty, but the portrait load runs for every row.
 */
package com.ralvato.hlqzww.modular.redenvelope.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.base.BaseListAdapter;
import com.ralvato.hlqzww.common.base.ViewHolder;
import com.ralvato.hlqzww.common.listener.SafeClickListener;
import com.ralvato.hlqzww.common.d.ViewUtils;
import com.ralvato.hlqzww.common.widget.circleimage.CircleImageView;
import com.ralvato.hlqzww.modular.redenvelope.bean.ReceivedEnvelopesItemEntity;

public class ReceivedEnvelopesAdapter extends BaseListAdapter<ReceivedEnvelopesItemEntity> {
    @Override
    protected void bindItem(ViewHolder mHolder, final int position, Context mContext) {
        // Views are looked up from the row root on every bind rather than kept in the holder.
        TextView tvCoinTV = (TextView) mHolder.getRootView().findViewById(R.id.coin_tv);
        TextView tvTimeTV = (TextView) mHolder.getRootView().findViewById(R.id.time_tv);
        TextView tvUserName = (TextView) mHolder.getRootView().findViewById(R.id.user_name_v);
        CircleImageView ivUser = (CircleImageView) mHolder.getRootView().findViewById(R.id.user_icon_iv);

        // position indexes dataList directly, and the entity's fields are read without a null
        // check, so every entry must be non-null.
        ReceivedEnvelopesItemEntity mEntity = dataList.get(position);

        if (!TextUtils.isEmpty(mEntity.integral)) {
            tvCoinTV.setText(mEntity.integral);
        }
        if (!TextUtils.isEmpty(mEntity.rob_time)) {
            tvTimeTV.setText(mEntity.rob_time);
        }
        // The sender's nickname, not the receiver's, fills the name view.
        if (!TextUtils.isEmpty(mEntity.send_nickname)) {
            tvUserName.setText(mEntity.send_nickname);
        }
        ViewUtils.loadImage(mEntity.send_portrait, ivUser, R.drawable.iv_porirait_default);

        ivUser.setOnClickListener(new SafeClickListener() {
            @Override protected void onViewClick(View view) {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_my_received_red_envelopes;
    }
}
