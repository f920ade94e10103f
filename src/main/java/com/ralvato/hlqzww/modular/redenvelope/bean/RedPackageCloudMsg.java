/*
 * Response of getRedPacketList; its entries sit in result, not in a field named list.
 */
package com.ralvato.hlqzww.modular.redenvelope.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

import java.util.List;

public class RedPackageCloudMsg extends BaseModel{

    /**
     * 红包数量
     */
    public String packet_count;

    public List<RedPackageCloudItemMsg> result;
}
