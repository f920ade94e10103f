/*
 * Reads and writes strings and booleans in a single private SharedPreferences file, opened by name
 * on each call. Several method names share the same put.
 */
package com.ralvato.hlqzww.common.d;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one key-value store (SharedPreferences file {@link #FILE}).
 */
public class SpUtils {
    public static final String FILE = "hlqzww_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply makes the value visible to the next getString at once, and writes it to disk
        // asynchronously.
        prefs(context).edit().putString(key, value).apply();
    }

    public static void save(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static void put(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
