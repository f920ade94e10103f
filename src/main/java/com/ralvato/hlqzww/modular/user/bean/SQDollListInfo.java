/*
 * Entry of the SQDollListInfoBase lists, with id, name and is_hot all held as strings.
 */
package com.ralvato.hlqzww.modular.user.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

public class SQDollListInfo extends BaseModel {

    public String id;
    public String name;
    public String is_hot;
}
