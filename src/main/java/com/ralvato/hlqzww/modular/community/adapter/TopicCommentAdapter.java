/*
 * Binds each first-level comment together with its loaded second-level replies, which are rebuilt
 * as TextViews on every bind. Taps on a comment or a reply rewrite the tag and hint of the shared
 * input EditText through replyTo. Further replies are fetched page by page into the comment's own
 * list, and allRepliesShown remembers which comments have nothing more to load.
 */
package com.ralvato.hlqzww.modular.community.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.base.BaseListAdapter;
import com.ralvato.hlqzww.common.base.ViewHolder;
import com.ralvato.hlqzww.common.d.ViewUtils;
import com.ralvato.hlqzww.common.listener.SafeClickListener;
import com.ralvato.hlqzww.common.web.api.ApiCallback;
import com.ralvato.hlqzww.common.widget.circleimage.CircleImageView;
import com.ralvato.hlqzww.modular.community.api.CommunityApi;
import com.ralvato.hlqzww.modular.community.bean.SecondCommentItemEntity;
import com.ralvato.hlqzww.modular.community.bean.SecondMoreReplyItemEntity;
import com.ralvato.hlqzww.modular.community.bean.TopicCommentItemEntity;
import com.ralvato.hlqzww.modular.community.bean.TopicShareInfo;
import com.ralvato.hlqzww.modular.community.ui.TopicDetailActivity;
import com.ralvato.hlqzww.modular.community.utils.TopicLongPressHelper;
import com.ralvato.hlqzww.modular.user.ui.PersonalDetailsActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 帖子详情的评论列表：一级评论及其二级回复。点评论或回复即把输入框的回复目标
 * （TopicShareInfo: shareTitle=topic_id, shareUrl=pid, shareLink=reply_uid, shareImage=reply_id）指向它。
 */
public class TopicCommentAdapter extends BaseListAdapter<TopicCommentItemEntity> {

    /** 每页二级回复条数：满一页时才显示“查看更多回复” */
    private static final int SECOND_PAGE_SIZE = 3;

    /**
     * Source of the topic author's uid and of the landlord-only flag, both read at bind or load
     * time.
     */
    private final TopicDetailActivity activity;
    /**
     * The reply_ids of first-level comments whose last reply page came back short; their more link
     * stays hidden.
     */
    private final Set<String> allRepliesShown = new HashSet<>();
    /**
     * Null until set; while null, taps on comments and replies do nothing.
     */
    private EditText commentInput;

    public TopicCommentAdapter(TopicDetailActivity activity) {
        this.activity = activity;
    }

    public void setCommentInput(EditText commentInput) {
        this.commentInput = commentInput;
    }

    public List<TopicCommentItemEntity> getComments() {
        // Returns the adapter's own list, not a copy, so editing it changes what is shown after
        // the next notify.
        return dataList;
    }

    /** 替换为给定评论 */
    public void setComments(List<TopicCommentItemEntity> items) {
        updateComments(items, true);
    }

    /** 追加到末尾 */
    public void appendComments(List<TopicCommentItemEntity> items) {
        updateComments(items, false);
    }

