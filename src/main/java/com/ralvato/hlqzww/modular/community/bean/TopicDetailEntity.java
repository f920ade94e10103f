package com.ralvato.hlqzww.modular.community.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

import java.util.List;

/**
 * 话题节点内容--主题内容信息
 * */
public class TopicDetailEntity extends BaseModel {
    /**
     * 话题主题详情
     * */
    public TopicInfoEntity topic_data;
    /**
     * 话题下评论
     * */
    public List<TopicCommentItemEntity>     topic_reply;
}
