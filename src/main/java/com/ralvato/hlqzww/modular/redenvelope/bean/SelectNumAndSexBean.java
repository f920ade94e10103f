/*
 * One count choice in InterestRedPacketCountBase.count; isclick defaults to false.
 */
package com.ralvato.hlqzww.modular.redenvelope.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

public class SelectNumAndSexBean extends BaseModel {

    public boolean isclick;

    public String  count;
}