    /**
     * With replace true and null items the list simply ends up empty; appending keeps the existing
     * allRepliesShown marks.
     */
    public void updateComments(List<TopicCommentItemEntity> items, boolean replace) {
        if (replace) {
            dataList.clear();
            // Cleared together with the list, so reloaded comments can show their more link again.
            allRepliesShown.clear();
        }
        if (items != null) {
            dataList.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_topic_comment;
    }

    @Override
    protected void bindItem(ViewHolder holder, int position, Context context) {
        View view = holder.getRootView();
        final TopicCommentItemEntity comment = getItem(position);
        CircleImageView avatarView = (CircleImageView) view.findViewById(R.id.civ_head);
        ViewUtils.loadAvatar(comment.head_img, avatarView, R.drawable.iv_porirait_default);
        ViewUtils.setText((TextView) view.findViewById(R.id.tv_name), comment.user_name);
        ViewUtils.setText((TextView) view.findViewById(R.id.tv_address),
                comment.create_time + (TextUtils.isEmpty(comment.location) ? "" : "-" + comment.location));
        ViewUtils.setText((TextView) view.findViewById(R.id.tv_content), comment.content);
        avatarView.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onViewClick(View v) {
                Intent intent = new Intent(v.getContext(), PersonalDetailsActivity.class);
                intent.putExtra("mUid", comment.uid);
                v.getContext().startActivity(intent);
            }
        });
        // 回复一级评论
        view.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onViewClick(View v) {
                // A first-level comment is its own parent, so its reply_id serves as both the pid
                // and the reply id.
                replyTo(comment.reply_id, comment.uid, comment.reply_id, comment.user_name);
            }
        });
        TopicLongPressHelper.bindDeleteReplyOnLongPress(view.getContext(), comment.reply_id, view,
                new TopicLongPressHelper.ActionCallback() {
                    @Override
                    public void onAction() {
                        // Removes this comment object once the delete action reports done, then
                        // redraws.
                        dataList.remove(comment);
                        notifyDataSetChanged();
                    }
                });

        LinearLayout repliesLayout = (LinearLayout) view.findViewById(R.id.ll_reply_detail);
        // Row views are reused, so reply views left by the previous comment are cleared before
        // rebuilding.
        repliesLayout.removeAllViews();
        List<SecondCommentItemEntity> replies = comment.topic_second_reply;
        int replyCount = replies == null ? 0 : replies.size();
        repliesLayout.setVisibility(replyCount > 0 ? View.VISIBLE : View.GONE);
        for (int i = 0; i < replyCount; i++) {
            final SecondCommentItemEntity reply = replies.get(i);
            TextView replyView = new TextView(repliesLayout.getContext());
            replyView.setTextSize(14.0f);
            // The flag is true when the reply's author is the topic's author.
            CommunityItemAdapter.bindReplyText(replyView, TextUtils.equals(reply.uid, activity.getAuthorUid()),
                    reply.user_name, reply.reply_user_name, reply.content);
            replyView.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onViewClick(View v) {
                    // The pid stays the parent comment's reply_id, while the uid and reply id
                    // point at the tapped reply.
                    replyTo(comment.reply_id, reply.uid, reply.reply_id, reply.user_name);
                }
            });
            repliesLayout.addView(replyView);
        }
        View moreView = view.findViewById(R.id.tv_more);
        // Two replies hide the link; three or more show it until a load for this comment returns
        // fewer than three.
        moreView.setVisibility(replyCount >= SECOND_PAGE_SIZE && !allRepliesShown.contains(comment.reply_id)
                ? View.VISIBLE : View.GONE);
        moreView.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onViewClick(View v) {
                loadMoreReplies(v.getContext(), comment);
            }
        });
    }

    /** 把输入框的回复目标指向这条评论/回复，并弹出输入 */
    private void replyTo(String pid, String replyUid, String replyId, String userName) {
        if (commentInput == null) {
            return;
        }
        // shareTitle (the topic id) stays what the screen set
        Object old = commentInput.getTag();
        // A fresh tag is built each time, so no field of an earlier target carries over into the
        // new one.
        TopicShareInfo tag = new TopicShareInfo();
        tag.shareTitle = old instanceof TopicShareInfo ? ((TopicShareInfo) old).shareTitle : "";
        tag.shareUrl = pid;
        tag.shareLink = replyUid;
        tag.shareImage = replyId;
        commentInput.setTag(tag);
        // The hint shows whom the next comment answers.
        commentInput.setHint("回复 " + userName + ":");
        commentInput.requestFocus();
    }

    /** 一级评论下的更多二级回复：从已显示的最后一条之后取，只看楼主时只取楼主的 */
    private void loadMoreReplies(Context context, final TopicCommentItemEntity comment) {
        List<SecondCommentItemEntity> replies = comment.topic_second_reply;
        // Cursor for the next page: the reply_id of the last reply held, or empty when none are
        // loaded.
        String lastReplyId = replies == null || replies.isEmpty() ? "" : replies.get(replies.size() - 1).reply_id;
        boolean landlordOnly = activity.isLandlordOnly();
        // Mode "2" with the author's uid limits results to the author; mode "1" with an empty uid
        // takes everyone.
        CommunityApi.getScrollReply(context, comment.topic_id, comment.reply_id, lastReplyId, landlordOnly ? "2" : "1",
                landlordOnly ? activity.getAuthorUid() : "", new ApiCallback<SecondMoreReplyItemEntity>() {
                    @Override
                    public void onSuccess(Context context, SecondMoreReplyItemEntity data) {
                        // A null page, or one shorter than three such as two replies, marks the
                        // comment done and hides its link.
                        if (data == null || data.topic_second_reply == null || data.topic_second_reply.size() < SECOND_PAGE_SIZE) {
                            allRepliesShown.add(comment.reply_id);
                        }
                        if (data != null && data.topic_second_reply != null) {
                            if (comment.topic_second_reply == null) {
                                // Created on demand so that the first fetched page has a list to
                                // join.
                                comment.topic_second_reply = new ArrayList<>();
                            }
                            comment.topic_second_reply.addAll(data.topic_second_reply);
                        }
                        // Redraws even when nothing arrived, so the link can disappear.
                        notifyDataSetChanged();
                    }
                });
    }
}
