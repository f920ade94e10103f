/*
 * Single-method interface whose onDone takes no arguments and returns nothing.
 */
package com.ralvato.hlqzww.modular.user.callback;

public interface Callback {
    void onDone();
}
