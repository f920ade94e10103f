/*
 * Shows one community topic with its comment list, and lets the user reply, praise, follow the
 * author and open a reward dialog. onContentReady reads the topic id and message-center flags from
 * the intent, sets up the header and input views, and starts loadComments. loadComments picks one
 * of three CommunityApi requests from fromMessageCenter and landlordOnly: the reply detail, the
 * author's replies only, or the full topic. showTopic fills the header and stores the result in
 * topicDetail, which the author-only request needs. The comment input's tag holds a TopicShareInfo
 * naming the reply target, and every reply, refresh, load-more and author toggle ends in
 * loadComments.
 */
package com.ralvato.hlqzww.modular.community.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.udesk.config.UDialogUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.util.StringUtils;
import com.ralvato.hlqzww.common.base.BaseActivity;
import com.ralvato.hlqzww.common.d.ScreenUtils;
import com.ralvato.hlqzww.common.d.TextFilterUtils;
import com.ralvato.hlqzww.common.d.ViewUtils;
import com.ralvato.hlqzww.common.gridimage.GridImageAdapter;
import com.ralvato.hlqzww.common.gridimage.GridImageUtils;
import com.ralvato.hlqzww.common.gridimage.NineGridImageView;
import com.ralvato.hlqzww.common.listener.SafeClickListener;
import com.ralvato.hlqzww.common.web.api.ApiCallback;
import com.ralvato.hlqzww.common.web.api.ApiClient;
import com.ralvato.hlqzww.common.widget.circleimage.CircleImageView;
import com.ralvato.hlqzww.common.widget.smartrefresh.SmartRefreshLayout;
import com.ralvato.hlqzww.common.widget.smartrefresh.api.RefreshLayout;
import com.ralvato.hlqzww.common.widget.smartrefresh.listener.OnLoadMoreListener;
import com.ralvato.hlqzww.common.widget.smartrefresh.listener.OnRefreshListener;
import com.ralvato.hlqzww.common.widget.titlebar.TitleBar;
import com.ralvato.hlqzww.common.widget.toast.ToastUtils;
import com.ralvato.hlqzww.modular.community.adapter.CommunityItemAdapter;
import com.ralvato.hlqzww.modular.community.adapter.TopicCommentAdapter;
import com.ralvato.hlqzww.modular.community.api.CommunityApi;
import com.ralvato.hlqzww.modular.community.bean.CommunityNoticeTypes;
import com.ralvato.hlqzww.modular.community.bean.TopicCommentItemEntity;
import com.ralvato.hlqzww.modular.community.bean.TopicDetailEntity;
import com.ralvato.hlqzww.modular.community.bean.TopicInfoEntity;
import com.ralvato.hlqzww.modular.community.bean.TopicShareInfo;
import com.ralvato.hlqzww.modular.grabdoll.dialog.DollDialogs;
import com.ralvato.hlqzww.modular.user.ui.PersonalDetailsActivity;
import com.ralvato.hlqzww.modular.user.utils.UserInfoHelper;
import com.ralvato.hlqzww.modular.user.utils.UserPrefs;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The activity keeps the author-only filter and the author uid as state, and exposes both through
 * isLandlordOnly and getAuthorUid for code that holds a reference to it.
 */
public class TopicDetailActivity extends BaseActivity {

