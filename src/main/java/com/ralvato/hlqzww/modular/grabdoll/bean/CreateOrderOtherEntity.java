/*
 * The single CreateOrderEntity.other record; counts, money and is_send are all strings that
 * callers must parse.
 */
package com.ralvato.hlqzww.modular.grabdoll.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

public class CreateOrderOtherEntity extends BaseModel {

    public String is_send;
    public String code_num;
    public String remark;
    public String all_num;
    public String express_money;

}
