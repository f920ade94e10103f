/*
 * Holds a WeChat user profile: openId, unionId, nickname, gender, location parts and an icon URL,
 * all as strings.
 */
package com.ralvato.hlqzww.modular.user.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

public class WeChatBean extends BaseModel {
    public String openId;
    public String unionId;
    public String nickName;
    public String gender;
    public String country;
    public String province;
    public String city;
    public String iconUrl;
}
