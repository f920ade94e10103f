/*
 * Question set returned by getRobRedPacketQuestion, together with the rid it belongs to.
 */
package com.ralvato.hlqzww.modular.redenvelope.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

import java.util.List;

public class QuestionEntity extends BaseModel {

    public List<QuestionItemEntity> list;

    public String rid;
}
