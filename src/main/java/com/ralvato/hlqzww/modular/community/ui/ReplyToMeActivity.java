/*
 * Drives a pull-to-refresh list of message-center entries: onContentReady builds the adapter and
 * the refresh listeners, and loadMessages fetches one page per call, either replacing the rows or
 * appending them. Paging uses a last_id cursor taken from the last row received. Subclasses change
 * only the protected hooks (message type, list picked from the response, cursor id, row binding
 * and tap target), so the loading logic stays shared.
 */
package com.ralvato.hlqzww.modular.community.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.base.BaseActivity;
import com.ralvato.hlqzww.common.base.BaseListAdapter;
import com.ralvato.hlqzww.common.base.ViewHolder;
import com.ralvato.hlqzww.common.d.ViewUtils;
import com.ralvato.hlqzww.common.listener.SafeClickListener;
import com.ralvato.hlqzww.common.web.api.ApiCallback;
import com.ralvato.hlqzww.common.widget.smartrefresh.SmartRefreshLayout;
import com.ralvato.hlqzww.common.widget.smartrefresh.api.RefreshLayout;
import com.ralvato.hlqzww.common.widget.smartrefresh.listener.OnLoadMoreListener;
import com.ralvato.hlqzww.common.widget.smartrefresh.listener.OnRefreshListener;
import com.ralvato.hlqzww.modular.community.api.CommunityApi;
import com.ralvato.hlqzww.modular.community.bean.CommunityNoticeTypes;
import com.ralvato.hlqzww.modular.community.bean.MessageCenterListEntity;
import com.ralvato.hlqzww.modular.community.bean.ReplyToMeItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Notes: 消息中心-回复我的。列表按 last_id 分页（下拉刷新、上拉加载更多）；
 * 收到的赞、我的关注沿用本页，只换消息类型、列表与条目。
 */
public class ReplyToMeActivity extends BaseActivity {

    private SmartRefreshLayout refreshLayout;
    /**
     * Typed Object so each subclass can put its own item class into the same adapter; the hooks
     * cast back.
     */
    private BaseListAdapter<Object> adapter;
    /**
     * The cursor id of the last row loaded so far; empty at start.
     */
    private String lastId = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
    }

    @Override
    protected void onContentReady() {
        adapter = new BaseListAdapter<Object>() {
            @Override
            protected int getLayoutId() {
                return R.layout.item_message_list;
            }

            @Override
            protected void bindItem(ViewHolder holder, int position, Context context) {
                // Captured as final so the tap opens the item bound at this time, even after the
                // view is reused.
                final Object item = dataList.get(position);
                bindRow(holder, item);
                holder.getRootView().setOnClickListener(new SafeClickListener() {
                    @Override
                    protected void onViewClick(View v) {
                        openItem(v.getContext(), item);
                    }
                });
            }
        };
        ((ListView) findViewById(R.id.lv_content)).setAdapter(adapter);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.srl_layout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                loadMessages(true);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                loadMessages(false);
            }
        });
        // The first load is a refresh, so it starts with an empty cursor.
        loadMessages(true);
    }

    private void loadMessages(final boolean refresh) {
        // A refresh always asks from the start; only load-more sends the stored cursor.
        CommunityApi.getMessageList(this, getMessageType(), refresh ? "" : lastId, new ApiCallback<MessageCenterListEntity>() {
            @Override
            public void onSuccess(Context context, MessageCenterListEntity data) {
                // A null response or a null list becomes an empty page; on refresh that empties
                // the list.
                List<?> list = data == null ? null : pickList(data);
                // Copied into a List<Object> because pickList returns List<?>, which the adapter
                // cannot take directly.
                List<Object> rows = list == null ? new ArrayList<Object>() : new ArrayList<Object>(list);
                if (refresh) {
                    adapter.replaceItems(rows);
                } else {
                    adapter.appendItems(rows);
                }
                // The cursor only moves when a page has rows: a page of 20 sets lastId from the
                // 20th row, while an empty page keeps the old value.
                if (!rows.isEmpty()) {
                    lastId = messageId(rows.get(rows.size() - 1));
                }
            }

            @Override
            public void onFinish(Context context) {
                // Both indicators are stopped whichever one started the load, since one callback
                // serves both refresh and load-more.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }

    /** getMsgList 的 type */
    protected String getMessageType() {
        return String.valueOf(CommunityNoticeTypes.TYPE_REPLY);
    }

    /**
     * May return null; loadMessages treats that as an empty page.
     */
    protected List<?> pickList(MessageCenterListEntity data) {
        return data.reply_list;
    }

    /** 下一页的 last_id */
    protected String messageId(Object item) {
        // Called on the last row of each non-empty page.
        return ((ReplyToMeItemEntity) item).msg_id;
    }

    protected void bindRow(ViewHolder holder, Object item) {
        ReplyToMeItemEntity reply = (ReplyToMeItemEntity) item;
        bindTexts(holder, reply.head_img, reply.user_name, reply.reply_content, reply.create_time);
    }

    /**
     * Shared by every subclass: fills the avatar, name, content and time views of
     * item_message_list.
     */
    protected void bindTexts(ViewHolder holder, String headImg, String name, String content, String time) {
        ViewUtils.loadAvatar(headImg, (ImageView) holder.findView(R.id.civ_head), R.drawable.iv_porirait_default);
        ViewUtils.setText((TextView) holder.findView(R.id.tv_name), name);
        ViewUtils.setText((TextView) holder.findView(R.id.tv_content), content);
        ViewUtils.setText((TextView) holder.findView(R.id.tv_time), time);
    }

    /** 打开帖子详情，定位到这条回复 */
    protected void openItem(Context context, Object item) {
        ReplyToMeItemEntity reply = (ReplyToMeItemEntity) item;
        Intent intent = new Intent(context, TopicDetailActivity.class);
        intent.putExtra(TopicDetailActivity.EXTRA_TOPIC_ID, reply.topic_id);
        // Marks the launch as coming from the message center and passes the reply_id alongside the
        // topic id.
        intent.putExtra(TopicDetailActivity.EXTRA_IS_FROM_MESSAGE_CENTER, true);
        intent.putExtra(TopicDetailActivity.EXTRA_MESSAGE_CENTER_REPLY_ID, reply.reply_id);
        context.startActivity(intent);
    }
}
