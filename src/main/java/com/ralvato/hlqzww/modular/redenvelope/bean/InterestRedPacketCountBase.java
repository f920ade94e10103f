/*
 * Response of getInterestRedPacketCount: the bounds and switch arrive as strings, and count holds
 * SelectNumAndSexBean entries.
 */
package com.ralvato.hlqzww.modular.redenvelope.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

import java.util.List;

public class InterestRedPacketCountBase extends BaseModel {

    /**
     * 红包数量上限
     */
    public String red_packet_up;
    /**
     * 红包数量下限
     */
    public String red_packet_down;


    /**
     * 是否开启趣味中心红包
     */
    public String is_switch;

    /**
     * 红包数量和性别
     */
    public List<SelectNumAndSexBean> count;

}
