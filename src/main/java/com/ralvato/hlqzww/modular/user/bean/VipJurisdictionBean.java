/*
 * Element of VipClubNewBean.interest. All eight fields are strings, including status_get and
 * vip_level, so comparisons on them are textual.
 */
package com.ralvato.hlqzww.modular.user.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

/**
 * @describe:vip权限
 */

public class VipJurisdictionBean extends BaseModel {
    public String url;
    public String word_one;
    public String icon_dark;
    public String bright;
    public String word_two;
    public String status_get;
    public String vip_level;
    public String icon_bright;
}
