package com.ralvato.hlqzww.modular.redenvelope.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

import java.util.List;

/**
 * 红包详情
 */

public class RedPacketDetailEntity extends BaseModel {

    /**
     * 状态
     */
    public String status;
    /**
     * 红包金额
     */
    public String packet_money;
    /**
     * 红包详情列表
     */
    public List<RedPacketItemEntity> list;
}
