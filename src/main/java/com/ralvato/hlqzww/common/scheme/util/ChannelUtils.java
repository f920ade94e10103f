/*
 * A thin static layer over ClientInfo. Channel and identifier pass straight through, and
 * buildHeaders puts the user agent into a map built for that caller alone.
 */
package com.ralvato.hlqzww.common.scheme.util;

import android.content.Context;

import com.ralvato.hlqzww.common.scheme.support.ClientInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The client's identity for requests, from {@link ClientInfo}: its channel, its device identifier
 * and the request headers (User-Agent).
 */
public class ChannelUtils {

    public static String getChannel(Context context) {
        return ClientInfo.getChannel(context);
    }

    public static String getIdentifier(Context context) {
        return ClientInfo.getDeviceId(context);
    }

    public static Map<String, String> buildHeaders(Context context) {
        // Each call makes a new HashMap, so headers one caller adds never reach another.
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", ClientInfo.getUserAgent(context));
        return headers;
    }
}
