/*
 * One detail line of source, money, status and add_time, all kept as strings.
 */
package com.ralvato.hlqzww.modular.grabdoll.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

public class MyDollCoinDetailEntity extends BaseModel {

    public String source;
    public String money;
    public String status;
    public String add_time;

}
