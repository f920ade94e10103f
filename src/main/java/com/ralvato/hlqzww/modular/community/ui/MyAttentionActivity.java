/*
 * Reuses ReplyToMeActivity's paged list and fills in its hooks for the follow message type: rows
 * come from attention_list as NewestTopicEntity items and show the follower's avatar, name,
 * show_content and time.
 */
package com.ralvato.hlqzww.modular.community.ui;

import android.content.Context;
import android.content.Intent;

import com.ralvato.hlqzww.common.base.ViewHolder;
import com.ralvato.hlqzww.modular.community.bean.CommunityNoticeTypes;
import com.ralvato.hlqzww.modular.community.bean.MessageCenterListEntity;
import com.ralvato.hlqzww.modular.community.bean.NewestTopicEntity;
import com.ralvato.hlqzww.modular.user.ui.PersonalDetailsActivity;

import java.util.List;

/**
 * Notes: 消息中心-关注（关注我的用户），点开进入其主页
 */
public class MyAttentionActivity extends ReplyToMeActivity {

    @Override
    protected String getMessageType() {
        return String.valueOf(CommunityNoticeTypes.TYPE_ATTENTION);
    }

    @Override
    protected List<?> pickList(MessageCenterListEntity data) {
        return data.attention_list;
    }

    @Override
    protected String messageId(Object item) {
        // The follower's uid, not a message id, becomes the cursor sent as last_id for the next
        // page.
        return ((NewestTopicEntity) item).uid;
    }

    @Override
    protected void bindRow(ViewHolder holder, Object item) {
        NewestTopicEntity user = (NewestTopicEntity) item;
        bindTexts(holder, user.head_img, user.user_name, user.show_content, user.create_time);
    }

    @Override
    protected void openItem(Context context, Object item) {
        // A tap opens the follower's profile, passing the uid under "mUid".
        Intent intent = new Intent(context, PersonalDetailsActivity.class);
        intent.putExtra("mUid", ((NewestTopicEntity) item).uid);
        context.startActivity(intent);
    }
}
