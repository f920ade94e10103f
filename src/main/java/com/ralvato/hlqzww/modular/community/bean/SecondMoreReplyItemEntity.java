package com.ralvato.hlqzww.modular.community.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

import java.util.List;

/**
 * 加载更多后的二级评论
 * */
public class SecondMoreReplyItemEntity extends BaseModel {
    //二级评论列表数据
    public List<SecondCommentItemEntity> topic_second_reply;
}
