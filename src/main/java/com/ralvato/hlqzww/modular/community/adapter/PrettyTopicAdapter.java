/*
 * Binds the rows of a topic picture list. Each non-null entry shows the first of its images,
 * loaded centre-cropped with Glide, and its title. A tap opens TopicDetailActivity for the topic
 * and logs an event numbered by position. A null entry leaves its row exactly as it was last
 * bound.
 */
package com.ralvato.hlqzww.modular.community.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.base.BaseListAdapter;
import com.ralvato.hlqzww.common.base.ViewHolder;
import com.ralvato.hlqzww.common.d.ViewUtils;
import com.ralvato.hlqzww.common.gridimage.CardViewImageView;
import com.ralvato.hlqzww.common.listener.SafeClickListener;
import com.ralvato.hlqzww.common.web.api.ApiClient;
import com.ralvato.hlqzww.modular.community.bean.PrettyTopicEntity;
import com.ralvato.hlqzww.modular.community.ui.TopicDetailActivity;

public class PrettyTopicAdapter extends BaseListAdapter<PrettyTopicEntity> {

    @Override
    protected void bindItem(ViewHolder viewHolder, final int position, Context ctx) {
        final PrettyTopicEntity item = this.dataList.get(position);
        if (item != null) {
            // With no images the card shows the placeholder, not the picture of a topic the
            // recycled row showed before.
            CardViewImageView img = (CardViewImageView) viewHolder.findView(R.id.card_image_view);
            // Only the first image is shown, however many the topic has.
            if (item.images != null && item.images.size() > 0) {
                String imgUrl = item.images.get(0);
                Glide.with(ctx).load(imgUrl).placeholder(R.drawable.default_image).centerCrop().into(img.getImageView());
            } else {
                Glide.clear(img.getImageView());
                img.getImageView().setImageResource(R.drawable.default_image);
            }

            TextView title = (TextView) viewHolder.findView(R.id.tv_preety_title);
            ViewUtils.setText(title, item.title);
            viewHolder.getRootView().setOnClickListener(new SafeClickListener() {
                @Override
                protected void onViewClick(View v) {
                    // The topic is passed under "extra_topic_id", the same key
                    // TopicRewardPagerAdapter uses to open the detail screen.
                    Intent intent = new Intent(v.getContext(), TopicDetailActivity.class);
                    intent.putExtra("extra_topic_id", item.topic_id);
                    v.getContext().startActivity(intent);
                    // The labels use a 1-based index, so the row at position 2 logs "banner3" and
                    // "meituxiu_banner3".
                    ApiClient.noOp(v.getContext(), "美图秀", "banner" + (position + 1), "meituxiu_banner" + (position + 1));
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_preety_show;
    }
}
