/*
 * Holds one decoded server reply; result stays a Gson JsonElement so that callers can decode it
 * later into whatever type they need.
 */
package com.ralvato.hlqzww.common.web.api;

import com.google.gson.JsonElement;

/**
 * The server's reply: {code, msg, result}. result stays JSON, so its toString() is the raw JSON
 * that ApiClient hands to Gson and to onRawSuccess.
 */
public class ApiResponse {
    public String code;
    public String msg;
    public JsonElement result;
}
