/*
 * One image with its target_url, both plain strings.
 */
package com.ralvato.hlqzww.modular.grabdoll.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

public class SlideEntity extends BaseModel {

    public String target_url;
    public String image;

}
