/*
 * Carries a single award_msg string and nothing else.
 */
package com.ralvato.hlqzww.modular.user.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

public class OpenChestBean extends BaseModel {

    public String award_msg;
}
