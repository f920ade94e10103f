/*
 * Flat holder whose fields largely overlap GameRecordEntity, adding levelName, uid, space_time,
 * portrait and nickname; every field is a string that may be null.
 */
package com.ralvato.hlqzww.modular.grabdoll.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

public class GrabInfoEntity extends BaseModel {

    public String levelName;

    public String uid;
    public String code;
    public String code_num;
    public String money;
    public String machine_id;
    public String room_id;
    public String convert_money;
    public String space_time;
    public String thumb;
    public String goods_name;
    /**
     * 发货状态
     */
    public String is_send;
    public String video_url;
    public String portrait;
    public String nickname;
    public String status;
    public String is_appeal;


}
