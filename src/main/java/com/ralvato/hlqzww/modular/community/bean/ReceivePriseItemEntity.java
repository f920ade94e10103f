package com.ralvato.hlqzww.modular.community.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

import java.util.List;

/**
 * 收到的赞列表（条目数据）
 * */
public class ReceivePriseItemEntity extends BaseModel {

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
     * 话题id
     * */
    public String               topic_id;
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
     * 内容展示
     * */
    public String          show_content;

}
