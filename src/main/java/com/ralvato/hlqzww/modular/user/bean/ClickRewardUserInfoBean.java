/*
 * Holds two String fields, amount and portrait, and serves as ClickRewardBean's userInfo.
 */
package com.ralvato.hlqzww.modular.user.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

/**
 * @describe: 用户信息
 */

public class ClickRewardUserInfoBean extends BaseModel {
    public String amount;
    public String portrait;
}
