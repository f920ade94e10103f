/*
 * Shows dolls as a multi-choice list with each bean's isChecked as its state. A tap flips only
 * that bean, redraws the rows, and sends the listener a fresh list of all checked beans in list
 * order.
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
import com.ralvato.hlqzww.modular.user.bean.DollDataBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 打赏娃娃: the user's dolls; each tap toggles one and reports all the checked ones.
 */
public class DollDataAdapter extends BaseListAdapter<DollDataBean> {
    private OnDollDataCheckedListener listener;

    public void setOnCheckedListener(OnDollDataCheckedListener listener) {
        this.listener = listener;
    }

    public void setData(Context context, List<DollDataBean> data) {
        replaceItems(data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_doll_data;
    }

    @Override
    protected void bindItem(ViewHolder holder, int position, Context context) {
        final DollDataBean bean = dataList.get(position);
        ViewUtils.loadImage(bean.thumb, (ImageView) holder.findView(R.id.iv_doll), R.drawable.iv_doll_default);
        ViewUtils.setText((TextView) holder.findView(R.id.tv_doll_name), bean.goods_name);
        // Row selection mirrors isChecked, so rows redrawn after notifyDataSetChanged stay in step
        // with the data.
        holder.getRootView().setSelected(bean.isChecked);
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Other beans keep their state, unlike the single-choice currency list.
                bean.isChecked = !bean.isChecked;
                notifyDataSetChanged();
                if (listener != null) {
                    // A new list is built on every tap; for example, with dolls A, B and C and A
                    // and C checked, the listener gets [A, C], and it gets an empty list once all
                    // are unchecked.
                    List<DollDataBean> checked = new ArrayList<>();
                    for (DollDataBean item : dataList) {
                        if (item.isChecked) {
                            checked.add(item);
                        }
                    }
                    listener.onCheckedChanged(checked);
                }
            }
        });
    }

    public interface OnDollDataCheckedListener {
        void onCheckedChanged(List<DollDataBean> checked);
    }
}
