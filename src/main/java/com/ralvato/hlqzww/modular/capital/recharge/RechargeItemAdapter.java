/*
 * Binds recharge options, each with money, gift, award and cash values, and tracks one selected
 * row by position. The selected row is chosen from the item flags during binding or later by a
 * click. That row gets the highlighted colours, background and select_image, and other rows get
 * the plain ones. setScreenDensity must be called before binding for the high-density text sizes
 * to apply. getSelectedCash reports the cash of the selected row.
 */
package com.ralvato.hlqzww.modular.capital.recharge;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.base.BaseRecyclerAdapter;
import com.ralvato.hlqzww.common.d.ViewUtils;
import com.ralvato.hlqzww.modular.grabdoll.bean.MoneyListBean;

public class RechargeItemAdapter extends BaseRecyclerAdapter<MoneyListBean> {

    private OnMoneyClickListener listener;

    /**
     * A null listener is ignored, so any listener set earlier is kept.
     */
    public void setOnMoneyClickListener(OnMoneyClickListener listener) {
        if (listener != null) {
            this.listener = listener;
        }
    }
    /**
     * Stays 0 until setScreenDensity runs; while it is 0, the small-text branch in bindItem is
     * skipped.
     */
    private int screenDensityDpi;
    /**
     * -1 means no row is selected yet. Binding fills it only while it is still -1, and a click
     * always overwrites it.
     */
    private int selectedPosition = -1;
    private String selectedCash;

    @Override
    protected int getItemLayoutId() {
        return R.layout.view_recharge_item;
    }

    @Override
    protected void bindItem(final int position, View view, final MoneyListBean item) {
        LinearLayout ll_pay = (LinearLayout) view.findViewById(R.id.ll_pay);
        TextView tv_money = (TextView) view.findViewById(R.id.tv_money);
        TextView tv_gift = (TextView) view.findViewById(R.id.tv_gift);
        TextView tv_award = (TextView) view.findViewById(R.id.tv_award);
        TextView tv_cash = (TextView) view.findViewById(R.id.tv_cash);
        TextView tv_chong = (TextView) view.findViewById(R.id.tv_chong);
        TextView tv_huobi = (TextView) view.findViewById(R.id.tv_huobi);
        TextView tv_send = (TextView) view.findViewById(R.id.tv_send);
        ImageView iv_award = (ImageView) view.findViewById(R.id.iv_award);
        ImageView iv_pay = (ImageView) view.findViewById(R.id.iv_pay);

        // Reset first, because gift and award below are set only when non-empty.
        ViewUtils.resetText(tv_money);
        ViewUtils.resetText(tv_gift);
        ViewUtils.resetText(tv_award);
        ViewUtils.resetText(tv_cash);
        // Above 420 dpi the texts get fixed smaller sizes, and ll_pay gets a height of 170 in raw
        // pixels.
        if (screenDensityDpi > DisplayMetrics.DENSITY_420) {
            tv_chong.setTextSize(8);
            tv_cash.setTextSize(10);
            tv_huobi.setTextSize(10);
            tv_money.setTextSize(16);
            tv_send.setTextSize(10);
            tv_gift.setTextSize(16);
            tv_award.setTextSize(10);
            ll_pay.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 170));
        }
        ViewUtils.setText(tv_money, item.money, true);
        if (!TextUtils.isEmpty(item.gift)) {
            ViewUtils.setText(tv_gift, item.gift, true);
        }
        if (!TextUtils.isEmpty(item.award)) {
            tv_award.setText("+" + item.award);
        }
        // Cash is shown with a yen sign prefix; for example, a cash value of 6 is shown as ￥6.
        ViewUtils.setText(tv_cash, "￥" + item.cash,true);

        // selectedCash is set with selectedPosition: by the first bound row marked "1", or row 0
        // when a row with an empty flag binds first, and then by a click.
        if (!TextUtils.isEmpty(item.selected)) {
            if (TextUtils.equals("1", item.selected)) {
                if (selectedPosition == -1) {
                    selectedPosition = position;
                    selectedCash = item.cash;
                }
            }
        } else { //默认选中第一条数据
            // The fallback selects row 0 only when its cash is non-empty; otherwise no row is
            // selected by default.
            if (items.size() > 0) {
                MoneyListBean itemBean = items.get(0);
                if (!TextUtils.isEmpty(itemBean.cash)) {
                    if (selectedPosition == -1) {
                        selectedPosition = 0;
                        selectedCash = itemBean.cash;
                    }
                }
            }
        }

        // Award and gift are shown only when non-empty and not the string 0; a gift of 0 hides
        // both tv_send and tv_gift.
        if (item.award != null && !item.award.isEmpty() && !TextUtils.equals("0", item.award)) {
            ViewUtils.setVisible(tv_award, true);
            ViewUtils.setVisible(iv_award, true);
        } else {
            ViewUtils.setVisible(tv_award, false);
            ViewUtils.setVisible(iv_award, false);
        }
        if (item.gift != null && !item.gift.isEmpty() && !TextUtils.equals("0", item.gift)) {
            ViewUtils.setVisible(tv_send, true);
            ViewUtils.setVisible(tv_gift, true);
        } else {
            ViewUtils.setVisible(tv_send, false);
            ViewUtils.setVisible(tv_gift, false);
        }
        // The pay image needs both image and select_image; if either is empty, it is hidden
        // whether or not the row is selected.
        if (!TextUtils.isEmpty(item.image) && !TextUtils.isEmpty(item.select_image)) {
            ViewUtils.setVisible(iv_pay, true);
            if (position == selectedPosition) {
                ViewUtils.loadImage(item.select_image, iv_pay, R.color.color_white_trans_100);
            } else {
                ViewUtils.loadImage(item.image, iv_pay, R.color.color_white_trans_100);
            }
        } else {
            ViewUtils.setVisible(iv_pay, false);
        }
        // Failures while loading colours or drawables are swallowed, and the views keep their
        // previous styling.
        try {
            if (position == selectedPosition) {
                tv_cash.setTextColor(view.getContext().getResources().getColor(R.color.color_445767));
                tv_chong.setTextColor(view.getContext().getResources().getColor(R.color.color_445767));
                ll_pay.setBackground(view.getContext().getResources().getDrawable(R.drawable.bg_radius_7dp_ffd74d));

            } else {
                tv_cash.setTextColor(view.getContext().getResources().getColor(R.color.color_8F9BA4));
                tv_chong.setTextColor(view.getContext().getResources().getColor(R.color.color_8F9BA4));
                ll_pay.setBackground(view.getContext().getResources().getDrawable(R.drawable.bg_radius_7dp_c7c8cb));

            }
        } catch (Exception e) {

        }

        ll_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storing the new position and calling refresh rebinds all rows, so the old
                // selection loses its highlight before the listener is told.
                selectedPosition = position;
                selectedCash = item.cash;
                refresh();
                if (listener != null) {
                    listener.onMoneyClick(item, position);
                }
            }
        });
    }

    public interface OnMoneyClickListener {
        void onMoneyClick(MoneyListBean listBean, int position);
    }

    /**
     * Null until some row has been selected by a flag or a click.
     */
    public String getSelectedCash() {
        return selectedCash;
    }
    /**
     * Reads the display's densityDpi through the activity's window manager; it affects only rows
     * bound afterwards.
     */
    public void setScreenDensity( Activity activity){
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenDensityDpi = metrics.densityDpi;
    }
}
