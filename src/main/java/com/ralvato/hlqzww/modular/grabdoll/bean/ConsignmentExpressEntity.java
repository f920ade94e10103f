/*
 * Public text fields for one shipment plus a list of ConsignmentInfoEntity entries; nothing here
 * orders, filters or validates that list.
 */
package com.ralvato.hlqzww.modular.grabdoll.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

import java.util.List;

public class ConsignmentExpressEntity extends BaseModel {
    /**
     * 快递公司
     */
    public String express_company;
    /**
     * 快递号
     */
    public String track_num;
    /**
     * 快递状态信息
     */
    public String state;
    /***
     * 发展信息列表
     */
    public List<ConsignmentInfoEntity> data;



}
