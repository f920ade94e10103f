/*
 * Shorter record sharing gid, name, thumb, status, amount and invented_rid with HouseDetailEntity,
 * and adding rid, tag and the video and cover fields.
 */
package com.ralvato.hlqzww.modular.grabdoll.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

public class HouseEntity extends BaseModel{

    public String rid;
    public String gid;
    public String name;
    public String thumb;
    public String status;
    public String amount;
    public String tag;
    /**
     * 是否随机分配房间
     */
    public String is_rand_distribution ;

    public String video_positive;
    public String video_reverse;
    public String cover_map;
    public String invented_rid;
}
