/*
 * Holds the maintenance notice's title and content as plain strings.
 */
package com.ralvato.hlqzww.modular.system.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

/**
 * The maintenance notice.
 */
public class SystemFixEntity extends BaseModel {

    public String title;
    public String content;
}
