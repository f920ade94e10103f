/*
 * Shows three entries (replies to me, praise received, who follows me) with unread-count badges
 * and opens a separate screen for each. onContentReady reads EXTRA_NEED_REQUEST from the intent,
 * wires the rows to the shared itemClickListener, finds the badge views and, unless the extra is
 * false, asks CommunityApi.getUnreadCount for the counts. setBadgeCount turns each count string
 * into a hidden, round or rectangular badge. Tapping a row hides its badge on this screen before
 * opening that row's list.
 */
package com.ralvato.hlqzww.modular.community.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.util.StringUtils;
import com.ralvato.hlqzww.common.base.BaseActivity;
import com.ralvato.hlqzww.common.listener.SafeClickListener;
import com.ralvato.hlqzww.common.d.ScreenUtils;
import com.ralvato.hlqzww.common.web.api.ApiCallback;
import com.ralvato.hlqzww.common.web.api.ApiClient;
import com.ralvato.hlqzww.modular.community.api.CommunityApi;
import com.ralvato.hlqzww.modular.community.bean.UnreadCountEntity;

/**
 * Notes:消息中心
 */
public class MessageCenterActivity extends BaseActivity {

    /**
     * Badge views for the three rows; assigned in onContentReady and used by setBadgeCount and the
     * click listener.
     */
    private TextView replyBadge;
    private TextView praiseBadge;
    private TextView attentionBadge;
    /**
     * 是否需要请求未读条数（boolean，默认需要）
     */
    public static final String EXTRA_NEED_REQUEST = "extra_is_need_request";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout is set here; listeners and the optional count request wait for
        // onContentReady.
        setContentView(R.layout.activity_message_center);
    }

    @Override
    protected void onContentReady() {
        // Defaults to requesting. With no extras the lookup throws and the default stays. With
        // extras that lack the key, getBoolean returns that same default.
        boolean requestData = true;
        try {
            requestData = getIntent().getExtras().getBoolean(EXTRA_NEED_REQUEST, true);
        } catch (Exception e) {
        }
        /******************** 初始化控件 ********************/
        // 我的回复
        findViewById(R.id.ll_reply).setOnClickListener(itemClickListener);
        // 收到的赞
        findViewById(R.id.ll_prise).setOnClickListener(itemClickListener);
        // 我的关注
        findViewById(R.id.ll_attention).setOnClickListener(itemClickListener);

        /******************** 初始化数据 ********************/
        replyBadge = (TextView) findViewById(R.id.tv_reply);
        praiseBadge = (TextView) findViewById(R.id.tv_prise);
        attentionBadge = (TextView) findViewById(R.id.tv_attention);

        // The request runs after the badge views are found, because its callback writes into them.
        if (requestData) {
            // 收件箱未读条数
            requestUnreadCount();
        }

    }

    /**
     * 收件箱未读条数
     */
    private void requestUnreadCount() {
        // onFailure and onFinish do nothing, so on an error the badges stay as they were.
        CommunityApi.getUnreadCount(this, new ApiCallback<UnreadCountEntity>() {
            @Override
            public void onSuccess(Context context, UnreadCountEntity data) {
                // 处理返回数据
                if (data != null) {
                    // Each count is handled on its own, so one empty field hides only its own
                    // badge.
                    setBadgeCount(replyBadge, data.reply_count); // 回复的条数
                    setBadgeCount(praiseBadge, data.praise_count); // 收到点赞的条数
                    setBadgeCount(attentionBadge, data.attention_count); // 关注的条数
                }
            }

            @Override
            public void onFailure(Context context, String errorCode, String errorMessage) {

            }

            @Override
            public void onFinish(Context context) {

            }
        });
    }

    /**
     * 设置未读条目个数显示
     * @param view 显示个数的文本
     * @param count 个数
     */
    private void setBadgeCount(TextView view, String count) {
        // The context is needed only to convert the dp padding values to pixels.
        Context context = view.getContext();
        // An empty count hides the badge without changing its text.
        if (!StringUtils.isEmpty(count)) {
            view.setText(count);
            // "0" sets the text but hides the view; any other value is shown.
            if (TextUtils.equals("0", count)) {
                view.setVisibility(View.GONE);
            } else {
                // Shape follows text length, not value: "7" gets the oval with no padding, while
                // "12" or "99" gets the rectangle with 4dp side and 1dp vertical padding so that
                // two or more characters fit.
                if (count.length() > 1) {
                    view.setVisibility(View.VISIBLE);
                    view.setBackgroundResource(R.drawable.shape_message_rectangle_ff0000);
                    view.setPadding(ScreenUtils.dp2px(context, 4F), ScreenUtils.dp2px(context, 1F),
                            ScreenUtils.dp2px(context, 4F), ScreenUtils.dp2px(context, 1F));
                    view.setGravity(Gravity.CENTER);
                } else {
                    view.setVisibility(View.VISIBLE);
                    view.setBackgroundResource(R.drawable.shape_message_oval_ff0000);
                    view.setPadding(0, 0, 0, 0);
                    view.setGravity(Gravity.CENTER);
                }
            }
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Item 点击 监听
     * */
    SafeClickListener itemClickListener = new SafeClickListener() {
        @Override
        protected void onViewClick(View v) {
            // One listener serves the three rows; the view id picks which badge to hide and which
            // screen to open. Hiding only changes this screen, and nothing here marks the items as
            // read through CommunityApi.
            switch (v.getId()) {
                case R.id.ll_reply:
                    // 我的回复
                    replyBadge.setVisibility(View.GONE);
                    Intent replyIntent = new Intent(v.getContext(), ReplyToMeActivity.class);
                    v.getContext().startActivity(replyIntent);
                    // Each row calls ApiClient.noOp with the page label, its row label and its own
                    // key after starting the screen.
                    ApiClient.noOp(v.getContext(), "消息", "我的回复", "xiaoxi_wodehuifu");
                    break;
                case R.id.ll_prise:
                    // 收到的赞
                    praiseBadge.setVisibility(View.GONE);
                    Intent praiseIntent = new Intent(v.getContext(), ReceivePriseActivity.class);
                    v.getContext().startActivity(praiseIntent);
                    ApiClient.noOp(v.getContext(), "消息", "收到的赞", "txiaoxi_shoudaodezan");
                    break;
                case R.id.ll_attention:
                    // 我的关注
                    attentionBadge.setVisibility(View.GONE);
                    Intent attentionIntent = new Intent(v.getContext(), MyAttentionActivity.class);
                    v.getContext().startActivity(attentionIntent);
                    ApiClient.noOp(v.getContext(), "消息", "我的关注", "xiaoxi_wodeguanzhu");
                    break;
            }
        }
    };
}
