/*
 * Binds the user's sent packets into list rows with packet_money, begin_time and status. Every
 * text field is either set or cleared, so a recycled row does not show an earlier packet's values.
 * begin_time is shown as received, without formatting.
 */
package com.ralvato.hlqzww.modular.redenvelope.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.base.BaseListAdapter;
import com.ralvato.hlqzww.common.base.ViewHolder;
import com.ralvato.hlqzww.modular.redenvelope.bean.SendEnvelopesItemEntity;

public class SendEnvelopesAdapter extends BaseListAdapter<SendEnvelopesItemEntity> {
    /**
     * Views are fetched from the row root on each call rather than cached in the holder.
     */
    @Override protected void bindItem(ViewHolder mHolder, final int position, Context mContext) {
        TextView tvCoinTV = (TextView) mHolder.getRootView().findViewById(R.id.coin_tv);
        TextView tvTimeTV = (TextView) mHolder.getRootView().findViewById(R.id.time_tv);
        TextView tvStatusTV = (TextView) mHolder.getRootView().findViewById(R.id.status_tv);

        // Entries must be non-null, since position indexes dataList and the fields are read
        // without checks.
        SendEnvelopesItemEntity mEntity = dataList.get(position);

        // Each empty field clears what the row showed for an earlier packet.
        if (!TextUtils.isEmpty(mEntity.packet_money)) {
            tvCoinTV.setText(mEntity.packet_money);
        } else {
            tvCoinTV.setText("");
        }
        if (!TextUtils.isEmpty(mEntity.begin_time)) {
            tvTimeTV.setText(mEntity.begin_time);
        } else {
            tvTimeTV.setText("");
        }
        if (!TextUtils.isEmpty(mEntity.status)) {
            tvStatusTV.setText(mEntity.status);
            // Only this exact status string gets the dark colour, and any other non-empty status
            // is grey. An empty status clears the text.
            if (TextUtils.equals("火热疯抢中", mEntity.status)) {
                tvStatusTV.setTextColor(Color.parseColor("#3A3C3E"));
            } else {
                tvStatusTV.setTextColor(Color.parseColor("#8F9BA4"));
            }
        } else {
            // Only the text is cleared on this path; the colour stays as last set.
            tvStatusTV.setText("");
        }

    }

    @Override protected int getLayoutId() {
        return R.layout.item_my_send_red_envelopes;
    }
}
