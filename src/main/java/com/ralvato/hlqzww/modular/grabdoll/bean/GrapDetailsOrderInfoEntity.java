/*
 * The single order_info record inside GrapDetailsEntity, carrying address_id, express_money,
 * addre_name, mobile, remark and send_addres strings.
 */
package com.ralvato.hlqzww.modular.grabdoll.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

public class GrapDetailsOrderInfoEntity extends BaseModel {


    public String address_id;
    public String express_money;
    public String addre_name;
    public String mobile;
    public String remark;
    public String send_addres;

}
