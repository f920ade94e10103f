/*
 * One item of GrapDetailsEntity.data; it has GameRecordEntity's fields except code and isChecked,
 * and adds a num string.
 */
package com.ralvato.hlqzww.modular.grabdoll.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

public class GrapDetailsDataEntity extends BaseModel {


    public String id;
    public String machine_id;
    public String room_id;
    public String thumb;
    public String goods_id;
    public String goods_name;
    public String status;
    public String code_num;
    public String money;
    public String is_send;
    public String convert_money;
    public String create_time;
    public String is_appeal;
    public String appeal_info;
    public String video_url;

    /**
     * Kept as text like the other fields, so it must be parsed before any arithmetic.
     */
    public String num;

}
