/*
 * mine_num and mine_sort sit beside a list of RankListItemEntity rows, with every rank and count
 * stored as a string.
 */
package com.ralvato.hlqzww.modular.grabdoll.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

import java.util.List;

public class RankListEntity extends BaseModel{
    /**
     * 我的流水次数
     */
    public String mine_num;
    /**
     * 我的排名
     */
    public String mine_sort;
    /**
     * 全部排名
     */
    public List<RankListItemEntity> list;
}
