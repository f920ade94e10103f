/*
 * Same five values as ShareInfoCacheBean, but every field carries an uncache_ prefix, so code
 * written against one type cannot read the other.
 */
package com.ralvato.hlqzww.modular.grabdoll.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

public class ShareInfoUncacheBean extends BaseModel {
    /**
     * 分享标题
     */
    public String uncache_share_title;
    /**
     * 分享内容
     */
    public String uncache_share_content;
    /**
     * 分享图标
     */
    public String uncache_share_icon;
    /**
     * 分享链接
     */
    public String uncache_share_url;
    /**
     * 分享奖励
     */
    public String uncache_share_reward;
}
