package com.ralvato.hlqzww.modular.community.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

/**
 * 收件箱 未读条数
 */
public class UnreadCountEntity extends BaseModel {
    /**
     * 回复条数
     **/
    public String reply_count;
    /**
     * 赞条数
     **/
    public String praise_count;
    /**
     * 关注条数
     */
    public String attention_count;
}
