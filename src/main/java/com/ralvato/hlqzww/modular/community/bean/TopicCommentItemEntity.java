package com.ralvato.hlqzww.modular.community.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

import java.util.List;

/**
 * 话题节点内容--评论信息
 * */
public class TopicCommentItemEntity extends BaseModel {
    /**
     * 用户id
     * */
    public String                 uid;
    /**
     * 用户名
     * */
    public String                 user_name;
    /**
     * 性别
     * */
    public String                 sex;
    /**
     * 用户类型
     * */
    public String                 user_type;
    /**
     * 用户等级
     * */
    public String level_name;
    /**
     * 用户头像
     * */
    public String                 head_img;
    /**
     * 地址
     * */
    public String location;
    /**
     * 话题id
     * */
    public String                 topic_id;
    /**
     * 评论id
     * */
    public String                 reply_id;
    /**
     * 评论内容
     * */
    public String                 content;
    /**
     * 创建时间
     * */
    public String create_time;
    /**
     * 用户当前表态数量
     * */
    public String                sentiment_num;
    /**
     * 二级评论列表数据
     * */
    public List<SecondCommentItemEntity> topic_second_reply;

}
