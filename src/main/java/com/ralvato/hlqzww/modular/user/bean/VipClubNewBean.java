/*
 * Same shape as VipClubBean with an added icon_bottom string. Here interest is a list of
 * VipJurisdictionBean objects instead of an int array.
 */
package com.ralvato.hlqzww.modular.user.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

import java.util.List;

/**
 * @describe: vip
 */

public class VipClubNewBean extends BaseModel {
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
    public String rule_url;
    public String more_url;
    public String icon_bottom;
    public List<VipJurisdictionBean> interest;
}
