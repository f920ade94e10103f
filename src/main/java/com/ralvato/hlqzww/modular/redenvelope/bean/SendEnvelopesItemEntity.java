/*
 * One sent red packet row in MySendEnvelopesEntity.list. Count, money, time and status are all
 * strings that need parsing for arithmetic.
 */
package com.ralvato.hlqzww.modular.redenvelope.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

public class SendEnvelopesItemEntity extends BaseModel {

    /**
     * ID
     */
    public String id;

    /**
     * 红包标题
     */
    public String title;

    /**
     * 约会时间
     */
    public String begin_time;


    /**
     * 红包总数量
     */
    public String packet_num;

    /**
     * 红包总金额
     */
    public String packet_money;

    /**
     * 状态
     */
    public String status;
}
