/*
 * Receives the events of one SocketConnection; onOpen is the only hook that has an empty default.
 */
package com.ralvato.hlqzww.common.web.socket;

/**
 * Hooks of a SocketConnection. They run on the socket's own thread.
 */
public abstract class SocketListener {

    public void onOpen() {
    }

    public abstract void onMessage(String message);

    public abstract void onClose(int code, String reason);
}
