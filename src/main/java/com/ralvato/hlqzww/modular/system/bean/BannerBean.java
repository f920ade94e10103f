/*
 * Holds one banner slide as three plain strings, with no logic or defaults.
 */
package com.ralvato.hlqzww.modular.system.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

/**
 * A banner slide: image, title and the link a tap opens.
 */
public class BannerBean extends BaseModel {

    public String image;
    public String title;
    public String target_url;
}
