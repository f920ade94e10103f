/*
 * List item of ClickRewardBean.dollData, with six String fields and an isChecked flag that
 * defaults to false.
 */
package com.ralvato.hlqzww.modular.user.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

/**
 * @describe: 娃娃数据 用户身上拥有的娃娃列表
 */

public class DollDataBean extends BaseModel {
    public String grap_info_id;
    public String goods_name;
    public String money;
    public String code_num;
    public String thumb;
    public String goods_id;
    public boolean isChecked;
}
