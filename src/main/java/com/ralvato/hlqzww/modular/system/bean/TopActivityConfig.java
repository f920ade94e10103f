/*
 * Holds one top-row entry's icon, type and link as plain strings; the type is compared as text.
 */
package com.ralvato.hlqzww.modular.system.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

/**
 * An activity entry of the home top row (type "1" gets the pointing hand).
 */
public class TopActivityConfig extends BaseModel {

    public String icon;
    public String type;
    public String target_url;
}
