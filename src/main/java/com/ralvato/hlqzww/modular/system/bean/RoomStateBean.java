/*
 * Pairs a room id with its status, both kept as plain strings, with no logic.
 */
package com.ralvato.hlqzww.modular.system.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

/**
 * The state of one room (rid) in the room list.
 */
public class RoomStateBean extends BaseModel {

    public String rid;
    public String status;
}
