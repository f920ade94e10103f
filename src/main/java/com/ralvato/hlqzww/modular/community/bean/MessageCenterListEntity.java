package com.ralvato.hlqzww.modular.community.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

import java.util.List;

/**
 * 汇聚首页消息中心列表对象
 * */
public class MessageCenterListEntity extends BaseModel {
    /**
     * 回复我的列表
     * */
    public List<ReplyToMeItemEntity>    reply_list;
    /**
     * 收到的赞列表
     * */
    public List<ReceivePriseItemEntity>     praise_list;
    /**
     * 关注我的列表
     * */
    public List<NewestTopicEntity>    attention_list;
}
