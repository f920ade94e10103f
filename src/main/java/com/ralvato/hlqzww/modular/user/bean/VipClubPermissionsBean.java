/*
 * Item bound by VipClubPermissionsAdapter: icon resource ids, two texts and an interest state that
 * decides how the adapter styles the cell.
 */
package com.ralvato.hlqzww.modular.user.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

/**
 *@describe:VIP独享权益
*/

public class VipClubPermissionsBean extends BaseModel {
    public int iconYesId;
    public int iconYesMidId;
    public int iconYesHighId;
    public int iconNoId;
    public String title;
    public String content;
    public int interest; // 0-未对接，1-可领取，2-已领取
}
