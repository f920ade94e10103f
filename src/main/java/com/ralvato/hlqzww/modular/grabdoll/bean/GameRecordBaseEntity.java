/*
 * Pairs a num string with a list of GameRecordEntity records; num is stored independently of the
 * list's size.
 */
package com.ralvato.hlqzww.modular.grabdoll.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

import java.util.List;

public class GameRecordBaseEntity extends BaseModel {

    public String num;
    public List<GameRecordEntity> data;

}
