/*
 * One multiple-choice question inside QuestionEntity.list, identified by qid and holding exactly
 * four option fields, a to d.
 */
package com.ralvato.hlqzww.modular.redenvelope.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

public class QuestionItemEntity extends BaseModel {

    /**
     * 问题的ID
     */
    public String qid;
    /**
     * 问题的标题
     */
    public String title;
    /**
     * 问题答案A
     */
    public String option_a;
    /**
     * 问题答案B
     */
    public String option_b;
    /**
     * 问题答案C
     */
    public String option_c;
    /**
     * 问题答案D
     */
    public String option_d;


}
