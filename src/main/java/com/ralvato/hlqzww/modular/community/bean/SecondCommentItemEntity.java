/*
 * One second-level reply: its pid, the writer's uid and name, the replied-to user's uid and name,
 * the parent reply id, the topic id and the text.
 */
package com.ralvato.hlqzww.modular.community.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

/**
 * Nested as lists in NewestTopicEntity, TopicCommentItemEntity and SecondMoreReplyItemEntity.
 */
public class SecondCommentItemEntity extends BaseModel {
    /**
     * 主键id
     * */
    public String                 pid;
    /**
     * 用户id
     * */
    public String                 uid;
    /**
     * 用户名
     * */
    public String                 user_name;
    /**
     * 回复id
     * */
    public String                 reply_uid;
    /**
     * 回复的用户名
     * */
    public String                 reply_user_name;
    /**
     * 评论id
     * */
    public String                 reply_id;
    /**
     * 话题id
     * */
    public String                 topic_id;
    /**
     * 评论内容
     * */
    public String                 content;

}
