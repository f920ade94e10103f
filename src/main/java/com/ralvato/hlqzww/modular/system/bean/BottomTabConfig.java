/*
 * Holds one bottom tab's type, label and image as plain strings, with no logic.
 */
package com.ralvato.hlqzww.modular.system.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

/**
 * A bottom tab of the launcher (type: SystemConfig.TAB_TYPE_*).
 */
public class BottomTabConfig extends BaseModel {

    public String type;
    public String name;
    public String img;
}
