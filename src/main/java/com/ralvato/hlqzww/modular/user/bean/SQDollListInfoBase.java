/*
 * Groups three lists of SQDollListInfo named hot, my_doll and normal, each null until assigned.
 */
package com.ralvato.hlqzww.modular.user.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

import java.util.List;

public class SQDollListInfoBase extends BaseModel {
    public List<SQDollListInfo> hot;
    public List<SQDollListInfo> my_doll;
    public List<SQDollListInfo> normal;
}
