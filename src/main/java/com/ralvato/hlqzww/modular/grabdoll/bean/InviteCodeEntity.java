/*
 * Pairs a list of InviteUserInfoEntity records with one InviteRewardExtra summary object.
 */
package com.ralvato.hlqzww.modular.grabdoll.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

import java.util.List;

public class InviteCodeEntity extends BaseModel {
    public List<InviteUserInfoEntity> data;
    public InviteRewardExtra extra;


}
