/*
 * Keeps one websocket connection for the doll machine device and turns its JSON frames into
 * GameCommands events. The single instance owns a SocketConnection created once in the
 * constructor. connect opens it with an address the caller supplies, send writes frames, and
 * onMessage parses each incoming frame and hands its mode and result to
 * GameCommands.dispatchEvent. Connecting and sending both run inside BackgroundTask objects. The
 * caller learns about open and close only through ConnectCallback, so it has to wait for
 * onConnected before relying on send.
 */
package com.ralvato.hlqzww.modular.grabdoll.socket;

import android.text.TextUtils;

import com.ralvato.hlqzww.ApplicationEntrance;
import com.ralvato.hlqzww.common.d.LogUtil;
import com.ralvato.hlqzww.common.d.SpUtils;
import com.ralvato.hlqzww.common.theadpool.BackgroundTask;
import com.ralvato.hlqzww.common.web.socket.SocketConnection;
import com.ralvato.hlqzww.common.web.socket.SocketListener;
import com.ralvato.hlqzww.modular.grabdoll.dialog.GameCommands;
import com.ralvato.hlqzww.modular.grabdoll.dialog.SocketLogger;

import org.json.JSONObject;

public class DeviceSocketManager {
    /**
     * Created when the class loads and never reassigned, so getInstance always returns this one
     * object and every caller shares one socket.
     */
    private static DeviceSocketManager INSTANCE = new DeviceSocketManager();

    private DeviceSocketManager() {
        if (socket == null) {
            socket = new SocketConnection();
        }
    }

    public static DeviceSocketManager getInstance() {
        return INSTANCE;
    }

    private SocketConnection socket;
    private static final String MODE_KEY = "mode";
    private static final String RESULT_KEY = "result";

    /**
     * Delegates to the shared SocketConnection; the null guard returns false instead of throwing.
     */
    public boolean isConnected() {
        return socket != null ? socket.isConnected() : false;
    }

    public void connect(final String address, final ConnectCallback callback) {
        try {
            new BackgroundTask() {

                @Override
                public Object doInBackground(Object... params) {
                    try {
                        // Both values are read inside the task, so each connect uses whatever is
                        // stored when the task runs, not when connect was called.
                        String deviceId = SpUtils.getString(ApplicationEntrance.getInstance(), "sp_device_id", "");
                        String token = SpUtils.getString(ApplicationEntrance.getInstance(), "sp_identifier_token", "");
                        String url = "";
                        if (!TextUtils.isEmpty(address)) {
                            url = address;
                        }

                        if (!TextUtils.isEmpty(url)) {
                            socket.connect("ws://" + url + "?token=" + token + "&identifier=" + deviceId, new SocketListener() {
                                @Override
                                public void onOpen() {
                                    // The open is logged before the callback runs; a null callback
                                    // is allowed and simply skipped.
                                    super.onOpen();
                                    SocketLogger.log("娃娃机设备长连接连接成功");
                                    if (callback != null) {
                                        callback.onConnected();
                                    }
                                }

                                @Override
                                public void onMessage(String msg) {
                                    // Every frame goes through the manager's own parser rather
                                    // than being handled in the listener.
                                    DeviceSocketManager.this.onMessage(msg);
                                }

                                @Override
                                public void onClose(int code, String reason) {
                                    SocketLogger.log("娃娃机设备长连接关闭code:" + code + "onClose:" + reason);
                                    if (callback != null) {
                                        callback.onClosed();
                                    }
                                }
                            });

                        }
                    } catch (Exception e) {
                        // An exception while building or opening the connection ends the task
                        // here; it is logged and never reaches the callback.
                        SocketLogger.log("娃娃机设备长连接连接异常:" + e.getMessage());
                    }
                    return null;
                }
            }.execute();
        } catch (Exception e) {

        }
    }

    /**
     * Closes only when isConnected reports true, so calling it on an idle socket does nothing.
     */
    public void disconnect() {
        if (isConnected() && socket != null) {
            socket.close();
        }
    }

    /**
     * Logs every message first, even ones that are then dropped; the task sends only when the
     * socket reports connected and the message is non-empty, and otherwise discards it without
     * queuing.
     */
    public void send(final String message) {
        SocketLogger.log("娃娃机设备长连接发送:" + message);
        new BackgroundTask() {
            @Override
            public Object doInBackground(Object... params) {
                if (socket != null && socket.isConnected()) {
                    if (!TextUtils.isEmpty(message)) {
                        socket.send(message);
                    }
                }
                return null;
            }
        }.execute();
    }

    /**
     * Expects a frame such as {"mode":"m","result":{...}} and calls
     * GameCommands.dispatchEvent("m", result). Frames with no mode key, or with an empty mode, are
     * ignored. A non-JSON frame, or a mode with no result object, makes the JSON calls throw; the
     * message is printed through LogUtil and the frame is dropped.
     */
    private void onMessage(String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            if (jsonObject != null) {
                SocketLogger.log("娃娃机设备接收监听:" + jsonObject.toString());
            }
            boolean hasMode = jsonObject.has(MODE_KEY);
            if (hasMode) {
                String mode = jsonObject.getString(MODE_KEY);
                if (!TextUtils.isEmpty(mode)) {
                    JSONObject result = jsonObject.getJSONObject(RESULT_KEY);
                    if (result != null) {
                        GameCommands.dispatchEvent(mode, result);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.print(e.getMessage());
        }
    }


    /**
     * Called from the socket listener: onConnected after the open has been logged, onClosed after
     * each reported close.
     */
    public interface ConnectCallback {
        public void onConnected();

        public void onClosed();
    }
}
