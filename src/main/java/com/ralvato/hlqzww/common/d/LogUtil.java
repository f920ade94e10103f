/*
 * Routes the app's log lines to android.util.Log under one tag, with several method names sharing
 * each level.
 */
package com.ralvato.hlqzww.common.d;

import android.util.Log;

/**
 * The app's log lines, under one tag. A null message (e.g. an exception's) is logged as "null".
 */
public class LogUtil {
    private static final String TAG = "hlqzww";

    public static void debug(String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        debug(msg);
    }

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void print(String msg) {
        log(msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        error(msg);
    }

    public static void logError(String msg) {
        error(msg);
    }
}
