package com.ralvato.hlqzww.modular.redenvelope.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

/**
 * 红包详情
 */

public class RedPacketItemEntity extends BaseModel {

    /**
     * 头像
     */
    public String portrait;
    /**
     * 昵称
     */
    public String nickname;
    /**
     * 创建时间
     */
    public String create_time;
    /**
     * 是否抢到
     */
    public String is_get;
    /**
     * 抢红包用户ID
     */
    public String rob_uid;
}
