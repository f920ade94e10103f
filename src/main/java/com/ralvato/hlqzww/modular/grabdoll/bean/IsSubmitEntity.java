/*
 * Three strings; invite is text, not a boolean, so callers compare its value instead of testing
 * it.
 */
package com.ralvato.hlqzww.modular.grabdoll.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

public class IsSubmitEntity  extends BaseModel{

    /**
     * 是否填写邀请码
     */
    public String invite;
    /***
     * 邀请码
     */
    public String invite_code;
    /***
     * 我邀请获得的金额
     */
    public String money;
}
