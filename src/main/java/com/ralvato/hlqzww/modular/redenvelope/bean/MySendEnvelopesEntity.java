/*
 * Response of getMySendEnvelopes, combining the sender's profile and running totals with one page
 * of rows requested ten at a time.
 */
package com.ralvato.hlqzww.modular.redenvelope.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

import java.util.List;

public class MySendEnvelopesEntity extends BaseModel {

    /**
     * The rows of the current page; the totals in the other fields are separate values, not sums
     * of this list.
     */
    public List<SendEnvelopesItemEntity> list;

    /**
     * 发送累积数量
     */
    public String total_num;

    /**
     * 发送累积总额
     */
    public String total_money;

    /**
     * 昵称
     */
    public String nickname;

    /**
     * 头像
     */
    public String portrait;

    /**
     * 用户ID
     */
    public String uid;

    /**
     * 用户累积发红包属于那个金粉级别
     */
    public String amount;

    /**
     * 发红包次数
     */
    public String number_times;
}
