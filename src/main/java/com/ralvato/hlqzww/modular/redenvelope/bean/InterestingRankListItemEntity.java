/*
 * One ranked row inside InterestingRankListEntity.list. Every field is a String, so sort and
 * integral must be parsed before any numeric comparison.
 */
package com.ralvato.hlqzww.modular.redenvelope.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

public class InterestingRankListItemEntity extends BaseModel {

    /**
     * 积分
     */
    public String integral;

    /**
     * 等级
     */
    public String levelName;

    /**
     * 头像
     */
    public String portrait;

    /**
     * 昵称
     */
    public String nickname;

    /**
     * 用户ID
     */
    public String rob_uid;

    /**
     * 排行
     */
    public String sort;

    /**
     * 我的 排名
     */
    public String mine_sort;

    /**
     * 我的积分
     */
    public String mine_integral;
}
