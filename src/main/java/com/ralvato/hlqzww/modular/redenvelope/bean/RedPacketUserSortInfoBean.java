/*
 * One row of GrabRedPacketRankBean.list; all six fields are strings, including sort and integral.
 */
package com.ralvato.hlqzww.modular.redenvelope.bean;

import java.io.Serializable;

/**
 * 红包用户排行信息实体
 */

public class RedPacketUserSortInfoBean implements Serializable {
    public String sort;
    public String rob_uid;
    public String integral;
    public String nickname;
    public String portrait;
    public String levelName;
}
