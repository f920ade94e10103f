/*
 * Describes one activity or red-packet topic: author fields, title, display text, images, counts,
 * a link and the share title, description and URL. TopicAwardEntity holds it in award_topic and
 * activity_topic and CommunityItemEntity in reward_topic_list, so one type serves both kinds of
 * entry, told apart by topic_type.
 */
package com.ralvato.hlqzww.modular.community.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

import java.util.List;

/**
 * join_num, award_num, reply_num and support_num are Strings and must be parsed before they are
 * used as numbers.
 */
public class TopicActivityItemEntity extends BaseModel {

    /**
     * 用户id
     * */
    public String                     uid;
    /**
     * 用户类型
     * */
    public String                 user_type;
    /**
     * 用户名
     * */
    public String         user_name;
    /**
     * 用户等级
     * */
    public String        level_name;
    /**
     *分享标题
     * */
    public String                share_title;
    /**
     *地址
     * */
    public String                     location;
    /**
     * Topic id as text, like uid.
     */
    public String               topic_id;
    /**
     * 图片列表
     * */
    public List<String> images;
    /**
     * 用户头像
     * */
    public String                   head_img;
    /**
     *创建时间
     * */
    public String                create_time;
    /**
     *話題内容
     * */
    public String               show_content;
    /**
     *评论数
     * */
    public String                reply_num;
    /**
     *顶
     * */
    public String               support_num;
    /**
     *链接
     * */
    public String                link;
    /**
     *话题标题
     * */
    public String              title;
    /**
     *性别
     * */
    public String                 sex;
    /**
     * 计划参与数量
     * */
    public String join_num;
    /**
     * 红包个数
     * */
    public String                                           award_num;
    /**
     * 分享描述
     * */
    public String share_content;
    /**
     * 分享url
     * */
    public String share_url;
    /**
     * 话题类型	1 普通话题	2 红包话题
     * */
    public String          topic_type;
}
