/*
 * Response of getMyRobRedPacket: count and sum totals as strings, plus a list of
 * MyRobRedPacketBean rows.
 */
package com.ralvato.hlqzww.modular.redenvelope.bean;

import java.io.Serializable;
import java.util.List;

public class MyRobRedPacketBeanBase implements Serializable{

    /**
     *   "count": "4",
     "sum": "18",
     *
     */
    public String count;
    public String sum;
    /**
     * MyRobRedPacketBean类
     */
    public List<MyRobRedPacketBean> list;
}
