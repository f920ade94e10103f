/*
 * A reason string paired with a selection flag that starts false.
 */
package com.ralvato.hlqzww.modular.grabdoll.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

public class ReasonEntity extends BaseModel {
    public String reason;
    public boolean isChecked;
}
