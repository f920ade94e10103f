/*
 * One text entry in the list that getRobMessage delivers.
 */
package com.ralvato.hlqzww.modular.redenvelope.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

public class RobMessageItemEntity extends BaseModel {
    /**
     * 内容
     */
    public String content;
}
