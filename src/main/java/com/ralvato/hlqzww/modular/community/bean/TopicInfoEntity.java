/*
 * Holds the main post of a topic detail page, reached as TopicDetailEntity.topic_data: author
 * fields, whether the viewer follows the author, location, counts, title, content, images with
 * width and height, share texts and the viewer's current attitude.
 */
package com.ralvato.hlqzww.modular.community.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

import java.util.List;

/**
 * Flags and numbers are Strings: is_attention is "0" or "1" and topic_type "1" or "2", while
 * support_num, sentiment_num, width and height need parsing before any arithmetic.
 */
public class TopicInfoEntity extends BaseModel {
    /**
     * 用户头像
     * */
    public String head_img;
    /**
     * 用户性别
     * */
    public String sex;
    /**
     * 用户id
     * */
    public String uid;
    /**
     * 用户名
     * */
    public String user_name;
    /**
     * 用户类型
     * */
    public String user_type;
    /**
     * 创建时间
     * */
    public String create_time;
    /**
     * 用户等级
     * */
    public String level_name;
    /**
     * 图片列表
     * */
    public List<String> images;
    /**
     * 图片宽
     */
    public String width;
    /**
     * 图片高
     */
    public String height;
    /**
     * 是否关注 0否 1是
     * */
    public String is_attention;
    /**
     * 用户地址
     * */
    public String location;
    /**
     * 顶数量
     * */
    public String support_num;
    /**
     * 蹲数量
     * */
    public String sentiment_num;
    /**
     * 话题id
     * */
    public String topic_id;
    /**
     * 话题标题
     * */
    public String title;
    /**
     * 话题类型 1 普通话题 2红包话题
     * */
    public String topic_type;
    /**
     * 话题内容
     * */
    public String content;
    /**
     * 分享标题
     * */
    public String share_title;
    /**
     * 分享描述
     * */
    public String share_content;
    /**
     * 分享URL
     */
    public String share_url;
    /**
     * 用户当前表态
     */
    public String attitude;
}
