/*
 * Bundles a red-packet ranking tip and the ranked users with the red-packet and activity topic
 * lists of the square topic screen.
 */
package com.ralvato.hlqzww.modular.community.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

import java.util.List;

/**
 * Both topic lists share TopicActivityItemEntity, so topic_type tells the entries apart.
 */
public class TopicAwardEntity extends BaseModel {
    /**
     * 用户红包话题排行---红包数量的tips
     * */
    public String topic_ranking_tips;
    /**
     * 用户红包话题排行---用户列表
     * */
    public List<TopicRankItemEntity> active_ranking_list;
    /**
     * 广场话题界面---红包话题信息 非红包话题用activity_topic
     * */
    public List<TopicActivityItemEntity> award_topic;
    /**
     * 广场话题界面---外部活动话题
     * */
    public List<TopicActivityItemEntity> activity_topic;
}
