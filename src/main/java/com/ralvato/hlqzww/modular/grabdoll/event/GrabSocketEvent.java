/*
 * Immutable holder that pairs a WebSocketMode with the frame's JSON payload. Subscribers branch on
 * getMode and read their fields from getData.
 */
package com.ralvato.hlqzww.modular.grabdoll.event;

import org.json.JSONObject;

/**
 * EventBus event for a socket frame: its mode and its "result" object.
 */
public class GrabSocketEvent {
    private final WebSocketMode mode;
    private final JSONObject data;

    public GrabSocketEvent(WebSocketMode mode, JSONObject data) {
        this.mode = mode;
        this.data = data;
    }

    public WebSocketMode getMode() {
        return mode;
    }

    public JSONObject getData() {
        return data;
    }
}
