/*
 * Minimal topic card with title and images, used by CommunityEntity and CommunityItemEntity.
 */
package com.ralvato.hlqzww.modular.community.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

import java.util.List;

public class PrettyTopicEntity extends BaseModel {

    /**
     * 话题标题
     * */
    public String                title;
    /**
     * 图片列表
     * */
    public List<String> images;

    /**
     * Id kept as text.
     */
    public String               topic_id;

}
