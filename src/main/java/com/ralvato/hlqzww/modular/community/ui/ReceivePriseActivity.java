/*
 * Reuses ReplyToMeActivity's paged list for the praise message type, reading praise_list as
 * ReceivePriseItemEntity rows that show avatar, name, show_content and time.
 */
package com.ralvato.hlqzww.modular.community.ui;

import android.content.Context;
import android.content.Intent;

import com.ralvato.hlqzww.common.base.ViewHolder;
import com.ralvato.hlqzww.modular.community.bean.CommunityNoticeTypes;
import com.ralvato.hlqzww.modular.community.bean.MessageCenterListEntity;
import com.ralvato.hlqzww.modular.community.bean.ReceivePriseItemEntity;

import java.util.List;

/**
 * Notes: 消息中心-收到的赞
 */
public class ReceivePriseActivity extends ReplyToMeActivity {

    @Override
    protected String getMessageType() {
        return String.valueOf(CommunityNoticeTypes.TYPE_PRAISE);
    }

    @Override
    protected List<?> pickList(MessageCenterListEntity data) {
        return data.praise_list;
    }

    @Override
    protected String messageId(Object item) {
        // The msg_id of the last row becomes last_id for the next page.
        return ((ReceivePriseItemEntity) item).msg_id;
    }

    @Override
    protected void bindRow(ViewHolder holder, Object item) {
        ReceivePriseItemEntity praise = (ReceivePriseItemEntity) item;
        bindTexts(holder, praise.head_img, praise.user_name, praise.show_content, praise.create_time);
    }

    @Override
    protected void openItem(Context context, Object item) {
        // Opens the topic by id only, without the message-center extras the base class adds, so
        // the detail screen is given no reply to locate.
        Intent intent = new Intent(context, TopicDetailActivity.class);
        intent.putExtra(TopicDetailActivity.EXTRA_TOPIC_ID, ((ReceivePriseItemEntity) item).topic_id);
        context.startActivity(intent);
    }
}
