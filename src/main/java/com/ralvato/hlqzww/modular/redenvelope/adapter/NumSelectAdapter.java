/*
 * Shows SelectNumAndSexBean items as a single-choice recycler list. Each row shows the item's
 * count and a check image that is visible only while isclick is set. selectItem sets isclick on
 * the chosen position, clears it on every other non-null item, and then refreshes the list.
 */
package com.ralvato.hlqzww.modular.redenvelope.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.base.BaseRecyclerAdapter;
import com.ralvato.hlqzww.modular.redenvelope.bean.SelectNumAndSexBean;

public class NumSelectAdapter extends BaseRecyclerAdapter<SelectNumAndSexBean> {
    @Override
    protected int getItemLayoutId() {
        return R.layout.item_select_num_adapter;
    }

    @Override
    protected void bindItem(int position, View itemView, SelectNumAndSexBean item) {
        TextView tvContent = (TextView) itemView.findViewById(R.id.tv_content);
        ImageView ivSelect = (ImageView) itemView.findViewById(R.id.iv_select);
        tvContent.setText(item.count);
        if (item.isclick) {
            ivSelect.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the check's space reserved, so the row layout does
            // not shift when the selection moves.
            ivSelect.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A position outside the list, such as -1, clears every item and leaves nothing selected.
     */
    public void selectItem(int position) {
        for (int i = 0; i < items.size(); i++) {
            SelectNumAndSexBean bean = items.get(i);
            if (bean != null) {
                if (position == i){
                    bean.isclick = true;
                }else {
                    bean.isclick = false;
                }
            }
        }
        refresh();
    }
}
