/*
 * Flat holder for one detail record: pricing, status and descriptive strings, an image list, and
 * share fields named like those of InviteShareEntity.
 */
package com.ralvato.hlqzww.modular.grabdoll.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

import java.util.List;

public class HouseDetailEntity  extends BaseModel {

    public String amount;
    public String code;
    public String deviceType;
    public String discountAmount;
    public String gid;
    public String introduction;
    public String levelName;
    public String name;
    public String status;
    public String tid;
    public String thumb;
    /**
     * A string rather than a boolean, so any check on it has to compare text.
     */
    public String checkGameRoomAuth;
    /**
     * The only collection field; it stays null, not empty, when never assigned.
     */
    public List<String> images;
    public String invented_rid;
    /**
     * 摄像头直播地址
     */
    public String monitorAddress;

    /**
     * 分享标题
     */
    public String share_title;
    /**
     * 分享内容
     */
    public String share_content;
    /**
     * 分享图标
     */
    public String share_icon;
    /**
     * 分享链接
     */
    public String share_url;
}
