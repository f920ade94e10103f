/*
 * Fills each coin detail row with the entry's source, add time and money, and colors the money
 * text according to the entry's status string.
 */
package com.ralvato.hlqzww.modular.grabdoll.adapter;

import android.view.View;
import android.widget.TextView;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.base.BaseRecyclerAdapter;
import com.ralvato.hlqzww.modular.grabdoll.bean.MyDollCoinDetailEntity;

/**
 * 娃娃币明细adapter
 */

public class CoinDetailAdapter extends BaseRecyclerAdapter<MyDollCoinDetailEntity> {
    @Override
    protected int getItemLayoutId() {
        return R.layout.item_mydoll_coindetail_adapter;
    }

    @Override
    protected void fillItem(int position, View itemView, MyDollCoinDetailEntity entity) {
        TextView mtitle = (TextView) itemView.findViewById(R.id.tv_mtitle);
        TextView time = (TextView) itemView.findViewById(R.id.tv_time);
        TextView money = (TextView) itemView.findViewById(R.id.tv_money);
        // A null entity skips everything, leaving the recycled row's earlier texts and color
        // untouched.
        if (entity != null) {
            mtitle.setText(entity.source);
            time.setText(entity.add_time);
            money.setText(entity.money);
            // The test is a substring match, so any status containing the character 0 takes
            // color_EF4B89, e.g. both "0" and "10" do. A null status, or one like "1", falls to
            // color_445767.
            if(entity.status!=null&&entity.status.contains("0")){
                money.setTextColor(itemView.getContext().getResources().getColor(R.color.color_EF4B89));
            }else{
                money.setTextColor(itemView.getContext().getResources().getColor(R.color.color_445767));
            }
        }
    }
}
