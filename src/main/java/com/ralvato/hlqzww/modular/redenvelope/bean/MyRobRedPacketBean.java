package com.ralvato.hlqzww.modular.redenvelope.bean;

import java.io.Serializable;

/**
 * One row of MyRobRedPacketBeanBase.list. All three fields are strings.
 */
public class MyRobRedPacketBean implements Serializable {

    /**
     * begin_time (string, optional): 开始时间 ,
     * num (string, optional): 总数量
     * integral (string, optional): 红包金额
     */
    public String begin_time;
    public String num;
    public String integral;

}
