/*
 * Holds one me-page option row's type, label, icon, description and link as plain strings.
 */
package com.ralvato.hlqzww.modular.system.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

/**
 * A row of the "me" page options.
 */
public class OptionsConfig extends BaseModel {

    public String type;
    public String name;
    public String icon;
    public String desc;
    public String url;
}
