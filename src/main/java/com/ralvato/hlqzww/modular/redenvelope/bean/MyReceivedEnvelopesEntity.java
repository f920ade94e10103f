package com.ralvato.hlqzww.modular.redenvelope.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

import java.util.List;

/**
 * Response of getMyReceivedEnvelopes. list holds at most 10 items per page.
 */
public class MyReceivedEnvelopesEntity extends BaseModel {
//    "list"	"array"	"红包列表"
//    "rob_total_money"	"string"	"抢红包总额"
//    "rob_total_num"	"string"	"抢红包总数量"

    public List<ReceivedEnvelopesItemEntity> list;

    public String  rob_total_money;

    public String  rob_total_num;

}
