/*
 * Shared result type of openRedPacketBox and sendRedPacket; type, name, msg and goods_id all
 * arrive as strings.
 */
package com.ralvato.hlqzww.modular.redenvelope.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

public class OpenBoxEntity extends BaseModel {
    /**
     * 类型  1 文字 2实物
     */
    public String type;


    /**
     * 名称
     */
    public String name;


    /**
     * 内容
     */
    public String msg;

    /**
     * 匹配用的
     */
    public String goods_id;

}
