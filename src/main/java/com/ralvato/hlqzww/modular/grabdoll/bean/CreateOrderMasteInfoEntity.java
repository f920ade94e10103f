/*
 * One item of CreateOrderEntity.maste_info; the count num is held as text, not as a number.
 */
package com.ralvato.hlqzww.modular.grabdoll.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

public class CreateOrderMasteInfoEntity extends BaseModel {

    public String thumb;
    public String create_time;
    public String num;
    public String goods_name;

}
