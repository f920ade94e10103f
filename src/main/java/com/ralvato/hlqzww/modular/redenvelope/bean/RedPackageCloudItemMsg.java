package com.ralvato.hlqzww.modular.redenvelope.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

/**
 * One item of RedPackageCloudMsg.result. In the sample below, the three time fields and status all
 * hold the same text rather than a time, so do not parse them as times. money is a string, for
 * example "24".
 */
public class RedPackageCloudItemMsg extends BaseModel {

    /**
     * 红包ID
     */
    public String rid;

    /**
     * 抢购时间
     */
    public String buy_time_ten;

    /**
     * 距离抢购时间还有2小时
     */
    public String buy_time_two_hour;

    /**
     * 最小额多少钱
     */
    public String money;


    /**
     * 头像
     */
    public String portrait;


    /**
     * 抢购时候前3分钟
     */
    public String before_buy_time;

    /**
     * 级别
     */
    public String level_name;


    /**
     * 昵称
     */
    public String nickname;

    /*
    "rid": "66",
                "buy_time_ten": "关闭",
                "buy_time_two_hour": "关闭",
                "before_buy_time": "关闭",
                "money": "24",
                "status": "关闭",
                "level_name": "赤玉",
                "portrait": "xxxxx",
                "nickname": "xxxxx"
**/
    /**
     * 开关
     */
    public String status;



}
