package com.ralvato.hlqzww.modular.redenvelope.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 抢红包排行榜数据实体
 */

public class GrabRedPacketRankBean implements Serializable{

    /**
     * 用户积分
     */
    public String mine_integral;

    /**
     * 用户排名
     */
    public String mine_sort;


    /**
     * RedPacketUserSortInfoBean实体类
     */
    public List<RedPacketUserSortInfoBean> list;
}
