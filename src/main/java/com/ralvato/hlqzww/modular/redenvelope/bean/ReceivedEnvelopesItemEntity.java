package com.ralvato.hlqzww.modular.redenvelope.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

/**
 * One row of MyReceivedEnvelopesEntity.list. Every field is a string, including the ids and
 * rob_time.
 */
public class ReceivedEnvelopesItemEntity extends BaseModel {
//        "id"	"string"	"ID"
//        "rob_time"	"string"	"抢时间"
//        "rob_uid"	"string"	"抢用户ID"
//        "title"	"string"	"标题"
//        "integral"	"string"	"金额成功才有"
//        "send_nickname"	"string"	"发送人昵称"
//        "send_portrait"	"string"	"发送人头像"

    public String id;

    public String rob_time;

    public String rob_uid;

    public String title;

    /**
     * Set only for a successful grab, so check for empty before parsing.
     */
    public String integral;

    public String send_nickname;

    public String send_portrait;
}
