/*
 * Formats a server time given in seconds with a caller's pattern, using the device's default time
 * zone and locale.
 */
package com.ralvato.hlqzww.modular.redenvelope.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats the server's times, which are in seconds.
 */
public class TimeFormatUtils {

    /**
     * @param pattern a SimpleDateFormat pattern, e.g. "HH:mm"
     * @param time    seconds since the epoch
     */
    public static String formatTime(String pattern, long time) {
        // Multiplying by 1000 gives the milliseconds that Date needs.
        return new SimpleDateFormat(pattern).format(new Date(time * 1000L));
    }
}
