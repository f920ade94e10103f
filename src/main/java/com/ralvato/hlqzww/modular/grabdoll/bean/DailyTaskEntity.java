/*
 * One element of DailyTaskBaseEntity.list; status, type and count are strings, so comparisons
 * against them are textual unless parsed.
 */
package com.ralvato.hlqzww.modular.grabdoll.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

public class DailyTaskEntity extends BaseModel {

    public String award;
    public String desc;
    public String status;
    public String tip;
    public String type;
    public String count;
    public String url;
    public String icon;

}
