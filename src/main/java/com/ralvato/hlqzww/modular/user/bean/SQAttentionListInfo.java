/*
 * Entry type of SQUserInfoBase.attention_list, holding five String fields.
 */
package com.ralvato.hlqzww.modular.user.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

public class SQAttentionListInfo extends BaseModel {
    public String attention_uid;
    public String address;
    public String user_name;
    public String head_img;
    public String sex;
}
