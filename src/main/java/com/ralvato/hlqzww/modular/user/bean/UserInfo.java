/*
 * Holds one user's profile as eleven public String fields, numeric ones such as amount and grabNum
 * included; the class itself sets none of them.
 */
package com.ralvato.hlqzww.modular.user.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

/**
 *@describe:用户信息
*/
public class UserInfo extends BaseModel{
    public String cid;
    public String mobile;
    public String grabNum;
    public String goodNum;
    public String robPacketNum;
    public String amount;
    public String levelName;
    public String nextLevelName;
    public String levelIcon;
    public String portrait;
    public String nickname;
}
