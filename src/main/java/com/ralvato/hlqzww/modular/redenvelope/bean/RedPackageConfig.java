/*
 * Red packet settings kept entirely as strings, so bounds, answer time and problem count must be
 * parsed before they are used as numbers.
 */
package com.ralvato.hlqzww.modular.redenvelope.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

public class RedPackageConfig extends BaseModel {


    /**
     * 红包数量下限
     */
    public String red_packet_down;

    /**
     * 游戏播报规则,
     */
    public String red_packet_tips;

    /**
     * 游戏练手经验，分隔符 |
     */
    public String red_packet_rob_rule;

    /**
     * 红包数量上限
     */
    public String red_packet_up;

    /**
     * 红包答案时间
     */
    public String red_packet_answer_time;

    /**
     * 红包问题数量
     */
    public String red_packet_problem_count;

}
