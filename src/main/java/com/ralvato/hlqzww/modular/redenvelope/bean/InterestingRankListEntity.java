/*
 * Ranking page from the interest ranking calls, pairing the caller's own sort and integral with
 * ranked rows.
 */
package com.ralvato.hlqzww.modular.redenvelope.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

import java.util.List;

public class InterestingRankListEntity extends BaseModel {
    /**
     * 用户的排行
     */
    public String mine_sort;
    /**
     * 用户的积分
     */
    public String mine_integral;

    public List<InterestingRankListItemEntity> list;
}
