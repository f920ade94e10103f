/*
 * Groups a list of CreateOrderMasteInfoEntity items with one CreateOrderOtherEntity record; either
 * field stays null until assigned.
 */
package com.ralvato.hlqzww.modular.grabdoll.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

import java.util.List;

public class CreateOrderEntity extends BaseModel {
    /**
     * 提交订单传递的参数数据
     */
    public List<CreateOrderMasteInfoEntity> maste_info;
    /**
     * 提交订单基本信息
     */
    public CreateOrderOtherEntity other;
}
