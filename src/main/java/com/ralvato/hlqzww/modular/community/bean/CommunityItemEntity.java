package com.ralvato.hlqzww.modular.community.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

import java.util.List;

/**
 * 汇聚（最新、最热、漂亮小姐姐）界面主题信息
 * */
public class CommunityItemEntity extends BaseModel {

    /**
     * 标题条目类型  0 最新  1 热门  2 有图有真相
     * */
    public int title_type;
    /**
     * 条目类型   1 最新  2热门话题   3小姐姐话题  4 推荐用户
     * */
    public int type;
    /**
     * 最新话题 type=1 时有
     * */
    public NewestTopicEntity new_topic;
    /**
     * 最热话题 type=2 时有
     * */
    public NewestTopicEntity hot_topic;

    /**
     * 推荐 小姐姐（话题）列表 type=3 时有
     * */
    public List<PrettyTopicEntity> pretty_list;
    /**
     * 最新话题中的 红包话题列表
     * */
    public List<TopicActivityItemEntity> reward_topic_list;

}
