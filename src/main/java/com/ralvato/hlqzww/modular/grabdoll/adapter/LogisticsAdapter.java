/*
 * Renders a shipment's tracking steps as a vertical timeline, with one ConsignmentInfoEntity per
 * row taken from the base class's dataList. Position 0 is drawn as the arrived step with dark
 * text, and every later position as a passed step with grey text. The last row gets a short
 * connector line instead of a full-height one. The state label is chosen from the entity's state
 * string together with the row's position in the list.
 */
package com.ralvato.hlqzww.modular.grabdoll.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.base.BaseListAdapter;
import com.ralvato.hlqzww.common.base.ViewHolder;
import com.ralvato.hlqzww.common.d.ScreenUtils;
import com.ralvato.hlqzww.modular.grabdoll.bean.ConsignmentInfoEntity;

/**
 * 查看物流
 */

public class LogisticsAdapter extends BaseListAdapter<ConsignmentInfoEntity> {

    @Override
    protected void bindItem(ViewHolder holder, int position, Context context) {
        // A position past the end of dataList, or one holding null, hides the whole row so no
        // stale content shows. The row becomes visible again when it is rebound with data.
        if (dataList.size() > position && dataList.get(position) != null) {
            holder.getRootView().setVisibility(View.VISIBLE);
            View viewLine = holder.findView(R.id.view_line);
            ImageView ivState = (ImageView) holder.findView(R.id.iv_state);
            TextView tvState = (TextView) holder.findView(R.id.tv_state);
            TextView tvContent = (TextView) holder.findView(R.id.tv_content);
            TextView tvTime = (TextView) holder.findView(R.id.tv_time);

            // The last row's line is cut to 1 px wide and 8 dp tall so the timeline stops at that
            // entry. Every other row gets a 1 px line as tall as the row. The else branch must set
            // fresh params, because a recycled last row would otherwise keep the short height.
            if (position == dataList.size() - 1) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewLine.getLayoutParams();
                layoutParams.width = 1;
                layoutParams.height = ScreenUtils.dip2px(viewLine.getContext(), 8.0F);
                viewLine.setLayoutParams(layoutParams);
            } else {
                viewLine.setLayoutParams(new RelativeLayout.LayoutParams(1, RelativeLayout.LayoutParams.MATCH_PARENT));
            }

            ConsignmentInfoEntity consignmentInfoEntity = dataList.get(position);
            // Only the states "1", "0" and "3" set the label; any other state leaves whatever text
            // the recycled view had. For state "3" the first row is also told apart from the
            // others.
            if (TextUtils.equals(consignmentInfoEntity.state, "1")) {
                if (position == dataList.size() - 1) {
                    tvState.setText("");
                } else {
                    tvState.setText("");
                }
            } else if (TextUtils.equals(consignmentInfoEntity.state, "0")) {
                if (position == dataList.size() - 1) {
                    tvState.setText("");
                } else {
                    tvState.setText("");
                }
            } else if (TextUtils.equals(consignmentInfoEntity.state, "3")) {
                if (position == 0) {
                    tvState.setText("");
                } else if (position == dataList.size() - 1) {
                    tvState.setText("");
                } else {
                    tvState.setText("");
                }
            }

            // The icon and the three text colors both depend on position 0 alone. A one-row list
            // is therefore both first and last: dark text, arrived icon and the short line.
            if (position == 0) {
                ivState.setImageResource(R.drawable.iv_express_arrive);
            } else {
                ivState.setImageResource(R.drawable.iv_express_pass);
            }
            if (position == 0) {
                tvState.setTextColor(tvState.getContext().getResources().getColor(R.color.color_3A3C3E));
                tvContent.setTextColor(tvState.getContext().getResources().getColor(R.color.color_3A3C3E));
                tvTime.setTextColor(tvState.getContext().getResources().getColor(R.color.color_3A3C3E));
            } else {
                tvState.setTextColor(tvState.getContext().getResources().getColor(R.color.color_8F9BA4));
                tvContent.setTextColor(tvState.getContext().getResources().getColor(R.color.color_8F9BA4));
                tvTime.setTextColor(tvState.getContext().getResources().getColor(R.color.color_8F9BA4));
            }
            // Content and time are set for every non-null row, whatever its state.
            tvContent.setText(consignmentInfoEntity.context);
            tvTime.setText(consignmentInfoEntity.time);
        } else {
            holder.getRootView().setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_logistics;
    }
}
