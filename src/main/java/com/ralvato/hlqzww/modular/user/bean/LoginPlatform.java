/*
 * Enumerates the two login platforms, WEXIN and QQ.
 */
package com.ralvato.hlqzww.modular.user.bean;

public enum LoginPlatform {
    WEXIN,
    QQ,
}
