package com.ralvato.hlqzww.modular.community.bean;

/**
 * 话题分享信息
 * */
public class TopicShareInfo {
    /**
     * 分享渠道
     * */
    public String shareChannel;

    /**
     * 分享标题
     * */
    public String shareTitle;

    /**
     * 分享描述，即内容
     * */
    public String shareContent;

    /**
     * 分享图片
     * */
    public String shareImage;
    /**
     * 分享链接
     * */
    public String shareLink;

    /**
     * 分享url链接
     * */
    public String shareUrl;
}
