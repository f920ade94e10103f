/*
 * Summary held in InviteCodeEntity.extra; num and totalMoney are strings, not computed from that
 * list.
 */
package com.ralvato.hlqzww.modular.grabdoll.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

public class InviteRewardExtra extends BaseModel{

    public String num;
    public String totalMoney;
    public String tips;
    public String inviteCode;
}
