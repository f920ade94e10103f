package com.ralvato.hlqzww.modular.community.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

import java.util.List;

/**
 * 回复我的（条目数据）
 * */
public class ReplyToMeItemEntity extends BaseModel {

    /**
     *  头像
     * */
    public String head_img;
    /**
     *  用户名
     * */
    public String         user_name;
    /**
     * 用户id
     * */
    public String                 reply_uid;
    /**
     * 用户类型
     * */
    public String                 user_type;
    /**
     * 用户等级
     * */
    public String        level_name;
    /**
     * 用户id
     * */
    public String                     uid;
    /**
     * 图片列表
     * */
    public List<String> images;

    /**
     * 类型	1 一级评论	2 二级评论
     * */
    public String      type;
    /**
     * 话题id
     * */
    public String               topic_id;
    /**
     * 评论id
     * */
    public String               reply_id;
    /**
     * 原评论id
     * */
    public String               original_reply_id;
    /**
     * 消息id
     * */
    public String               msg_id;
    /**
     * 地址
     * */
    public String                location;
    /**
     * 创建时间
     * */
    public String           create_time;
    /**
     * 我的评论
     * */
    public String          my_content;
    /**
     * 被人回复内容
     * */
    public String          reply_content;
    /**
     * 帖子内容
     * */
    public String          show_content;
}
