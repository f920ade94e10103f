/*
 * Unlike the other beans it implements Serializable directly instead of extending BaseModel, and
 * holds three strings.
 */
package com.ralvato.hlqzww.modular.grabdoll.bean;

import java.io.Serializable;

public class PopWindowEntity implements Serializable{
    /**
     * 图片弹窗URL
     */
    public String pop_window_img;
    /**
     * 跳转url
     */
    public String target_url;
    /**
     * 用户分组
     */
    public  String user_group;

}
