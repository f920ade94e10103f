/*
 * Binds each ProvinceEntity of the three-level address picker into the shared
 * item_mydoll_ssq_adapter row, showing only its provinceName.
 */
package com.ralvato.hlqzww.modular.grabdoll.adapter;

import android.view.View;
import android.widget.TextView;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.base.BaseRecyclerAdapter;
import com.ralvato.hlqzww.modular.grabdoll.bean.ProvinceEntity;

/**
 * 三级地址
 */
public class ProvinceAdapter extends BaseRecyclerAdapter<ProvinceEntity> {
    @Override
    protected int getItemLayoutId() {
        return R.layout.item_mydoll_ssq_adapter;
    }

    @Override
    protected void fillItem(int position, View itemView, ProvinceEntity entity) {
        // A null entry returns early and leaves the recycled row unchanged, so it may still show
        // an earlier province's name.
        if (entity == null) {
            return;
        }
        TextView tvAddress = (TextView) itemView.findViewById(R.id.tv_address);
        tvAddress.setText(entity.provinceName);
    }
}
