/*
 * One ranked user in TopicAwardEntity.active_ranking_list, every field held as a String.
 */
package com.ralvato.hlqzww.modular.community.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

public class TopicRankItemEntity extends BaseModel {
    /**
     * 用户id
     * */
    public String uid;

    /**
     * Rank position as text.
     */
    public String rank;

    public String nickname;

    public String portrait;

    public String is_attention;

    public String sex;
}
