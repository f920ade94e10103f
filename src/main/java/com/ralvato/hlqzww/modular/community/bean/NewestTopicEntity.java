/*
 * Describes one topic as listed in feeds: the author's head image, sex, name, location, user type
 * and level, then the title, images with width and height, counts, display text and a list of
 * inline SecondCommentItemEntity replies. CommunityEntity, CommunityItemEntity and
 * MessageCenterListEntity all reuse this one type.
 */
package com.ralvato.hlqzww.modular.community.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

import java.util.List;

/**
 * All values, even numbers and flags, are Strings: is_essence is "1" or "0", topic_type "1" or
 * "2", attitude "0" to "3", and width, height and the counts must be parsed before any arithmetic.
 */
public class NewestTopicEntity extends BaseModel {
    /**
     * 用户头像
     * */
    public String                    head_img;
    /**
     * 用户性别
     * */
    public String                    sex;
    /**
     * 话题标题
     * */
    public String                title;
    /**
     * 图片列表
     * */
    public List<String> images;
    /**
     * 话题id
     * */
    public String               topic_id;
    /**
     * 用户id
     * */
    public String               uid;
    /**
     * 用户名
     * */
    public String               user_name;
    /**
     * 地址
     * */
    public String               location;
    /**
     * 用户类型，用于显示等级数据
     * */
    public String               user_type;
    /**
     * 用户等级
     * */
    public String               level_name;
    /**
     * 创建时间
     * */
    public String           create_time;
    /**
     * 回复数
     * */
    public String           reply_num;
    /**
     * 顶数量
     * */
    public String          support_num;
    /**
     * 内容展示
     * */
    public String          show_content;
    /**
     * 图片宽
     */
    public String width;
    /**
     * 图片高
     */
    public String height;
    /**
     * 评论列表
     * */
    public List<SecondCommentItemEntity> reply_list;

    /**
     * 是否为顶贴 1是 0否
     * */
    public String                    is_essence;
    /**
     * 话题类型	1 普通话题	2 红包话题
     * */
    public String          topic_type;

    /**
     * 用户当前表态数量
     * */
    public String                sentiment_num;
    /**
     * 用户当前表态, 0 赞 1 蹲 2 呵呵 3 漂亮
     * */
    public String                attitude;

}
