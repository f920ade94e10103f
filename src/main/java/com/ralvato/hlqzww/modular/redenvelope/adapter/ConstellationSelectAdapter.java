/*
 * Shows SelectNumAndSexBean items in a recycler list of tappable labels. Each label shows the
 * item's count and gets a filled or outlined look from its isclick flag. toggleItem flips the flag
 * of one position and leaves the other items alone, so several items can be marked at once. It
 * then calls refresh so the rows are bound again with the new state.
 */
package com.ralvato.hlqzww.modular.redenvelope.adapter;

import android.view.View;
import android.widget.TextView;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.base.BaseRecyclerAdapter;
import com.ralvato.hlqzww.modular.redenvelope.bean.SelectNumAndSexBean;

public class ConstellationSelectAdapter extends BaseRecyclerAdapter<SelectNumAndSexBean> {
    @Override
    protected int getItemLayoutId() {
        return R.layout.item_select_constellations_adapter;
    }

    @Override
    protected void bindItem(int position, View itemView, SelectNumAndSexBean item) {
        TextView constellationTv = (TextView) itemView.findViewById(R.id.tv_constellations);
        constellationTv.setText(item.count);
        try {
            // Each branch sets both the text colour and the background, so a recycled view never
            // keeps the look of the other state.
            if (item.isclick) {
                constellationTv.setTextColor(itemView.getContext().getResources().getColor(R.color.color_FFFFFF));
                constellationTv.setBackground(itemView.getContext().getResources().getDrawable(R.drawable.bg_radius_45dp_ff76aa_full));
            } else {
                constellationTv.setTextColor(itemView.getContext().getResources().getColor(R.color.color_3A3C3E));
                constellationTv.setBackground(itemView.getContext().getResources().getDrawable(R.drawable.bg_radius_45dp_c7c8cb));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Flips isclick for the item at position only; null entries and an out-of-range position
     * change nothing, yet refresh still runs once after the loop. Unlike selectItem in
     * NumSelectAdapter, it clears no other items.
     */
    public void toggleItem(int position) {
        for (int i=0; i<items.size(); i++) {
            SelectNumAndSexBean bean = items.get(i);
            if (bean != null) {
                if (position == i) {
                    if (bean.isclick) {
                        bean.isclick = false;
                    } else {
                        bean.isclick = true;
                    }
                }
            }
        }
        refresh();
    }
}
