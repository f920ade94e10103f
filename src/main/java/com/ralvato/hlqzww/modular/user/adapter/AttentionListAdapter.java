/*
 * Binds each followed user into one row. A single item listener, set in the constructor, opens the
 * personal page for the tapped row's attention_uid.
 */
package com.ralvato.hlqzww.modular.user.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.base.BaseRecyclerAdapter;
import com.ralvato.hlqzww.common.d.ViewUtils;
import com.ralvato.hlqzww.common.listener.ItemClickListener;
import com.ralvato.hlqzww.modular.user.bean.AttentionListBean;
import com.ralvato.hlqzww.modular.user.ui.PersonalDetailsActivity;

/**
 * 关注列表: avatar, name, sex and address of each followed user; a tap opens that user's page.
 */
public class AttentionListAdapter extends BaseRecyclerAdapter<AttentionListBean> {

    public AttentionListAdapter() {
        setOnItemClickListener(new ItemClickListener<AttentionListBean>() {
            @Override
            public void onItemClick(AttentionListBean item, View itemView, int position) {
                Intent intent = new Intent(itemView.getContext(), PersonalDetailsActivity.class);
                // The page is keyed by the row's attention_uid under UID_EXTRA_KEY.
                intent.putExtra(PersonalDetailsActivity.UID_EXTRA_KEY, item.attention_uid);
                itemView.getContext().startActivity(intent);
            }
        });
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_attention;
    }

    @Override
    protected void bindItem(int position, View itemView, AttentionListBean item) {
        ViewUtils.loadImage(item.head_img, (ImageView) itemView.findViewById(R.id.iv_head), R.drawable.iv_porirait_default);
        ViewUtils.setText((TextView) itemView.findViewById(R.id.tv_name), item.user_name);
        ViewUtils.setText((TextView) itemView.findViewById(R.id.tv_address), item.address);
        ImageView sex = (ImageView) itemView.findViewById(R.id.iv_sex);
        // Sex "1" shows the boy icon and "2" the girl icon; any other value, null included, hides
        // the icon.
        ViewUtils.setVisible(sex, TextUtils.equals("1", item.sex) || TextUtils.equals("2", item.sex));
        // Unknown values also get the girl icon, but the line above has hidden the view in that
        // case.
        sex.setImageResource(TextUtils.equals("1", item.sex) ? R.drawable.iv_boy : R.drawable.iv_girl);
    }
}
