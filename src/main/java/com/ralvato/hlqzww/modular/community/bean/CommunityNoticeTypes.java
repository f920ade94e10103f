package com.ralvato.hlqzww.modular.community.bean;

/**
 * 消息中心入口通知类型
 * */
public class CommunityNoticeTypes {
    /**
     * 回复我的
     * */
    public static final int TYPE_REPLY 	= 1001;
    /**
     * 收到的赞
     * */
    public static final int TYPE_PRAISE 	= 1002;
    /**
     * 关注我的
     * */
    public static final int TYPE_ATTENTION 	= 1003;

    /**
     * 通知文案
     * */
    public String noticeText;
    /**
     * 通知条数
     * */
    public int unreadCount;
    /**
     * 通知类型
     * */
    public int noticeFlag;
}
