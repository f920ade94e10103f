/*
 * One recharge option: its cash amount, images, extra text, card type in pay_type, the server's
 * default flag in selected, and the client-side selection state is_select.
 */
package com.ralvato.hlqzww.modular.capital.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

public class RechargeMoneyItemBean extends BaseModel {
    public String money;
    public String cash; // 充值金额
    public String gift;
    public String extra;
    public String image;
    public String each;
    public String award;
    public String pay_type;//2-周卡 3-月卡
    public String selected;//1-默认选中
    /**
     * Set on the client from selected while the option list is parsed; it is not read from the
     * response.
     */
    public boolean is_select;//是否选中
    public String select_image;

}
