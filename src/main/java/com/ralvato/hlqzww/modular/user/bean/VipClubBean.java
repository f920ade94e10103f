/*
 * Holds VIP club data with per-level interest as an int array. VipClubNewBean keeps the same
 * fields but turns interest into a VipJurisdictionBean list.
 */
package com.ralvato.hlqzww.modular.user.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

/**
 *@describe:vip
*/

public class VipClubBean extends BaseModel {
    /**
     * vip1->vip8 各级奖励
     */
    public int[] chest;
    /**
     * vip充值说明
     */
    public String[] recharge_word;
    /**
     * 距离下级还差***
     */
    public String distance;
    /**
     * interest 各级权益
     */
    public int[] interest;
    public String rule_url;
    public String more_url;
}
