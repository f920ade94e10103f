package com.ralvato.hlqzww.modular.community.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

/**
 * 发布帖子成功-事件bean
 * */
public class PublishSuccessEventEntity extends BaseModel {
}
