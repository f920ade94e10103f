/*
 * One entry of InviteCodeEntity.data; add_time and money stay unparsed strings.
 */
package com.ralvato.hlqzww.modular.grabdoll.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

public class InviteUserInfoEntity extends BaseModel{

    public String uid;
    public String nickname;
    public String portrait;
    public String add_time;
    public String money;
    public String invite_code;
}
