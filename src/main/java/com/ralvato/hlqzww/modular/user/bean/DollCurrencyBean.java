/*
 * List item of ClickRewardBean.dollCurrency: three strings plus an isChecked flag that is false by
 * default.
 */
package com.ralvato.hlqzww.modular.user.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

/**
 * @describe: 打赏类币
 */

public class DollCurrencyBean extends BaseModel {
    public boolean isChecked;
    public String count;
    public String image;
    public String title;
}