    /**
     * Boolean extra. When it is true, the first load goes through the reply-detail request and the
     * header's "more" button starts visible.
     */
    public static final String EXTRA_IS_FROM_MESSAGE_CENTER = "extra_is_from_message_center";
    //圈子ID
    public static final String EXTRA_TOPIC_ID = "extra_topic_id";
    /**
     * Reply id passed as replyId to CommunityApi.getReplyDetail on the first message-center load.
     * A reset load from the "more" button does not use it.
     */
    public static final String EXTRA_MESSAGE_CENTER_REPLY_ID = "extra_message_center_reply_id";
    //是否回复楼主
    public static final String EXTRA_IS_REPLY = "extra_is_reply";
    private SmartRefreshLayout refreshLayout;
    private TopicCommentAdapter commentAdapter;
    private TextView titleView;
    private TextView nameView;
    private TextView contentView;
    private CircleImageView avatarView;
    private NineGridImageView imageGridView;
    private ImageView sexView;
    private TextView addressView;
    private TextView replyView;
    private TextView praiseCountView;
    private ImageView praiseView;
    private TextView shareView;
    private EditText commentInput;
    private LinearLayout emptyView;
    private LinearLayout commentLayout;
    private ImageView officialView;
    private TextView attentionView;
    private TextView moreView;
    private ImageView levelView;
    /**
     * Flipped by the iv_see_object button. While it is true, loads outside message-center mode
     * call getCenterReply with the stored author uid.
     */
    private boolean landlordOnly = false;//只看楼主
    /**
     * Last entity accepted by showTopic. It is set only when topic_data is non-null, so code that
     * reads topic_data from it after a null check can rely on it.
     */
    private TopicDetailEntity topicDetail;
    private String topicId;
    private ImageView seeObjectView;
    private RelativeLayout exceptionalLayout;
    /**
     * Recipient for the reward dialog. It is set by updateRewardVisibility, and the dialog opens
     * only when both this and topicId are non-empty.
     */
    private String rewardUserId;
    /**
     * Author uid of the most recently shown topic. It stays null until showTopic has run with a
     * non-null topic_data.
     */
    private String authorUid;
    private boolean fromMessageCenter = false;//从消息中心过来
    private String messageReplyId;//消息中心查找的回复ID

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarVisibility(View.GONE);
        setStatusBarDarkMode(true);
        setContentView(R.layout.activity_topic_detail);
    }

    @Override
    protected void onContentReady() {
        // Each extra is read in its own try because getExtras() returns null when the intent
        // carries no extras. The catch then puts in a default value.
        try {
            topicId = getIntent().getExtras().getString(EXTRA_TOPIC_ID);
        } catch (Exception e) {
            topicId = "";
        }
        // Second attempt under the "topic_id" key. Its empty catch leaves topicId as the first
        // attempt set it.
        try {
            if (StringUtils.isEmpty(topicId)) {
                topicId = getIntent().getExtras().getString("topic_id");
            }
        } catch (Exception e) {
        }
        // getBoolean returns false when the key is absent. The catch covers a missing Bundle.
        try {
            fromMessageCenter = getIntent().getExtras().getBoolean(EXTRA_IS_FROM_MESSAGE_CENTER);
        } catch (Exception e) {
            fromMessageCenter = false;
        }
        try {
            messageReplyId = getIntent().getExtras().getString(EXTRA_MESSAGE_CENTER_REPLY_ID);
        } catch (Exception e) {
            messageReplyId = "";
        }
        // The reward layout shares clickListener. Its visibility is set later by
        // updateRewardVisibility, once the author uid is known.
        exceptionalLayout = (RelativeLayout) findViewById(R.id.rl_exceptional);
        exceptionalLayout.setOnClickListener(clickListener);
        ListView listView = (ListView) findViewById(R.id.lv_comment);
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setOnTitleLeftActionClickListener(new TitleBar.OnTitleLeftClickListener() {
            @Override
            public void onTitleLeftClick(View view) {
                ApiClient.noOp(view.getContext(), "详情", "返回按钮", "xiangqing_fanhui");
            }
        });
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.srl_layout);
        // The share text lives in the title bar's right slot. This class sets its click listener
        // only inside showTopic, so it does nothing here until a topic has loaded.
        shareView = titleBar.getRightTextView();
        shareView.setText(R.string.user_share);
        // The header is inflated without a parent and added to the ListView as a header view. That
        // is why its children are looked up through headView and not through the activity.
        View headView = View.inflate(this, R.layout.view_header_topic_detail, null);
        attentionView = (TextView) headView.findViewById(R.id.tv_attention);
        titleView = (TextView) headView.findViewById(R.id.tv_title);
        avatarView = (CircleImageView) headView.findViewById(R.id.civ_head);
        sexView = (ImageView) headView.findViewById(R.id.iv_sex);
        moreView = (TextView) headView.findViewById(R.id.tv_more);
        levelView = (ImageView) headView.findViewById(R.id.iv_user_level);
        officialView = (ImageView) headView.findViewById(R.id.iv_official_id);
        // The "more" button shows only for message-center entries. Refresh, the author toggle and
        // a successful reply all hide it again.
        moreView.setVisibility(fromMessageCenter ? View.VISIBLE : View.GONE);
        moreView.setOnClickListener(clickListener);
        commentLayout = (LinearLayout) findViewById(R.id.ll_comment);
        commentInput = (EditText) findViewById(R.id.et_comment);
        commentInput.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onViewClick(View v) {
                ApiClient.noOp(v.getContext(), "详情", "输入框", "xiangqing_shuruxiangqing");
            }
        });
        // Posts a task that runs after 300 ms, hides the soft input and then asks the input method
        // to show it on commentInput. The outer try covers missing extras, and the inner one
        // covers any failure from the input-method calls.
        try {
            if (getIntent().getExtras().getBoolean(EXTRA_IS_REPLY)) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ScreenUtils.hideSoftInput(commentInput.getContext(), commentInput.getWindowToken());
                            ((InputMethodManager) commentInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(commentInput, 0);
                        } catch (Exception e){}
                    }
                }, 300);
            }
        } catch (Exception e){}
        // Installs TextFilterUtils' emoji filter on the comment box before any reply can be typed.
        TextFilterUtils.installEmojiFilter(commentInput);
        replyView = (TextView) findViewById(R.id.tv_reply);
        praiseCountView = (TextView) findViewById(R.id.tv_praise);
        praiseView = (ImageView) findViewById(R.id.iv_praise);
        nameView = (TextView) headView.findViewById(R.id.tv_name);
        addressView = (TextView) headView.findViewById(R.id.tv_address);
        contentView = (TextView) headView.findViewById(R.id.tv_content);
        imageGridView = (NineGridImageView) headView.findViewById(R.id.ly_multi_img);
        emptyView = (LinearLayout) headView.findViewById(R.id.ll_no_data);
        seeObjectView = (ImageView) headView.findViewById(R.id.iv_see_object);
        //填充数据
        commentAdapter = new TopicCommentAdapter(this);
        // The adapter gets the same input view whose tag the reply button reads. Whatever
        // TopicShareInfo sits on that tag at click time decides where a reply goes.
        commentAdapter.setCommentInput(commentInput);
        listView.setAdapter(commentAdapter);
        listView.addHeaderView(headView);
        //回复楼主
        headView.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onViewClick(View v) {
                //回复楼主
                TopicShareInfo tag = new TopicShareInfo();
                // shareTitle carries the id of the reply target. The reply button passes it to
                // CommunityApi.replyTopic as the first argument.
                tag.shareTitle = topicId;
                commentInput.setTag(tag);
                commentInput.setHint("憋说话，敲字~");
                commentInput.requestFocus();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ScreenUtils.hideSoftInput(commentInput.getContext(), commentInput.getWindowToken());
                            ((InputMethodManager) commentInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(commentInput, 0);
                        } catch (Exception e){}
                    }
                }, 300);
            }
        });
        // Sets the initial target to the topic. Without a TopicShareInfo tag, the reply button
        // would only show the failure toast.
        TopicShareInfo tag = new TopicShareInfo();
        tag.shareTitle = topicId;
        commentInput.setTag(tag);
        commentInput.setHint("憋说话，敲字~");
        //点击事件
        replyView.setOnClickListener(clickListener);
        praiseView.setOnClickListener(clickListener);
        seeObjectView.setOnClickListener(clickListener);
        //加载数据
        loadComments(true, false);
        //刷新加载
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                //刷新最新数据
                fromMessageCenter = false;
                moreView.setVisibility(View.GONE);
                loadComments(true, false);
            }
        });
        //刷新加载
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                //加载更多
                loadComments(false, false);
            }
        });
    }

    /**
     * 是否是刷新
     */
    private void loadComments(final boolean refresh, final boolean reset) {
        // 从消息中心过来
        if (fromMessageCenter && refresh) {
            // A normal entry asks for messageReplyId with an empty lastReplyId. A reset (the
            // "more" button) sends an empty replyId and the reply_id of the first comment shown.
            // Example: if the list holds [r9, r8], the reset request sends replyId "" and
            // lastReplyId "r9".
            String replyId = reset ? "" : messageReplyId;
            int count = commentAdapter.getComments().size();
            String lastReplyId = reset && count > 0 ? commentAdapter.getComments().get(0).reply_id : "";
            CommunityApi.getReplyDetail(this, topicId, replyId, lastReplyId, new ApiCallback<TopicDetailEntity>() {
                @Override
                public void onSuccess(Context context, TopicDetailEntity topicDetail) {
                    // With replies returned, a reset hands them to setComments and leaves the
                    // header alone. A normal entry first renders the topic, then appends the
                    // replies.
                    if (topicDetail != null && topicDetail.topic_reply != null && topicDetail.topic_reply.size() > 0) {
                        if (reset) {
                            commentAdapter.setComments(topicDetail.topic_reply);
                        } else {
                            showTopic(topicDetail);
                            commentAdapter.appendComments(topicDetail.topic_reply);
                        }
                    } else { //没有更多评论
                        // With no replies, a normal entry still renders the topic and calls
                        // updateComments with an empty list. A reset hides the "more" button
                        // instead. showTopic ignores a null detail, so a null response is handled
                        // here.
                        if (!reset) {
                            showTopic(topicDetail);
                            commentAdapter.updateComments(new ArrayList<TopicCommentItemEntity>(), true);
                        } else { // 隐藏第一次展开按钮
                            moreView.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onError(Context context, String errorCode, String msg) {
                }

                @Override
                public void onFinish(Context context) {
                    // Stops whichever indicator matches the request kind. This branch is reached
                    // only with refresh true, so here it is always finishRefresh.
                    if (refresh) {
                        refreshLayout.finishRefresh();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                    // The empty view sits inside the list header. It is shown exactly when the
                    // adapter holds no comments after the request ends.
                    if (commentAdapter.getComments().size() > 0) {
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            });

        } else {
            // An empty cursor means the first page. Load-more uses the reply_id of the last
            // comment shown, so for [a, b, c] the cursor is "c".
            String lastReplyId = "";
            if (!refresh) {
                int count = commentAdapter.getComments().size();
                if (count > 0) {
                    TopicCommentItemEntity replyItem = commentAdapter.getComments().get(count - 1);
                    // A null last item leaves the cursor empty, which makes the same request as a
                    // first page. The result is still appended.
                    if (replyItem != null) {
                        lastReplyId = replyItem.reply_id;
                    }
                }
            }
            //看楼主
            if (landlordOnly) {
                // Landlord mode needs the author uid from a topic already loaded by showTopic.
                // Before that, nothing is requested and the pull's indicator is stopped.
                if (topicDetail != null) {
                    // Uses topic_id and uid from the stored topicDetail, not the topicId field.
                    // showTopic guarantees topic_data is non-null whenever topicDetail is set.
                    CommunityApi.getCenterReply(this, topicDetail.topic_data.topic_id, topicDetail.topic_data.uid, lastReplyId, new ApiCallback<TopicDetailEntity>() {
                        @Override
                        public void onSuccess(Context context, TopicDetailEntity topicDetail) {
                            // The parameter shadows the topicDetail field. This branch never calls
                            // showTopic, so the header and the stored topic are left unchanged.
                            if (topicDetail != null && topicDetail.topic_reply != null && topicDetail.topic_reply.size() > 0) {
                                if (refresh) {
                                    commentAdapter.setComments(topicDetail.topic_reply);
                                } else {
                                    commentAdapter.appendComments(topicDetail.topic_reply);
                                }
                            } else if (refresh) {
                                commentAdapter.updateComments(new ArrayList<TopicCommentItemEntity>(), true);
                            }
                        }

                        @Override
                        public void onError(Context context, String errorCode, String msg) {

                        }

                        @Override
                        public void onFinish(Context context) {
                            if (refresh) {
                                refreshLayout.finishRefresh();
                            } else {
                                refreshLayout.finishLoadMore();
                            }
                            if (commentAdapter.getComments().size() > 0) {
                                emptyView.setVisibility(View.GONE);
                            } else {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                } else if (refresh) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
            } else {
                //获取所有评论
                CommunityApi.getTopicDetail(this, topicId, lastReplyId, new ApiCallback<TopicDetailEntity>() {
                    @Override
                    public void onSuccess(Context context, TopicDetailEntity topicDetail) {
                        // The header is re-rendered only on refresh, so loading a later page does
                        // not rebind its views or listeners.
                        if (refresh) {
                            showTopic(topicDetail);
                        }
                        if (topicDetail != null && topicDetail.topic_reply != null && topicDetail.topic_reply.size() > 0) {
                            if (refresh) {
                                commentAdapter.setComments(topicDetail.topic_reply);
                            } else {
                                commentAdapter.appendComments(topicDetail.topic_reply);
                            }
                        } else if (refresh) {
                            commentAdapter.updateComments(new ArrayList<TopicCommentItemEntity>(), true);
                        }
                    }

                    @Override
                    public void onError(Context context, String errorCode, String msg) {

                    }

                    @Override
                    public void onFinish(Context context) {
                        if (refresh) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                        if (commentAdapter.getComments().size() > 0) {
                            emptyView.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }
    }

    /**
     * 显示帖子
     */
    private void showTopic(final TopicDetailEntity detail) {
        // When detail or its topic_data is null, the whole header block is skipped and the header
        // from the previous topic stays on screen.
        if (detail != null && detail.topic_data != null) {
            // Storing the topic here is what enables the author-only mode. Until this runs, the
            // author toggle makes no request.
            topicDetail = detail;
            authorUid = detail.topic_data.uid;
            ViewUtils.setText(titleView, detail.topic_data.title);
            ViewUtils.setText(nameView, detail.topic_data.user_name);
            // With no topic_type, the content is set as plain text. Otherwise "#type# " is drawn
            // in one colour, with the type escaped by htmlEncode (for example "A&B" becomes
            // "A&amp;B"). The content goes through CommunityItemAdapter.formatContent and into a
            // second coloured span.
            if (TextUtils.isEmpty(detail.topic_data.topic_type)) {
                ViewUtils.setText(contentView, detail.topic_data.content);
            } else {
                String content = CommunityItemAdapter.formatContent(detail.topic_data.content);
                contentView.setText(Html.fromHtml("<font color='#FF76AA'>#" + TextUtils.htmlEncode(detail.topic_data.topic_type) + "# </font><font color='#8F9BA4'>" + content + "</font>"));
            }

            ViewUtils.loadAvatar(detail.topic_data.head_img, avatarView, R.drawable.iv_porirait_default);
            ViewUtils.setText(praiseCountView,detail.topic_data.support_num);
            // The address line joins create_time and location with a single "-".
            ViewUtils.setText(addressView, detail.topic_data.create_time + "-" + detail.topic_data.location);
            // user_type "2" shows the official badge and "3" shows the expert badge, both in the
            // same officialView. Any other value hides it.
            if (TextUtils.equals(detail.topic_data.user_type, "2")) {
                officialView.setImageResource(R.drawable.iv_official_id);
                officialView.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals(detail.topic_data.user_type, "3")) {
                officialView.setImageResource(R.drawable.iv_sign_expert);
                officialView.setVisibility(View.VISIBLE);
            } else {
                officialView.setVisibility(View.GONE);
            }

            //是否关注
            if (TextUtils.equals(detail.topic_data.uid, UserPrefs.getUserId(TopicDetailActivity.this))) {
                ViewUtils.setVisible(attentionView, false);
            } else {
                ViewUtils.setVisible(attentionView, true);
            }

            // is_attention "1" gets the followed style. Any other value, including null, gets the
            // follow style. Resource lookups sit in try blocks, so a failure only skips the
            // restyling.
            if (TextUtils.equals(detail.topic_data.is_attention, "1")) {
                try {
                    attentionView.setText("已关注");
                    attentionView.setTextColor(getResources().getColor(R.color.color_C6C8CB));
                    attentionView.setBackground(getResources().getDrawable(R.drawable.bg_radius_45dp_c7c8cb));
                } catch (Exception e) {

                }


            } else {
                try {
                    attentionView.setText("关注");
                    attentionView.setTextColor(getResources().getColor(R.color.color_3A3C3E));
                    attentionView.setBackground(getResources().getDrawable(R.drawable.bg_radius_45dp_ffd74d));
                } catch (Exception e) {

                }
            }
            // The listener captures detail.topic_data. toggleFollow therefore flips is_attention
            // on that same object, and the next tap sends the opposite request.
            attentionView.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onViewClick(View v) {
                    toggleFollow(detail.topic_data);
                }
            });
           // Opens PersonalDetailsActivity for the author, passing the uid under the "mUid" extra.
           avatarView.setOnClickListener(new SafeClickListener() {
               @Override
               protected void onViewClick(View v) {
                   Intent intent = new Intent();
                   intent.putExtra("mUid",detail.topic_data.uid);
                   intent.setClass(v.getContext(), PersonalDetailsActivity.class);
                   v.getContext().startActivity(intent);
               }
           });

            //性别
            if (TextUtils.equals("1", detail.topic_data.sex)) {
                sexView.setVisibility(View.VISIBLE);
                sexView.setImageResource(R.drawable.iv_boy);
            } else if (TextUtils.equals("2", detail.topic_data.sex)) {
                sexView.setVisibility(View.VISIBLE);
                sexView.setImageResource(R.drawable.iv_girl);
            } else {
                sexView.setVisibility(View.GONE);
            }
            // attitude "1" means this user has already praised the topic. The button is disabled
            // so the praise request cannot be sent again from this screen.
            if (TextUtils.equals(detail.topic_data.attitude, "1")) {
                praiseView.setImageResource(R.drawable.iv_praise_done);
                praiseView.setEnabled(false);
            } else {
                praiseView.setImageResource(R.drawable.iv_praise_undone);
                praiseView.setEnabled(true);
            }
            UserInfoHelper.showVipIcon(levelView.getContext(), levelView, detail.topic_data.level_name);
            // The grid shows only when there are images. Glide loads each image with a
            // placeholder, full disk caching and no animation. A tap opens the image browser at
            // the tapped index over the whole list.
            if (detail.topic_data.images != null && detail.topic_data.images.size() > 0) {
                imageGridView.setVisibility(View.VISIBLE);
                imageGridView.setAdapter(new GridImageAdapter<String>() {
                    @Override
                    protected void loadImage(Context context, ImageView imageView, String url) {
                        Glide.with(context)
                                .load(url).placeholder(R.drawable.default_image)
                                .diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(imageView);
                    }

                    @Override
                    protected void onItemClick(View view, int index, List<String> mData) {
                        super.onItemClick(view, index, mData);
                        GridImageUtils.openImageBrowserAt(view.getContext(), view, index, (ArrayList<String>) mData);
                    }
                });
                // A single image is scaled to fit a 200 by 165 dp box while keeping its aspect
                // ratio. At density 2 the box is 400 by 330 px: 800 by 300 becomes 400 by 150. 800
                // by 900 overflows both sides, and since 800/400 = 2 is less than 900/330 ≈ 2.73,
                // it scales by height to about 293 by 330.
                if (detail.topic_data.images.size() == 1) {
                    Context context = imageGridView.getContext();
                    int showWidth = 0;
                    int showHeight = 0;
                    // A missing or non-numeric width or height throws here. That leaves both sizes
                    // at 0, which triggers the square fallback below.
                    try {
                        double maxWidth = ScreenUtils.dp2px(context, 200);
                        double maxHeight = ScreenUtils.dp2px(context, 165);
                        double width = Double.valueOf(detail.topic_data.width);
                        double height = Double.valueOf(detail.topic_data.height);

                        // An image already inside the box keeps its own size. An edge equal to the
                        // limit falls through to the last branch, which scales by whichever ratio
                        // is larger.
                        if (width <= maxWidth && height <= maxHeight) {
                            showWidth = (int) width;
                            showHeight = (int) height;
                        } else if (width > maxWidth && height < maxHeight) { // 如果宽太宽
                            // 计算出按比例缩放到规定宽度的图片高度
                            showWidth = (int) maxWidth;
                            showHeight = (int) ((maxWidth / width) * height);
                        } else if (width < maxWidth && height > maxHeight) { // 如果高太长， 宽太窄
                            // 计算出按比例缩放到规定高度的图片宽度
                            showWidth = (int) ((maxHeight / height) * width);
                            showHeight = (int) maxHeight;
                        } else {
                            if (width / maxWidth > height / maxHeight) {
                                showWidth = (int) maxWidth;
                                showHeight = (int) ((maxWidth / width) * height);
                            } else {
                                showWidth = (int) ((maxHeight / height) * width);
                                showHeight = (int) maxHeight;
                            }
                        }
                    } catch (Exception e) {
                    }
                    // Fallback size is a third of the screen width minus 54 dp. For example, a
                    // 1080 px screen at density 3 gives (1080 - 162) / 3 = 306 px square, drawn
                    // with CENTER_CROP. A computed size that truncates to 0 for a very thin image
                    // also ends up here.
                    int singleWidth = ScreenUtils.getScreenWidth(imageGridView.getContext()) - ScreenUtils.dp2px(imageGridView.getContext(), 54);
                    int imageWidth = singleWidth / 3;
                    if (showWidth == 0 || showHeight == 0) {
                        imageGridView.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
                        showHeight = imageWidth;
                        showWidth = imageWidth;
                    } else {
                        // FIT_XY is safe to use here because the computed size already has the
                        // image's aspect ratio, so stretching does not distort it.
                        imageGridView.setImageScaleType(ImageView.ScaleType.FIT_XY);
                    }
                    imageGridView.setSingleImageSize(showWidth, showHeight);
                } else {
                    imageGridView.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                // Data is set after the adapter, scale type and single-image size, so the grid
                // lays out with the final settings.
                imageGridView.setImagesData(detail.topic_data.images);
            } else {
                imageGridView.setVisibility(View.GONE);
            }

            //分享
            shareView.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onViewClick(View v) {
                    if (detail.topic_data != null) {
                        String imgUrl = detail.topic_data.images != null && detail.topic_data.images.size() > 0 ? detail.topic_data.images.get(0) : "";
                        DollDialogs.showCatchFactShareDialog(TopicDetailActivity.this,
                                detail.topic_data.share_title, detail.topic_data.share_content, imgUrl, detail.topic_data.share_url + "topic/topic/share.html?tid=" + detail.topic_data.topic_id);
                    }
                    ApiClient.noOp(v.getContext(), "详情", "分享", "xiangqing_fenxiang");
                }
            });
        }

        // Reward visibility is refreshed only when a uid is present. The guard matches the header
        // block's, plus a null check on uid.
        if (detail != null && detail.topic_data != null && detail.topic_data.uid != null) {
            updateRewardVisibility(detail.topic_data.uid);
        }
    }

    /**
     * Holds the state requested by the latest follow tap: "1" to follow, "2" to unfollow.
     * onSuccess reads it to decide which style to apply.
     */
    private String attentionFlag;

    /**
     * 关注
     */
    private void toggleFollow(final TopicInfoEntity data) {
        // A followed author ("1") is sent "2", and anything else is sent "1". On success the local
        // is_attention becomes "1" or "0", so a later tap computes the opposite request.
        if (TextUtils.equals(data.is_attention, "1")) {
            attentionFlag = "2";
        } else {
            attentionFlag = "1";
        }
        CommunityApi.attentionUser(this, data.uid, attentionFlag, new ApiCallback<String>() {
            @Override
            public void onSuccess(Context context, String response) {
                if (TextUtils.equals(attentionFlag, "1")) {
                    try {
                        attentionView.setText("已关注");
                        attentionView.setTextColor(getResources().getColor(R.color.color_C6C8CB));
                        attentionView.setBackground(getResources().getDrawable(R.drawable.bg_radius_45dp_c7c8cb));
                    } catch (Exception e) {

                    }
                    data.is_attention = "1";
                } else {
                    try {
                        attentionView.setText("关注");
                        attentionView.setTextColor(getResources().getColor(R.color.color_3A3C3E));
                        attentionView.setBackground(getResources().getDrawable(R.drawable.bg_radius_45dp_ffd74d));
                    } catch (Exception e) {

                    }
                    data.is_attention = "0";
                }
            }

            @Override
            public void onError(Context context, String errorCode, String msg) {
                // On failure the server message is shown as a toast, and the button and the local
                // is_attention keep their old state.
                ToastUtils.showSimpleToast(msg);
            }

            @Override
            public void onFinish(Context context) {

            }
        });

    }


    /**
     * One SafeClickListener handles the reply, praise, author-toggle, "more" and reward views,
     * dispatching on view id.
     */
    SafeClickListener clickListener = new SafeClickListener() {
        @Override
        protected void onViewClick(View v) {
            switch (v.getId()) {
                case R.id.tv_reply:
                    //回复
                    ApiClient.noOp(v.getContext(), "详情", "发表按钮", "xiangqing_fabiao");
                    // The text is not trimmed, so input made only of spaces passes the empty check
                    // and is sent.
                    String content = commentInput.getText().toString();
                    if (TextUtils.isEmpty(content)) {
                        ToastUtils.showSimpleToast("内容不能为空");
                    } else {
                        // Without a TopicShareInfo tag no request is made and the failure toast is
                        // shown. The tag's shareTitle decides which topic or reply receives the
                        // post.
                        if (commentInput.getTag() instanceof TopicShareInfo) {
                            TopicShareInfo tag = (TopicShareInfo) commentInput.getTag();
                            // The typed text is written onto the tag. The other three fields are
                            // passed exactly as the tag holds them.
                            tag.shareContent = content;
                            final Dialog loadingDialog = UDialogUtils.buildLoadingDialog(v.getContext());
                            loadingDialog.show();
                            CommunityApi.replyTopic(v.getContext(), tag.shareTitle, tag.shareContent, tag.shareUrl, tag.shareLink, tag.shareImage, new ApiCallback<JSONObject>() {
                                @Override
                                public void onSuccess(Context context, JSONObject jsonObject) {
                                    ToastUtils.showSimpleToast("发表成功");
                                    // After a successful post, the target is reset to the topic
                                    // and message-center mode is left. The list is then refreshed
                                    // so the new reply appears.
                                    TopicShareInfo tag = new TopicShareInfo();
                                    tag.shareTitle = topicId;
                                    commentInput.setTag(tag);
                                    commentInput.setText("");
                                    commentInput.setHint("憋说话，敲字~");
                                    fromMessageCenter = false;
                                    moreView.setVisibility(View.GONE);
                                    loadComments(true, false);
                                }

                                @Override
                                public void onError(Context context, String errorCode, String msg) {
                                    ToastUtils.showSimpleToast(msg);
                                }

                                @Override
                                public void onFinish(Context context) {
                                    // This runs after both success and error. It closes the
                                    // loading dialog, clears the input and hides the keyboard, so
                                    // the typed text is cleared even when the post fails.
                                    loadingDialog.dismiss();
                                    commentInput.setText("");
                                    ScreenUtils.hideKeyboard(context, commentLayout.getWindowToken());
                                }
                            });
                        } else {
                            ToastUtils.showSimpleToast("发表失败");
                        }
                    }
                    break;
                case R.id.iv_praise:
                    //点赞
                    CommunityApi.praiseTopic(v.getContext(), topicId, new ApiCallback<JSONObject>() {
                        @Override
                        public void onSuccess(Context context, JSONObject jsonObject) {
                            praiseView.setImageResource(R.drawable.iv_praise_done);
                            praiseView.setEnabled(false);
                            try {
                                int count = Integer.valueOf(praiseCountView.getText().toString());
                                praiseCountView.setText(String.valueOf(count + 1));
                            } catch (Exception e) {

                            }
                            try {
                                // Posts a CommunityNoticeTypes event on the default EventBus,
                                // carrying the topic id as noticeText, the new count as noticeFlag
                                // and unreadCount set to 1001. A count that is not a number skips
                                // the post.
                                CommunityNoticeTypes types = new CommunityNoticeTypes();
                                types.unreadCount = 1001;
                                types.noticeText = topicId;
                                types.noticeFlag = Integer.valueOf(praiseCountView.getText().toString());
                                EventBus.getDefault().post(types);
                            } catch (Exception e) {

                            }
                        }

                        @Override
                        public void onError(Context context, String errorCode, String msg) {
                            ToastUtils.showSimpleToast(msg);
                        }

                        @Override
                        public void onFinish(Context context) {
                        }
                    });
                    ApiClient.noOp(v.getContext(), "详情", "赞", "xiangqing_zan");
                    break;
                case R.id.iv_see_object:
                    // Flips author-only mode and its icon, leaves message-center mode and
                    // refreshes. If no topic has been shown yet, loadComments only stops the
                    // refresh indicator.
                    landlordOnly = !landlordOnly;
                    seeObjectView.setImageResource(landlordOnly ? R.drawable.iv_see_floor : R.drawable.iv_see_all);
                    fromMessageCenter = false;
                    moreView.setVisibility(View.GONE);
                    loadComments(true, false);
                    ApiClient.noOp(v.getContext(), "详情", "楼主按钮", "xiangqing_louzhu");
                    break;
                case R.id.tv_more:
                    // 看全部评论
                    loadComments(true, true);
                    break;
                case R.id.rl_exceptional:
                    // The dialog opens only when both ids are non-empty. rewardUserId is first
                    // filled by showTopic through updateRewardVisibility, so earlier taps do
                    // nothing.
                    if (rewardUserId != null && !TextUtils.isEmpty(rewardUserId)
                            && topicId != null && !TextUtils.isEmpty(topicId)) {
                        DollDialogs.createExceptionalDialog(TopicDetailActivity.this, v.getContext(), rewardUserId, topicId).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public boolean isLandlordOnly() {
        return landlordOnly;
    }

    /**
     * Returns null until showTopic has stored an author uid.
     */
    public String getAuthorUid() {
        return authorUid;
    }

    /**
     * 打赏权限的修改
     */
    private void updateRewardVisibility(final String uid) {
        // Records the author as the reward recipient even when the reward layout is hidden because
        // the viewer is the author.
        rewardUserId = uid;
        if (TextUtils.equals(UserPrefs.getUserId(TopicDetailActivity.this), uid)) {
            //是自己  隐藏
            ViewUtils.setVisible(exceptionalLayout, false);
        } else {
            //不是自己，显示
            ViewUtils.setVisible(exceptionalLayout, true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key gets extra handling, a call to ApiClient.noOp. Every key then goes to
        // the default handling, so back still closes the screen.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                ApiClient.noOp(this, "详情", "返回按钮", "xiangqing_fanhui");
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
