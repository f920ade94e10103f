/*
 * Type of SQUserInfoBase.user_info, made up only of String fields. Counts such as fans_num and
 * post_num, dates such as birth, and flags such as is_attention are all held as text and need
 * parsing by the caller.
 */
package com.ralvato.hlqzww.modular.user.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

public class SQUserInfo extends BaseModel {
    public String doll_name;
    public String head_img;
    public String constellations;
    public String add_time;
    public String id;
    public String doll_id;
    public String address;
    public String user_name;
    public String status;
    public String fans_num;
    public String sex;
    public String album;
    public String post_num;
    public String age;
    public String uid;
    public String reward_num;
    public String coming_days;
    public String sentiment_num;
    public String type;
    public String birth;
    public String incontinence_end_time;
    public String update_time;
    public String motto;
    public String level_name;
    public String create_time;
    public String is_attention;
}
