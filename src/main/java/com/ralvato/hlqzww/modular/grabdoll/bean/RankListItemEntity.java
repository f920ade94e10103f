/*
 * One row of RankListEntity.list; sort is a string, so ordering rows by it compares text and puts
 * "10" before "9".
 */
package com.ralvato.hlqzww.modular.grabdoll.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

public class RankListItemEntity extends BaseModel{

    public String uid;
    public String nickname;
    public String portrait;
    /**
     * 排名
     */
    public String sort;
    /**
     * 流水
     */
    public String num;
    /**
     * 等级后缀
     */
    public String levelName;

}
