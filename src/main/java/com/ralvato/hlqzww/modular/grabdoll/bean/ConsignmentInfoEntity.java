/*
 * One progress entry for ConsignmentExpressEntity.data, with every value, the times included, kept
 * as an unparsed string.
 */
package com.ralvato.hlqzww.modular.grabdoll.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

public class ConsignmentInfoEntity extends BaseModel {
    /***
     * 接收时间
     */
    public String time;
    /***
     * 进度说明
     */

    public String context;
    public String ftime;
  public   String state;
}
