/*
 * Five share strings; ShareInfoUncacheBean repeats them under uncache_-prefixed names, so the two
 * types can't be read by the same field names.
 */
package com.ralvato.hlqzww.modular.grabdoll.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

public class ShareInfoCacheBean extends BaseModel {
    /**
     * 分享标题
     */
    public String share_title;
    /**
     * 分享内容
     */
    public String share_content;
    /**
     * 分享图标
     */
    public String share_icon;
    /**
     * 分享链接
     */
    public String share_url;
    /**
     * 分享奖励
     */
    public String share_reward;
}
