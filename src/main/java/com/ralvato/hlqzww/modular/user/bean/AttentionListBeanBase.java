/*
 * Wraps a list of AttentionListBean entries together with a count kept as a String.
 */
package com.ralvato.hlqzww.modular.user.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

import java.util.List;

public class AttentionListBeanBase extends BaseModel {
    public String count;
    public List<AttentionListBean> list;


}
