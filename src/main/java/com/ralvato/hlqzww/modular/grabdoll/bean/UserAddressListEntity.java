/*
 * One address record of status, id, truename, mobile, province, city, county, address and code
 * strings.
 */
package com.ralvato.hlqzww.modular.grabdoll.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

public class UserAddressListEntity extends BaseModel {

    public String status;
    public String id;
    public String truename;
    public String mobile;
    public String province;
    public String city;
    public String county;
    public String address;
    public String code;
}
