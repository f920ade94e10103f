/*
 * Carries one topic's title, image list, author id, name and type, creation time, reply and
 * support counts, display text and topic type as public fields with no behaviour.
 */
package com.ralvato.hlqzww.modular.community.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

import java.util.List;

/**
 * Every value is a String, so counts and the type flag (1 ordinary, 2 red-packet) must be parsed
 * or compared as text.
 */
public class HotTopicEntity extends BaseModel {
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
     * 用户类型
     * */
    public String               user_type;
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
     * 话题内容
     * */
    public String          show_content;
    /**
     * 话题类型	1 普通话题	2 红包话题
     * */
    public String          topic_type;
}
