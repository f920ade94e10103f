/*
 * Entry type of SQUserInfoBase.topic_list. Every field is a String, including coordinates, counts
 * and flags such as is_essence, so numeric use needs parsing first.
 */
package com.ralvato.hlqzww.modular.user.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

public class SQTopicListInfo extends BaseModel {
    public String latitude;
    public String video_url;
    public String reply_num;
    public String location;
    public String support_num;
    public String images;
    public String longitude;
    public String id;
    public String content;
    public String show_content;
    public String title;
    public String topic_type;
    public String reject_reason;
    public String is_essence;
    public String uid;
    public String status;
    public String create_time;
    public String modify_time;
    public String link;
}
