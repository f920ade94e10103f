/*
 * Holds a tag and a debug flag set to false. log discards every message.
 */
package com.ralvato.hlqzww.modular.grabdoll.dialog;

public class SocketLogger {

    public static final String TAG = "webSocket";
    public static final boolean DEBUG = false;

    public static void log(String message) {
    }

}
