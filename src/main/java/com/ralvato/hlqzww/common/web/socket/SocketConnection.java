/*
 * Wraps a single Java-WebSocket client and forwards its open, message and close events to a
 * SocketListener. The client field is the only shared state. isConnected, send, close and the swap
 * inside connect all lock on this object, while the blocking wait for the handshake runs outside
 * the lock.
 */
package com.ralvato.hlqzww.common.web.socket;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.util.concurrent.TimeUnit;

/**
 * One WebSocket client connection (Java-WebSocket). connect blocks until the socket is open or
 * has failed, so callers run it off the main thread; a new connect closes the previous one.
 */
public class SocketConnection {

    private static final int CONNECT_TIMEOUT_SECONDS = 10;
    private WebSocketClient client;

    public synchronized boolean isConnected() {
        return client != null && client.isOpen();
    }

    public void connect(String url, final SocketListener listener) throws Exception {
        WebSocketClient newClient = new WebSocketClient(new URI(url)) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                listener.onOpen();
            }

            @Override
            public void onMessage(String message) {
                listener.onMessage(message);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                listener.onClose(code, reason);
            }

            @Override
            public void onError(Exception e) {
            }
        };
        // The old client is closed and the new one stored under a single lock, so send can never
        // reach a client that has been replaced. The wait below stays outside the lock, so send
        // and close are not held up for the whole timeout.
        synchronized (this) {
            close();
            client = newClient;
        }
        // Waits at most CONNECT_TIMEOUT_SECONDS; afterwards, whether the socket opened shows
        // through onOpen or isConnected.
        newClient.connectBlocking(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS);
    }

    public synchronized void send(String message) {
        // A message sent before the socket opens, or after it closes, is dropped without notice.
        if (isConnected()) {
            client.send(message);
        }
    }

    public synchronized void close() {
        if (client != null) {
            client.close();
            client = null;
        }
    }
}
