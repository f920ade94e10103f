/*
 * Bundles one SQUserInfo with its SQAttentionListInfo and SQTopicListInfo lists.
 */
package com.ralvato.hlqzww.modular.user.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

import java.util.List;

public class SQUserInfoBase extends BaseModel {
    public SQUserInfo user_info;
    public List<SQAttentionListInfo> attention_list;
    public List<SQTopicListInfo> topic_list;
}
