/*
 * Response for the recharge option list, whose cash_money entries the recharge dialog shows as
 * grid options and week or month cards.
 */
package com.ralvato.hlqzww.modular.capital.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

import java.util.List;

public class RechargeMoneyBean extends BaseModel {
    public List<RechargeMoneyItemBean> cash_money;
    public String lid;
    public String distance; // 距离
}
