/*
 * Holds one room category's id, name and default icon as plain strings.
 */
package com.ralvato.hlqzww.modular.system.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

/**
 * A room category of the home tabs.
 */
public class RoomClassify extends BaseModel {

    public String cid;
    public String name;
    public String default_icon;
}
