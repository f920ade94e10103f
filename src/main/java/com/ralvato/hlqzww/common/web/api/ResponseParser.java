/*
 * Turns a JSON reply body into an object of the given class with a default Gson.
 */
package com.ralvato.hlqzww.common.web.api;

import com.google.gson.GsonBuilder;

/**
 * Parses a reply body with Gson.
 */
public class ResponseParser {

    public static <T> T parse(String json, Class<T> type) {
        return new GsonBuilder().create().fromJson(json, type);
    }
}
