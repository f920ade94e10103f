/*
 * Groups one response of community data: a personal image string, banner slides, hot and latest
 * topics as NewestTopicEntity lists, and pretty topics.
 */
package com.ralvato.hlqzww.modular.community.bean;

import com.ralvato.hlqzww.common.base.BaseModel;
import com.ralvato.hlqzww.modular.system.bean.BannerBean;

import java.util.List;

public class CommunityEntity extends BaseModel {
    public String                 personal_img;
    public List<BannerBean>       slides;
    public List<NewestTopicEntity>  hot_topic;
    public List<NewestTopicEntity>  latest_topic;
    public List<PrettyTopicEntity> pretty_topic;
}
