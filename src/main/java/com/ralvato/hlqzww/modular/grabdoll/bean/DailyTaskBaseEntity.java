/*
 * Wraps a titled list of DailyTaskEntity items; all_award is stored separately, not computed from
 * the items' award values.
 */
package com.ralvato.hlqzww.modular.grabdoll.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

import java.util.List;

public class DailyTaskBaseEntity extends BaseModel {

    public String title;
    public String suspension_img;
    /**
     * 底部总金额
     */
    public String all_award;
    public List<DailyTaskEntity> list;

}
