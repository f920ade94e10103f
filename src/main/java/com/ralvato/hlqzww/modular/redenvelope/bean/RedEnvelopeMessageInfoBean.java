package com.ralvato.hlqzww.modular.redenvelope.bean;

import java.io.Serializable;

/**
 * 红包相关提示 反馈Model
 */

public class RedEnvelopeMessageInfoBean implements Serializable {

    /**
     * "content"	"string"	"匹配内容"
     */
    public String content;
}
