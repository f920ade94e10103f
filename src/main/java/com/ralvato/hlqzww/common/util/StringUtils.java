/*
 * Two small static string helpers: an emptiness test and the upper-casing used for sign digests.
 */
package com.ralvato.hlqzww.common.util;

import java.util.Locale;

/**
 * String helpers.
 */
public class StringUtils {

    /** True for null or "". */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /** The sign form of a hex digest: upper case. */
    public static String convert(String s) {
        // Locale.US keeps the result the same whatever the device language; under Turkish rules,
        // for one, "i" would not become "I".
        return s.toUpperCase(Locale.US);
    }
}
