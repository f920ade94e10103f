/*
 * Shows ReasonEntity rows as a single-choice list. Each row displays its reason text with a filled
 * or outlined circle and darker or lighter text, depending on the entity's isChecked flag.
 * selectPosition sets these flags for a chosen index and redraws.
 */
package com.ralvato.hlqzww.modular.grabdoll.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.base.BaseRecyclerAdapter;
import com.ralvato.hlqzww.common.d.ViewUtils;
import com.ralvato.hlqzww.modular.grabdoll.bean.ReasonEntity;

public class ReasonAdapter extends BaseRecyclerAdapter<ReasonEntity> {
    @Override
    protected int getItemLayoutId() {
        return R.layout.item_reason;
    }

    @Override
    protected void fillItem(int position, View itemView, ReasonEntity entity) {
        if (entity == null) {
            return;
        }
        TextView tvReason = (TextView) itemView.findViewById(R.id.tv_reason);
        ImageView ivCheck = (ImageView) itemView.findViewById(R.id.iv_check);

        ViewUtils.setText(tvReason, entity.reason, true);
        // Checked rows get the filled circle and color_445767, unchecked rows the outlined circle
        // and color_8F9BA4, so both states are fully set on every bind.
        ViewUtils.loadResource(ivCheck.getContext(), ivCheck, entity.isChecked ?
                R.drawable.shape_full_81e316_oval :
                R.drawable.shape_stroke_c7c8cb_oval);
        tvReason.setTextColor(entity.isChecked ?
                tvReason.getContext().getResources().getColor(R.color.color_445767) :
                tvReason.getContext().getResources().getColor(R.color.color_8F9BA4));
    }

    /**
     * Checks only the entry at position and clears every other non-null entry. For example,
     * selectPosition(2) on four items leaves only index 2 checked, while a position outside
     * 0..size-1 unchecks all of them. Null entries are skipped.
     */
    public void selectPosition(int position) {
        for (int i = 0; i < items.size(); i++) {
            ReasonEntity entity = items.get(i);
            if (entity == null) {
                continue;
            }
            if (position != i) {
                entity.isChecked = false;
            } else {
                entity.isChecked = true;
            }
        }
        // refresh() from the base class redraws the rows so the new flags show.
        refresh();
    }
}
