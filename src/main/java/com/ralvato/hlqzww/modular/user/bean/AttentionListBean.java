/*
 * Plain data holder with six public String fields for one entry of the list carried by
 * AttentionListBeanBase.
 */
package com.ralvato.hlqzww.modular.user.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

/**
 * @describe: 关注列表
 */

public class AttentionListBean extends BaseModel {

    public String head_img;
    public String level_name;
    public String sex;
    public String address;
    public String attention_uid;
    public String user_name;
}
