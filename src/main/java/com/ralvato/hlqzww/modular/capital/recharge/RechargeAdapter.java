/*
 * Shows recharge amounts as images, each a third of the available width less margins, and picks
 * between an item's image and select_image by its is_select flag. A click marks the item selected,
 * redraws through refresh and notifies the OnItemSelectListener. setSingleSelect decides whether
 * other selections are cleared first.
 */
package com.ralvato.hlqzww.modular.capital.recharge;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.base.BaseRecyclerAdapter;
import com.ralvato.hlqzww.common.d.ScreenUtils;
import com.ralvato.hlqzww.common.d.ViewUtils;
import com.ralvato.hlqzww.modular.capital.bean.RechargeMoneyItemBean;

/**
 * 支付充值金额选择
 */
public class RechargeAdapter extends BaseRecyclerAdapter<RechargeMoneyItemBean> {
    private OnItemSelectListener listener;

    private boolean narrowLayout = false;//为true时按屏幕宽的0.86计算宽度
    private boolean singleSelect = false;

    public interface OnItemSelectListener {
        void onItemSelect(RechargeMoneyItemBean item);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_recharge_money;
    }

    @Override
    protected void bindItem(int position, View view, final RechargeMoneyItemBean item) {
        ImageView ivMoney = (ImageView) view.findViewById(R.id.iv_money);
        // Example: on a 1080 px screen where 54 dp is 162 px, the width is (1080 - 162) / 3 = 306
        // px. Narrow mode gives (928.8 - 162) / 3, truncated to 255. The height keeps a 110:150
        // ratio, so a width of 306 gives a height of 417.
        int itemMaxWidth = (int) ((ScreenUtils.getScreenWidth(view.getContext()) - ScreenUtils.dpToPx(view.getContext(), 54)) / 3.0f);

        if (narrowLayout) {
            itemMaxWidth = (int) ((ScreenUtils.getScreenWidth(view.getContext()) * 0.86f - ScreenUtils.dpToPx(view.getContext(), 54)) / 3.0f);
        }

        ivMoney.setLayoutParams(new LinearLayout.LayoutParams(itemMaxWidth, (int) (itemMaxWidth / 110.0f * 150)));
        if (item.is_select) { //加载选中图片
            ViewUtils.loadImage(item.select_image, ivMoney, 0);
        } else { //加载未选中的图片
            ViewUtils.loadImage(item.image, ivMoney, 0);
        }
        ivMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Single selection (setSingleSelect): every item is cleared before the clicked one
                // is set, then refresh redraws all images.
                for (int i = 0; singleSelect && i < items.size(); i++) {
                    items.get(i).is_select = false;
                }
                // Without single selection, earlier selections stay set, so several items can show
                // select_image until clearSelection runs.
                item.is_select = true;
                refresh();
                if (listener != null) {
                    listener.onItemSelect(item);
                }
            }
        });
    }

    /**
     * Unselects every item and redraws; the listener is not called.
     */
    public void clearSelection() {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).is_select = false;
        }
        refresh();
    }

    public void setSingleSelect(boolean singleSelect) {
        this.singleSelect = singleSelect;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public void setNarrowLayout(boolean narrowLayout) {
        this.narrowLayout = narrowLayout;
    }
}
