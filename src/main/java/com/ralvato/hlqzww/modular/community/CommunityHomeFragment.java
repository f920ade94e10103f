/*
 * Shows the community feed: a header with an unread-message strip, activity and award topic pagers
 * and an expert ranking strip, above a list of topic items. loadData fills two lists,
 * contentTopics from the top-topics request and latestTopics from the paged latest-topics request.
 * showItems merges them into allItems, with content first, whenever either request finishes. Two
 * in-flight flags stop a refresh or load-more from overlapping a running load. EventBus events
 * patch support counts in place or trigger a full reload after a post is published.
 */
package com.ralvato.hlqzww.modular.community;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.base.BaseFragment;
import com.ralvato.hlqzww.common.d.LocationHelper;
import com.ralvato.hlqzww.common.d.ScreenUtils;
import com.ralvato.hlqzww.common.d.ViewUtils;
import com.ralvato.hlqzww.common.hlistview.HListView;
import com.ralvato.hlqzww.common.listener.SafeClickListener;
import com.ralvato.hlqzww.common.web.api.ApiCallback;
import com.ralvato.hlqzww.common.web.api.ApiClient;
import com.ralvato.hlqzww.common.widget.circleimage.CircleImageView;
import com.ralvato.hlqzww.common.widget.smartrefresh.SmartRefreshLayout;
import com.ralvato.hlqzww.common.widget.smartrefresh.api.RefreshLayout;
import com.ralvato.hlqzww.common.widget.smartrefresh.listener.OnRefreshListener;
import com.ralvato.hlqzww.modular.community.adapter.CommunityItemAdapter;
import com.ralvato.hlqzww.modular.community.adapter.ExpertRankAdapter;
import com.ralvato.hlqzww.modular.community.adapter.TopicRewardPagerAdapter;
import com.ralvato.hlqzww.modular.community.api.CommunityApi;
import com.ralvato.hlqzww.modular.community.bean.CommunityEntity;
import com.ralvato.hlqzww.modular.community.bean.CommunityItemEntity;
import com.ralvato.hlqzww.modular.community.bean.CommunityNoticeTypes;
import com.ralvato.hlqzww.modular.community.bean.PublishSuccessEventEntity;
import com.ralvato.hlqzww.modular.community.bean.TopicAwardEntity;
import com.ralvato.hlqzww.modular.community.ui.CommunityPostingActivity;
import com.ralvato.hlqzww.modular.community.ui.MessageCenterActivity;
import com.ralvato.hlqzww.modular.community.utils.CommunityItemBuilder;
import com.ralvato.hlqzww.modular.community.widget.WrapContentViewPager;
import com.ralvato.hlqzww.modular.grabdoll.dialog.DollDialogs;
import com.ralvato.hlqzww.modular.system.util.SystemConfig;
import com.ralvato.hlqzww.modular.user.ui.PersonalDetailsActivity;
import com.ralvato.hlqzww.modular.user.utils.UserPrefs;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CommunityHomeFragment extends BaseFragment {

    private View rootView;
    private ListView contentList;
    private SmartRefreshLayout refreshLayout;
    private LinearLayout msgLayout;
    private TextView msgCountView;
    private CircleImageView msgHeadImage;
    private ImageView redPointView;
    private CircleImageView userHeadImage;
    /**
     * Passed to the message center as "extra_is_need_request"; loadMessageCount sets it false when
     * the count is "0" or the response cannot be read, and true for any other count value.
     */
    private boolean needRequestMessages = true;
    private WrapContentViewPager awardPager;
    private WrapContentViewPager activityPager;
    private TopicRewardPagerAdapter awardAdapter;
    private TopicRewardPagerAdapter activityAdapter;
    private ExpertRankAdapter expertAdapter;
    private String rankingTips;
    private LinearLayout activityLayout;
    private LinearLayout awardLayout;
    private CommunityItemAdapter listAdapter;
    /**
     * Set while the top-topics request runs; loadData refuses to start while this or
     * isLoadingTopics is true.
     */
    private boolean isLoadingContent = false;
    private boolean isLoadingTopics = false;
    /**
     * Reused list handed to the adapter; showItems clears and refills it from contentTopics and
     * latestTopics.
     */
    private List<CommunityItemEntity> allItems = new ArrayList<>();
    /**
     * Accumulates pages of latest topics across load-more calls and is emptied only on refresh.
     */
    private List<CommunityItemEntity> latestTopics = new ArrayList<>();
    private List<CommunityItemEntity> contentTopics = new ArrayList<>();

    /**
     * The view tree is cached in rootView, so setup and the first load run once, while the message
     * count and sign-in check repeat on every call.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_community_home, null);
            initViews();
            loadData(true);
        }
        loadMessageCount();
        loadSignInfo();
        return rootView;
    }

    private void initViews() {
        LocationHelper.getInstance().startLocation(getContext());
        LinearLayout mTitleLayout = (LinearLayout) rootView.findViewById(R.id.community_head_ly);
        TextView mTitleView = (TextView) rootView.findViewById(R.id.community_title_tv);
        mTitleView.setText(SystemConfig.getTabName("", ""));
        // Top padding equal to the status bar height keeps the title below the status bar.
        mTitleLayout.setPadding(0, ScreenUtils.getStatusBarHeight(getContext()), 0, 0);
        userHeadImage = (CircleImageView) rootView.findViewById(R.id.civ_community_head);
        View headerView = View.inflate(getContext(), R.layout.view_community_headview, null);
        msgLayout = (LinearLayout) headerView.findViewById(R.id.ll_msg);
        // Stays hidden until loadMessageCount reports a positive unread count.
        msgLayout.setVisibility(View.GONE);
        msgHeadImage = (CircleImageView) headerView.findViewById(R.id.civ_head);
        msgCountView = (TextView) headerView.findViewById(R.id.tv_msg_count);

        awardPager = (WrapContentViewPager) headerView.findViewById(R.id.award_view_pager);
        activityLayout = (LinearLayout) headerView.findViewById(R.id.ll_award_activity);
        awardLayout = (LinearLayout) headerView.findViewById(R.id.ll_award_sign);
        headerView.findViewById(R.id.tv_to_be_expert).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // rankingTips is null until the topic-category response arrives.
                DollDialogs.showExpertDialog(view.getContext(),rankingTips);
            }
        });
        HListView expertList = (HListView) headerView.findViewById(R.id.hlv_expert);
        expertAdapter = new ExpertRankAdapter();
        expertList.setAdapter(expertAdapter);
        awardAdapter = new TopicRewardPagerAdapter(TopicRewardPagerAdapter.TYPE_AWARD, getActivity());
        awardPager.setAdapter(awardAdapter);
        // Each pager gets its own transformer instance from the same factory.
        awardPager.setPageTransformer(false, createPageTransformer());
        activityPager = (WrapContentViewPager) headerView.findViewById(R.id.activity_view_pager);
        activityAdapter = new TopicRewardPagerAdapter(TopicRewardPagerAdapter.TYPE_PARTICIPATE, getActivity());
        activityPager.setAdapter(activityAdapter);
        activityPager.setPageTransformer(false, createPageTransformer());

        ImageView publishView = (ImageView) rootView.findViewById(R.id.iv_publish);
        contentList = (ListView) rootView.findViewById(R.id.lv_content);
        redPointView = (ImageView) rootView.findViewById(R.id.iv_red_point);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.srl_layout);
        // Load-more is driven by the adapter's scroll listener set further down, not by the
        // refresh layout, so only pull-to-refresh stays enabled here.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableAutoLoadmore(false);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setEnableOverScrollDrag(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A pull reloads the feed from the first page and the message count, but not the
                // sign-in info.
                loadData(true);
                loadMessageCount();
            }
        });
        rootView.findViewById(R.id.iv_message).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onViewClick(View v) {
                // The badge and strip are hidden as soon as the message center opens; the next
                // loadMessageCount, for example from onResume, shows them again if unread messages
                // remain.
                redPointView.setVisibility(View.GONE);
                msgLayout.setVisibility(View.GONE);
                Intent intent = new Intent(v.getContext(), MessageCenterActivity.class);
                intent.putExtra("extra_is_need_request", needRequestMessages);
                v.getContext().startActivity(intent);
                ApiClient.noOp(v.getContext(), "", "", "");
            }
        });
        userHeadImage.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onViewClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("mUid", UserPrefs.getUserId(v.getContext()));
                intent.setClass(v.getContext(), PersonalDetailsActivity.class);
                startActivity(intent);
                ApiClient.noOp(v.getContext(), "", "", "");
            }
        });
        publishView.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onViewClick(View v) {
                Intent intent = new Intent();
                intent.setClass(v.getContext(), CommunityPostingActivity.class);
                startActivity(intent);
                ApiClient.noOp(v.getContext(), "", "", "");
            }
        });
        listAdapter = new CommunityItemAdapter();
        listAdapter.setActivity(getActivity());
        listAdapter.setListView(contentList);
        contentList.setAdapter(listAdapter);
        // Because the header is the list's first row, the setSelection(0) calls after loading
        // scroll back to the header's top.
        contentList.addHeaderView(headerView);
        // Scrolling near the end calls loadData(false), which appends the next page of latest
        // topics.
        listAdapter.setScrollListener(contentList, new CommunityItemAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData(false);
            }
        });
        // Registration happens only when rootView is first built, and unregistering in onDestroy
        // pairs with that single registration.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the badge when the user comes back, for example after reading messages.
        loadMessageCount();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread through EventBus. Only events whose unreadCount equals 1001 are
     * applied: noticeText is matched against topic ids and noticeFlag becomes the new support
     * count. For example, noticeText "42" and noticeFlag 7 set support_num "7" on every topic 42
     * item. New-topic items also get attitude "1", while hot-topic items only get the count. The
     * adapter is redrawn even when nothing matched.
     */
    public void onEventMainThread(CommunityNoticeTypes noticeTypes) {
        if (noticeTypes != null) {
            List<CommunityItemEntity> listItems = listAdapter.getItems();
            if (listItems != null && listItems.size() > 0) {
                for (int i = 0; i < listItems.size(); i++) {
                    if (noticeTypes.unreadCount == 1001) {
                        CommunityItemEntity item = listItems.get(i);
                        if (item.type == CommunityItemAdapter.TYPE_NEW_TOPIC) {
                            if (item.new_topic != null && TextUtils.equals(item.new_topic.topic_id, noticeTypes.noticeText)) {
                                item.new_topic.support_num = String.valueOf(noticeTypes.noticeFlag);
                                item.new_topic.attitude = "1";
                            }
                        } else {
                            if (item.type == CommunityItemAdapter.TYPE_HOT_TOPIC && item.hot_topic != null
                                    && TextUtils.equals(item.hot_topic.topic_id, noticeTypes.noticeText)) {
                                item.hot_topic.support_num = String.valueOf(noticeTypes.noticeFlag);
                            }
                        }
                    }
                }
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * After a successful post, everything is reloaded from the first page, including the message
     * count and sign-in check.
     */
    public void onEventMainThread(PublishSuccessEventEntity entity) {
        loadData(true);
        loadMessageCount();
        loadSignInfo();
    }

    /**
     * Refresh (isRefresh true) fires three requests: top topics, topic category and the first page
     * of latest topics. Load-more fires only the latest-topics request, with a cursor. Only the
     * top-topics and latest-topics requests are tracked by flags, so the category request never
     * blocks a later load.
     */
    private void loadData(final boolean isRefresh) {
        // A call that arrives during a load is dropped; on refresh the pull spinner is still
        // stopped so the gesture does not hang.
        if (isLoadingContent || isLoadingTopics) {
            if (isRefresh) {
                refreshLayout.finishRefresh();
            }
            return;
        }
        // The full-screen loader only appears when the list is empty; each tracked request hides
        // it in onFinish.
        if (listAdapter.getCount() <= 0) {
            showLoading(R.id.community_loading_ly);
        }
        // Both source lists are emptied before the requests, and the visible rows are rebuilt by
        // showItems once responses finish.
        if (isRefresh) {
            latestTopics.clear();
            contentTopics.clear();
        }
        if (isRefresh) {
            isLoadingContent = true;
            CommunityApi.getTopTopics(getContext(), new ApiCallback<CommunityEntity>() {
                @Override
                public void onSuccess(Context ctx, CommunityEntity entity) {
                    if (entity != null) {
                        // The top-bar avatar comes from this response; on failure the current
                        // image is kept.
                        ViewUtils.loadImage(entity.personal_img, userHeadImage, R.drawable.iv_porirait_default);
                    }
                    if (entity != null) {
                        // Top topics go into contentTopics, which showItems always places ahead of
                        // latest topics.
                        contentTopics.addAll(CommunityItemBuilder.buildCommunityItems(entity, isRefresh));
                        // Scrolling is posted with a 100 ms delay so it runs after the adapter has
                        // been given the new rows; any exception from setSelection is ignored.
                        contentList.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    contentList.setSelection(0);
                                } catch (Exception e) {

                                }
                            }
                        }, 100);
                    }
                }

                @Override
                public void onFailure(Context ctx, String errorCode, String msg) {
                }

                @Override
                public void onFinish(Context ctx) {
                    // showItems runs here, not in onSuccess, so a failed request still rebuilds
                    // the list from whatever the other request has added. Clearing the flag in
                    // onFinish lets a failure end the loading state too.
                    showItems();
                    if (isRefresh) {
                        refreshLayout.finishRefresh();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                    isLoadingContent = false;
                    hideLoading();
                }
            });
            // This request has no loading flag; it only fills the header sections and rankingTips.
            CommunityApi.getTopicCategory(getContext(), new ApiCallback<TopicAwardEntity>() {
                @Override
                public void onSuccess(Context ctx, TopicAwardEntity entity) {
                    if (entity != null) {
                        // Each header section is shown only when its list is non-null and
                        // non-empty; otherwise it is hidden.
                        if (entity.activity_topic != null && entity.activity_topic.size() > 0) {
                            activityLayout.setVisibility(View.VISIBLE);
                        } else {
                            activityLayout.setVisibility(View.GONE);
                        }
                        if (entity.award_topic != null && entity.award_topic.size() > 0) {
                            awardLayout.setVisibility(View.VISIBLE);
                        } else {
                            awardLayout.setVisibility(View.GONE);
                        }
                        rankingTips = entity.topic_ranking_tips;
                        activityAdapter.setItems(entity.activity_topic);
                        awardAdapter.setItems(entity.award_topic);
                        expertAdapter.setItems(entity.active_ranking_list);
                        contentList.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    contentList.setSelection(0);
                                } catch (Exception e) {

                                }
                            }
                        }, 100);
                    }
                }

                @Override
                public void onFailure(Context ctx, String errorCode, String msg) {
                }

                @Override
                public void onFinish(Context ctx) {
                }
            });
        }
        // When loading more, page from the last "latest" topic currently shown
        String lastItemId = "";
        if (!isRefresh) {
            // Walks the adapter's rows from the end to find the last new-topic item. For example,
            // rows [hot, new 10, new 11, other] give cursor "11". With no new-topic row, the
            // cursor stays "" as on refresh.
            for (int i = listAdapter.getItems().size() - 1; i >= 0; i--) {
                CommunityItemEntity itemEntity = listAdapter.getItems().get(i);
                if (itemEntity != null && itemEntity.type == CommunityItemAdapter.TYPE_NEW_TOPIC
                        && itemEntity.new_topic != null) {
                    lastItemId = itemEntity.new_topic.topic_id;
                    break;
                }
            }
        }
        // Set before the request so a second scroll-triggered load-more is ignored until onFinish
        // clears it.
        isLoadingTopics = true;
        CommunityApi.getLatestTopics(getContext(), lastItemId, new ApiCallback<CommunityEntity>() {
            @Override
            public void onSuccess(Context ctx, CommunityEntity entity) {
                // A missing or empty latest_topic adds nothing, so reaching the end of the feed
                // leaves the list unchanged.
                if (entity != null && entity.latest_topic != null && entity.latest_topic.size() > 0) {
                    latestTopics.addAll(CommunityItemBuilder.buildCommunityItems(entity, isRefresh));
                    // Only a refresh jumps back to the top; load-more keeps the scroll position.
                    if (isRefresh) {
                        contentList.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    contentList.setSelection(0);
                                } catch (Exception e) {

                                }
                            }
                        }, 100);
                    }
                }
            }

            @Override
            public void onFailure(Context ctx, String errorCode, String msg) {
            }

            @Override
            public void onFinish(Context ctx) {
                // Either tracked request finishing rebuilds the list, so after a refresh the first
                // response to arrive shows a partial list until the other one completes.
                showItems();
                if (isRefresh) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
                isLoadingTopics = false;
                hideLoading();
            }
        });
    }

    /**
     * Content items always come first and latest items follow, in the order each builder returned
     * them.
     */
    private void showItems() {
        allItems.clear();
        allItems.addAll(contentTopics);
        allItems.addAll(latestTopics);
        listAdapter.setItems(allItems);
    }

    /**
     * Reads result.msg_count and result.msg_img. "0" hides the badge and strip and sets
     * needRequestMessages false. A number above zero, such as "3", shows the red dot, the sender
     * image, the count and the strip. A negative number hides them. A non-numeric count also hides
     * them but leaves needRequestMessages true. Missing keys or a missing result object fall into
     * the outer catch, which hides everything and sets it false.
     */
    private void loadMessageCount() {
        CommunityApi.getMessageCount(getContext(), new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(Context ctx, JSONObject response) {
                try {
                    JSONObject mResult = response.getJSONObject("result");
                    String num = mResult.getString("msg_count");
                    String url = mResult.getString("msg_img");
                    if (!TextUtils.equals("0", num)) {
                        try {
                            int msgNum = Integer.valueOf(num);
                            if (msgNum > 0) {
                                redPointView.setVisibility(View.VISIBLE);
                                ViewUtils.loadImage(url, msgHeadImage, R.drawable.iv_porirait_default);
                                ViewUtils.setText(msgCountView, num + "");
                                msgLayout.setVisibility(View.VISIBLE);
                            } else {
                                redPointView.setVisibility(View.GONE);
                                msgLayout.setVisibility(View.GONE);
                            }
                            // The count text opens the message center the same way as the top-bar
                            // message icon; the listener is replaced on every successful response
                            // with a non-"0" numeric count.
                            msgCountView.setOnClickListener(new SafeClickListener() {
                                @Override
                                protected void onViewClick(View v) {
                                    redPointView.setVisibility(View.GONE);
                                    msgLayout.setVisibility(View.GONE);
                                    Intent intent = new Intent(v.getContext(), MessageCenterActivity.class);
                                    intent.putExtra("extra_is_need_request", needRequestMessages);
                                    v.getContext().startActivity(intent);
                                    ApiClient.noOp(v.getContext(), "", "", "");
                                }
                            });
                        } catch (Exception e) {
                            redPointView.setVisibility(View.GONE);
                            msgLayout.setVisibility(View.GONE);
                        }
                        // Reached for every count other than "0", including ones that failed to
                        // parse.
                        needRequestMessages = true;
                    } else {
                        redPointView.setVisibility(View.GONE);
                        needRequestMessages = false;
                        msgLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    redPointView.setVisibility(View.GONE);
                    msgLayout.setVisibility(View.GONE);
                    needRequestMessages = false;
                }
            }

            @Override
            public void onFailure(Context ctx, String errorCode, String msg) {

            }

            @Override
            public void onFinish(Context ctx) {

            }
        });
    }

    /**
     * Shows the sign-in dialog with the hasSignNum value, but only when result.isHasSign is the
     * string "0". A missing result or key, or a value that is not a String, ends in the silent
     * catch, so no dialog appears.
     */
    private void loadSignInfo() {
        CommunityApi.getSignInfo(getContext(), new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(Context ctx, JSONObject response) {
                try {
                    JSONObject mResult = response.getJSONObject("result");

                    if ((mResult == null) || (!TextUtils.equals((String) mResult.get("isHasSign"), "0"))) {
                        return;
                    }
                    String num = (String) mResult.get("hasSignNum");
                    DollDialogs.showSignInDialog(getContext(),num);
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(Context ctx, String errorCode, String msg) {

            }

            @Override
            public void onFinish(Context ctx) {

            }
        });
    }

    // Shrinks pages and pulls the neighbouring ones slightly towards the centre
    private ViewPager.PageTransformer createPageTransformer() {
        return new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // All pages are drawn at 90% size, and translation depends on the page's offset
                // from the current page. With w = 1000, position 0.5 gives -35 px, position -1.5
                // gives +35 px, position -1 gives +70 px and position 1 gives -70 px. Offsets
                // shrink back to zero at ±2.
                int w = page.getWidth();
                // Translation is reset on every call so a page moving past position 2 does not
                // keep an offset from an earlier frame.
                page.setTranslationX(0f);
                page.setScaleX(0.9f);
                page.setScaleY(0.9f);
                if (position <= -1.0f && position >= -2.0f) {
                    page.setTranslationX(w * 0.07f * (position + 2));
                } else if (position < 1.0f) {
                    if (position <= 0.0f) {
                        page.setTranslationX(w * -0.07f * (position));
                    } else {
                        page.setTranslationX(w * -0.07f * (position));
                    }
                } else if (position >= 1.0f && position <= 2.0f) {
                    // At position 1 this gives -0.07w, matching the middle branch at its edge, so
                    // the offset changes smoothly between the two ranges.
                    page.setTranslationX(w * -0.07f * (2 - position));
                }
            }
        };
    }
}
