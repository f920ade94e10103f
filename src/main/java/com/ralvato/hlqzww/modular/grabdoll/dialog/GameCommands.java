/*
 * Sends device commands as JSON strings from MessageBuilder through DeviceSocketManager.
 * dispatchEvent turns incoming device messages into GrabSocketEvent posts on the default EventBus.
 * Subscribers get the received JSON object unchanged, tagged with a WebSocketMode chosen from the
 * message mode.
 */
package com.ralvato.hlqzww.modular.grabdoll.dialog;

import android.content.Context;
import android.util.Pair;

import com.ralvato.hlqzww.modular.grabdoll.socket.DeviceSocketManager;
import com.ralvato.hlqzww.modular.grabdoll.bean.RudderMoveDirection;
import com.ralvato.hlqzww.modular.grabdoll.event.GrabSocketEvent;
import com.ralvato.hlqzww.modular.grabdoll.event.WebSocketMode;
import com.ralvato.hlqzww.modular.user.utils.UserPrefs;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class GameCommands {

    /**
     * The three send constants are the mode values this class writes. The LISTEN_ values are the
     * modes dispatchEvent recognises.
     */
    public static final String START_GAME = "startGame";
    public static final String MOVE_DEVICE_RUDDER = "moveDeviceRudder";
    public static final String PRESS_DEVICE_RUDDER = "pressDeviceRudder";
    public static final String LISTEN_START_GAME = "listenStartGame";
    public static final String LISTEN_MOVE_DEVICE_RUDDER = "listenMoveDeviceRudder";
    public static final String LISTEN_PRESS_DEVICE_RUDDER = "listenPressDeviceRudder";

    /**
     * 开始游戏
     *
     * @param code 设备code
     */
    public static void sendStartGame(Context context, String code) {
        // The user id comes from UserPrefs. If it is empty or null, MessageBuilder drops the uid
        // key from the message.
        String uid = UserPrefs.getUserId(context);
        DeviceSocketManager.getInstance().send(MessageBuilder.build(START_GAME,
                Pair.create("code", code),
                Pair.create("uid", uid)));
    }

    /**
     * 移动操纵杆
     *
     * @param direction 移动方向
     */
    public static void sendMoveRudder(RudderMoveDirection direction) {
        // direction must be non-null, because its direction field is read here.
        DeviceSocketManager.getInstance().send(MessageBuilder.build(MOVE_DEVICE_RUDDER,
                Pair.create("direction", direction.direction)));
    }

    /**
     * 按下抓按钮
     */
    public static void sendPressRudder() {
        // With no pairs, the varargs array is empty rather than null, so the message is
        // {"mode":"pressDeviceRudder","result":{}}.
        DeviceSocketManager.getInstance().send(MessageBuilder.build(PRESS_DEVICE_RUDDER));
    }

    /**
     * mode must be non-null, since a switch on a null String throws NullPointerException.
     * Unrecognised modes post nothing.
     */
    public static void dispatchEvent(String mode, JSONObject json) {
        switch (mode) {
            case LISTEN_START_GAME:
                EventBus.getDefault().post(new GrabSocketEvent(WebSocketMode.LISTEN_START_GAME, json));
                break;
            case LISTEN_MOVE_DEVICE_RUDDER:
                // This case maps to WebSocketMode.LISTEN_MODE_DEVICE_RUDDER, which is spelled
                // differently from the incoming constant.
                EventBus.getDefault().post(new GrabSocketEvent(WebSocketMode.LISTEN_MODE_DEVICE_RUDDER, json));
                break;
            case LISTEN_PRESS_DEVICE_RUDDER:
                EventBus.getDefault().post(new GrabSocketEvent(WebSocketMode.LISTEN_PRESS_DEVICE_RUDDER, json));
                break;
        }
    }
}
