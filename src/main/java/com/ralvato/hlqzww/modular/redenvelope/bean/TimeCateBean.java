/*
 * One time category entry from getTimeCateList. All eleven fields are strings, including
 * begin_time and end_time, which share names with robRedPacket's parameters.
 */
package com.ralvato.hlqzww.modular.redenvelope.bean;

import java.io.Serializable;

/**
 * 红包页面时间分类
 */

public class TimeCateBean implements Serializable{
  public String img_url;
  public String now_time;
  public String next_cate_time;
  public String q_num;
  public String put_word;
  public String is_now;
  public String begin_time;
  public String end_time;
  public String before_begin_time;
  public String before_end_time;
  public String sup_time;

}
