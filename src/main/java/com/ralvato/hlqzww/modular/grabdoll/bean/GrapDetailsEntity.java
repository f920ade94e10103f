/*
 * Top-level holder combining order_id, surplus, one GrapDetailsOrderInfoEntity and a list of
 * GrapDetailsDataEntity items.
 */
package com.ralvato.hlqzww.modular.grabdoll.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

import java.util.List;

public class GrapDetailsEntity extends BaseModel {

    /**
     * 订单的ID
     */
    public String order_id;
    /**
     * 我剩余的可提交数量
     */
    public String surplus;
    public GrapDetailsOrderInfoEntity order_info;
    public List<GrapDetailsDataEntity> data;
}
