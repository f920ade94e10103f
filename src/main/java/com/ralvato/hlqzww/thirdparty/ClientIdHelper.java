/*
 * Supplies the push client id; every call returns an empty string, whatever the context.
 */
package com.ralvato.hlqzww.thirdparty;

import android.content.Context;

/**
 * 推送客户端标识
 */
public class ClientIdHelper {

    /**
     * The push client id of this install. The app carries no push SDK, so no id is registered and
     * the id is empty.
     */
    public static String getClientId(Context context) {
        return "";
    }
}
