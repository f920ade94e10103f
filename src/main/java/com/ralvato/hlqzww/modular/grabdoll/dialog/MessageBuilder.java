/*
 * Serialises a mode and optional key/value pairs into one JSON string of the form
 * {"mode":...,"result":{...}}, used for socket messages.
 */
package com.ralvato.hlqzww.modular.grabdoll.dialog;

import android.text.TextUtils;
import android.util.Pair;

import org.json.JSONObject;

public class MessageBuilder {

    private static final String KEY_MODE = "mode";
    private static final String KEY_RESULT = "result";

    /**
     * Pairs with an empty or null key or value are skipped. For example, build("leaveRoom",
     * ("uid","7"), ("rid","")) gives {"mode":"leaveRoom","result":{"uid":"7"}}. Only an explicit
     * null array leaves out "result". Any exception, such as a null pair, makes the method return
     * "".
     */
    public static String build(String mode, Pair<String, String>... pairs) {
        String result = "";
        try {
            JSONObject json = new JSONObject();
            json.put(KEY_MODE, mode);
            if (pairs != null) {
                JSONObject jResult = new JSONObject();
                for (Pair<String, String> pair : pairs) {
                    if (TextUtils.isEmpty(pair.first) || TextUtils.isEmpty(pair.second)) continue;
                    jResult.put(pair.first, pair.second);
                }
                json.put(KEY_RESULT, jResult);
            }
            result = json.toString();
        } catch (Exception e) {
        }
        return result;
    }

}
