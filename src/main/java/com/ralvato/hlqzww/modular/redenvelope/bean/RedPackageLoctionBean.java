/*
 * Position and motion state for one drawn red packet. The direction codes lie in the 100s and the
 * move codes in the 200s, so the two sets never share a value.
 */
package com.ralvato.hlqzww.modular.redenvelope.bean;

import com.ralvato.hlqzww.common.base.BaseModel;

/**
 * ComponentName:红包位置信息实体类
 */
public class RedPackageLoctionBean extends BaseModel{

    //方向类型
    public static final int DIRECTION_LEFT  =101;  //左扩散
    public static final int DIRECTION_RIGHT =102;  //右扩散
    public static final int DIRECTION_UP    =103;  //上扩散
    public static final int DIRECTION_DOWN  =104;  //下扩散
    /**
     * This holds the four direction codes in left, right, up, down order; index 2, for example,
     * gives DIRECTION_UP, 103.
     */
    public static final int[] DIRECTION_LIST={DIRECTION_LEFT,DIRECTION_RIGHT,DIRECTION_UP,DIRECTION_DOWN};

    //移动方式
    public static final int MOVE_LEFT       =201;
    public static final int MOVE_RIGHT      =202;
    public static final int MOVE_UP         =203;
    public static final int MOVE_DOWN       =204;

    public int move_type;   //移动类型

    public int direction;   //扩散路径

    public int left;

    public int top;

    public double angel;    //角度

    public int speed;       //速度

}
