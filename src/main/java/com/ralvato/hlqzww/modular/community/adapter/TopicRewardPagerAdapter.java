/*
 * Builds the pages of a swipeable strip of topic activity cards. Each page shows a title, an
 * "n/total" page counter, counts, text and an image; a tap either opens the item's link or opens
 * the topic detail screen. The constructor's type decides whether the first count shows awards or
 * participants, and whether taps are recorded. setItems replaces the data. Because getItemPosition
 * always returns POSITION_NONE, every refresh rebuilds every page.
 */
package com.ralvato.hlqzww.modular.community.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.d.ScreenUtils;
import com.ralvato.hlqzww.common.scheme.SchemeRouter;
import com.ralvato.hlqzww.common.web.api.ApiClient;
import com.ralvato.hlqzww.common.widget.textview.NoPaddingTextView;
import com.ralvato.hlqzww.modular.community.api.CommunityApi;
import com.ralvato.hlqzww.modular.community.bean.TopicActivityItemEntity;
import com.ralvato.hlqzww.modular.community.ui.TopicDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class TopicRewardPagerAdapter extends PagerAdapter {
    /**
     * TYPE_AWARD and TYPE_PARTICIPATE are two distinct selectors for rewardType. An int passed to
     * the constructor that matches neither leaves the participation text blank and records no
     * clicks.
     */
    public static final int TYPE_AWARD = 0b1100101;
    public static final int TYPE_PARTICIPATE = 0b1100110;

    private List<TopicActivityItemEntity> items = new ArrayList<>();
    /**
     * The constructor always overwrites this default.
     */
    private int rewardType = TYPE_PARTICIPATE;
    private Activity activity;

    public TopicRewardPagerAdapter(int type, Activity activity) {
        this.rewardType = type;
        this.activity = activity;
    }

    /**
     * A null list is ignored, so the current pages stay. Otherwise the entries are copied into
     * this adapter's own list, so later changes to the caller's list do not change getCount.
     */
    public void setItems(List<TopicActivityItemEntity> items) {
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * A fresh page view is inflated each time; pages are never recycled.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = View.inflate(container.getContext(), R.layout.item_topic_reward_item, null);
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        NoPaddingTextView allPageTextView = (NoPaddingTextView) view.findViewById(R.id.tv_all_page);
        NoPaddingTextView pageTextView = (NoPaddingTextView) view.findViewById(R.id.tv_page);
        TextView contentTextView = (TextView) view.findViewById(R.id.tv_content);
        ImageView contentImageView = (ImageView) view.findViewById(R.id.iv_image);

        //每次都重新调整大小
        int screenWidth = ScreenUtils.getScreenWidth(contentImageView.getContext());
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentImageView.getLayoutParams();
        // The image height follows a 345:109 aspect against the screen width. For example, 1080 *
        // 109f / 345f = 341.2, which gives 341 px.
        layoutParams.height = (int) (screenWidth * 109f / 345f);
        contentImageView.setLayoutParams(layoutParams);

        TextView participationTextView = (TextView) view.findViewById(R.id.tv_participation);
        TextView praiseTextView = (TextView) view.findViewById(R.id.tv_praise);
        TextView replyTextView = (TextView) view.findViewById(R.id.tv_reply);

        final TopicActivityItemEntity item = items.get(position);
        if (item != null) {
            title.setText(item.title);
            // The counter is shown in two views, for example "3" and "/5" for the third of five
            // items.
            allPageTextView.setText("/" + items.size());
            pageTextView.setText(String.valueOf(position + 1));

            switch (rewardType) {
                case TYPE_AWARD:
                    participationTextView.setText("获奖 " + item.award_num);
                    break;
                case TYPE_PARTICIPATE:
                    participationTextView.setText("参与 " + item.join_num);
                    break;
            }
            praiseTextView.setText("点赞 " + item.support_num);
            replyTextView.setText("评论 " + item.reply_num);
            contentTextView.setText(item.show_content);
            // The first image is used when the list is non-empty, otherwise an empty string is
            // passed. Loading through the application context means the request is not tied to
            // this activity's lifecycle.
            Glide.with(contentImageView.getContext().getApplicationContext()).load(item.images.size() > 0 ? item.images.get(0) : "").into(contentImageView);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only participation cards record the tap, with type "4".
                    switch (rewardType) {
                        case TYPE_PARTICIPATE:
                            CommunityApi.recordClick(v.getContext(), item.topic_id, "4");
                            break;
                    }
                    // With no link, the tap opens TopicDetailActivity and logs a detail-view
                    // event. With a link, only SchemeRouter handles it.
                    if (TextUtils.isEmpty(item.link)) {
                        Intent intent = new Intent(v.getContext(), TopicDetailActivity.class);
                        intent.putExtra("extra_topic_id", item.topic_id);
                        v.getContext().startActivity(intent);
                        ApiClient.noOp(v.getContext(), "帖子", "详情", "tiezi_xiangqing");
                    } else {
                        SchemeRouter.openUrl(v.getContext(), item.link);
                    }
                }
            });
        }
        // The page view itself is the key returned to ViewPager. isViewFromObject compares by
        // identity, and destroyItem removes that same view.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager destroy and re-instantiate every live page after
        // notifyDataSetChanged. That way new data and the new "/total" reach pages already on
        // screen.
        return POSITION_NONE;
    }
}
