/*
 * Groups DollCurrencyBean and DollDataBean lists, one ClickRewardUserInfoBean and a doll count
 * string into one holder.
 */
package com.ralvato.hlqzww.modular.user.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

import java.util.List;

/**
 * @describe: 点击打赏
 */

public class ClickRewardBean extends BaseModel {
    public List<DollCurrencyBean> dollCurrency;
    public List<DollDataBean> dollData;
    public ClickRewardUserInfoBean userInfo;
    public String dollCount;
}
