/*
 * Response of getUserCateRedCount: a num and an integral, both strings.
 */
package com.ralvato.hlqzww.modular.redenvelope.bean;

import java.io.Serializable;

public class UserCateRedCountBean implements Serializable{
  public String num;
  public String integral;
}
