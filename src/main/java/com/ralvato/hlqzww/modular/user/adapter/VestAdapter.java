/*
 * Binds each VestBean in the inherited dataList to an item_vest row, showing its portrait through
 * ViewUtils.loadImage with a default drawable and its nickname. Clicks on the row's vest_switch_sb
 * view go to an optional OnSwitchClickListener. The listener field is read when the click happens,
 * not when the row is bound, so a listener set after binding still receives clicks. With no
 * listener set, clicks do nothing.
 */
package com.ralvato.hlqzww.modular.user.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.base.BaseListAdapter;
import com.ralvato.hlqzww.common.base.ViewHolder;
import com.ralvato.hlqzww.common.listener.SafeClickListener;
import com.ralvato.hlqzww.common.d.ViewUtils;
import com.ralvato.hlqzww.common.widget.circleimage.CircleImageView;
import com.ralvato.hlqzww.modular.user.bean.VestBean;

public class VestAdapter extends BaseListAdapter<VestBean> {
    private OnSwitchClickListener listener;

    public void setListener(OnSwitchClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void bindItem(ViewHolder holder, int position, Context context) {
        CircleImageView iconIv = (CircleImageView) holder.getRootView().findViewById(R.id.user_icon_iv);
        TextView nameTv = (TextView) holder.getRootView().findViewById(R.id.user_name_tv);
        // Final so the click handler below captures this position's bean; rebinding a recycled row
        // installs a new click listener, which replaces the old one.
        final VestBean bean = this.dataList.get(position);
        ViewUtils.loadImage(bean.portrait, iconIv, R.drawable.iv_porirait_default);
        ViewUtils.setText(nameTv, bean.nickname);
        holder.getRootView().findViewById(R.id.vest_switch_sb).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onViewClick(View view) {
                if (listener != null) {
                    listener.onSwitchClick(bean);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_vest;
    }

    /**
     * Receives the VestBean whose switch view was clicked.
     */
    public interface OnSwitchClickListener {
        void onSwitchClick(VestBean bean);
    }
}
