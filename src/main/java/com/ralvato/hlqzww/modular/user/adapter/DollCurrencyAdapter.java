/*
 * Shows currency chips as a single-choice list whose checked state lives in each bean's isChecked.
 * A tap clears every bean, sets the tapped one to the opposite of its old state, redraws all rows
 * and hands the tapped bean to the listener.
 */
package com.ralvato.hlqzww.modular.user.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.base.BaseListAdapter;
import com.ralvato.hlqzww.common.base.ViewHolder;
import com.ralvato.hlqzww.common.d.ViewUtils;
import com.ralvato.hlqzww.modular.user.bean.DollCurrencyBean;

import java.util.List;

/**
 * 打赏娃娃币: one chip per amount; a tap checks it alone (or unchecks it) and reports it.
 */
public class DollCurrencyAdapter extends BaseListAdapter<DollCurrencyBean> {
    private OnCurrencyCheckedListener listener;

    public void setOnCheckedListener(OnCurrencyCheckedListener listener) {
        this.listener = listener;
    }

    public void setData(Context context, List<DollCurrencyBean> data) {
        replaceItems(data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_doll_currency;
    }

    @Override
    protected void bindItem(ViewHolder holder, int position, Context context) {
        final DollCurrencyBean bean = dataList.get(position);
        ViewUtils.loadImage(bean.image, (ImageView) holder.findView(R.id.iv_currency), R.drawable.iv_gold_coin_no_shadow);
        ViewUtils.setText((TextView) holder.findView(R.id.tv_currency_count), bean.count);
        // Selection is drawn from the bean on every bind, so recycled rows show the right state.
        holder.getRootView().setSelected(bean.isChecked);
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read before the clearing loop, which also clears this bean; tapping the checked
                // chip therefore leaves none checked.
                boolean checked = !bean.isChecked;
                for (DollCurrencyBean item : dataList) {
                    item.isChecked = false;
                }
                bean.isChecked = checked;
                notifyDataSetChanged();
                if (listener != null) {
                    // The bean is reported on both check and uncheck, so the listener must read
                    // isChecked to tell which one happened.
                    listener.onChecked(bean);
                }
            }
        });
    }

    public interface OnCurrencyCheckedListener {
        void onChecked(DollCurrencyBean bean);
    }
}
