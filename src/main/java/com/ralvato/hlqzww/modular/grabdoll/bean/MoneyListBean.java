/*
 * One selectable amount option; selected is a string flag, and money, award, cash and gift are
 * unparsed text.
 */
package com.ralvato.hlqzww.modular.grabdoll.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

public class MoneyListBean extends BaseModel {

    public String money;
    public String text;
    public String image;
    public String select_image;
    public String selected;
    public String award;
    public String cash;
    public String gift;
}
