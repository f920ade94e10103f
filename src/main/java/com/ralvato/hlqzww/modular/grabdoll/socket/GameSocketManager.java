/*
 * Holds the game websocket connection, a counterpart to DeviceSocketManager, and routes its JSON
 * frames to RoomCommands. One instance owns a SocketConnection; connect takes its address from
 * AppGlobals.appStart.socket.game instead of a parameter and offers no callback. send writes
 * frames, and onMessage passes each frame's mode and result to RoomCommands.dispatchEvent. It
 * identifies itself with the same stored token and device id keys as DeviceSocketManager.
 * Connecting and sending run inside BackgroundTask objects.
 */
package com.ralvato.hlqzww.modular.grabdoll.socket;

import android.text.TextUtils;

import com.ralvato.hlqzww.ApplicationEntrance;
import com.ralvato.hlqzww.app.AppGlobals;
import com.ralvato.hlqzww.common.d.SpUtils;
import com.ralvato.hlqzww.common.theadpool.BackgroundTask;
import com.ralvato.hlqzww.common.web.socket.SocketConnection;
import com.ralvato.hlqzww.common.web.socket.SocketListener;
import com.ralvato.hlqzww.modular.grabdoll.dialog.RoomCommands;
import com.ralvato.hlqzww.modular.grabdoll.dialog.SocketLogger;

import org.json.JSONObject;

public class GameSocketManager {

    /**
     * Initialized when the class loads, so the null check in getInstance finds it already set.
     */
    private static GameSocketManager INSTANCE = new GameSocketManager();

    public static GameSocketManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new GameSocketManager();
        }
        return INSTANCE;
    }

    /**
     * Created once in the constructor and reused for every connect, send and close.
     */
    private SocketConnection socket;
    private static final String MODE_KEY = "mode";
    private static final String RESULT_KEY = "result";

    private GameSocketManager() {
        if (socket == null) {
            socket = new SocketConnection();
        }
    }

    public boolean isConnected() {
        return socket != null ? socket.isConnected() : false;
    }

    public void connect() {
        try {
            new BackgroundTask() {

                @Override
                public Object doInBackground(Object... params) {
                    try {
                        String deviceId = SpUtils.getString(ApplicationEntrance.getInstance(), "sp_device_id", "");
                        String token = SpUtils.getString(ApplicationEntrance.getInstance(), "sp_identifier_token", "");
                        if (AppGlobals.appStart != null && AppGlobals.appStart.socket != null && !TextUtils.isEmpty(AppGlobals.appStart.socket.game)) {
                            socket.connect("ws://" + AppGlobals.appStart.socket.game + "?token=" + token + "&identifier=" + deviceId, new SocketListener() {
                                @Override
                                public void onOpen() {
                                    super.onOpen();
                                    // The open is only logged and no one is notified, so callers
                                    // have to check isConnected to know when sending will work.
                                    SocketLogger.log("游戏长连接连接成功");
                                }

                                @Override
                                public void onMessage(String msg) {
                                    GameSocketManager.this.onMessage(msg);
                                }

                                @Override
                                public void onClose(int code, String reason) {
                                    SocketLogger.log("游戏长连接关闭code:" + code + "onClose:" + reason);
                                }
                            });

                        }
                    } catch (Exception e) {
                        // Failures while building or opening the connection are logged here and
                        // never reach the caller.
                        SocketLogger.log("游戏长连接连接异常:" + e.getMessage());
                    }
                    return null;
                }
            }.execute();
        } catch (Exception e) {

        }
    }

    /**
     * Unlike DeviceSocketManager.disconnect, this closes without checking isConnected first.
     */
    public void disconnect() {
        if (socket != null) {
            socket.close();
        }
    }

    /**
     * Logs first, then sends in the background and drops the message when the socket is not
     * connected or the message is empty; send errors are logged inside the task, not thrown to the
     * caller.
     */
    public void send(final String message) {
        SocketLogger.log("游戏长连接发送:" + message);
        try {
            new BackgroundTask() {
                @Override
                public Object doInBackground(Object... params) {
                    try {
                        if (socket != null && socket.isConnected()) {
                            if (!TextUtils.isEmpty(message)) {
                                socket.send(message);
                            }
                        }
                    } catch (Exception e) {
                        SocketLogger.log("游戏长连接发送异常:" + e.getMessage());
                    }
                    return null;
                }
            }.execute();
        } catch (Exception e) {

        }
    }

    /**
     * Takes the same frame shape as the device socket, e.g. {"mode":"m","result":{...}}, but
     * dispatches to RoomCommands; parse failures, including a mode without a result object, are
     * logged through SocketLogger.
     */
    private void onMessage(String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            if (jsonObject != null) {
                SocketLogger.log("游戏长连接接收监听:" + jsonObject.toString());
            }
            boolean hasMode = jsonObject.has(MODE_KEY);
            if (hasMode) {
                String mode = jsonObject.getString(MODE_KEY);
                if (!TextUtils.isEmpty(mode)) {
                    JSONObject result = jsonObject.getJSONObject(RESULT_KEY);
                    if (result != null) {
                        RoomCommands.dispatchEvent(mode, result);
                    }
                }
            }
        } catch (Exception e) {
            SocketLogger.log("游戏长连接接收监听异常:" + e.getMessage());
        }
    }
}
