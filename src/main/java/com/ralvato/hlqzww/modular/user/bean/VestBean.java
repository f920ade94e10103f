/*
 * Item type shown by VestAdapter, holding aid, portrait and nickname strings.
 */
package com.ralvato.hlqzww.modular.user.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

public class VestBean extends BaseModel {
    public String aid;
    public String portrait;
    public String nickname;
}
