/*
 * Flat holder of twelve String fields for one reward entry; numeric values such as count and uid
 * are kept as strings too.
 */
package com.ralvato.hlqzww.modular.user.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

public class RewardListBean extends BaseModel {
    public String location;
    public String create_time;
    public String user_name;
    public String uid;
    public String sex;
    public String count;
    public String goods_name;
    public String reward_id;
    public String tid;
    public String level_name;
    public String source;
    public String head_img;
}
