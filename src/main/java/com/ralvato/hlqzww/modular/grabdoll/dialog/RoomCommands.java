/*
 * Sends room-level commands through GameSocketManager, each built by MessageBuilder with a mode
 * constant and string fields. dispatchEvent routes incoming room messages to the default EventBus
 * as GrabSocketEvent objects carrying the received JSON. The send methods and dispatchEvent share
 * no state. Each send builds and hands off one message on its own.
 */
package com.ralvato.hlqzww.modular.grabdoll.dialog;

import android.content.Context;
import android.util.Pair;

import com.ralvato.hlqzww.modular.grabdoll.socket.GameSocketManager;
import com.ralvato.hlqzww.modular.grabdoll.event.GrabSocketEvent;
import com.ralvato.hlqzww.modular.grabdoll.event.WebSocketMode;
import com.ralvato.hlqzww.modular.user.utils.UserPrefs;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class RoomCommands {

    /**
     * The first seven constants are modes this class sends. The LISTEN_ constants are incoming
     * modes that dispatchEvent recognises.
     */
    public static final String JOIN_ROOM = "joinRoom";
    public static final String LEAVE_ROOM = "leaveRoom";
    public static final String JOIN_ROOM_LIST = "joinRoomList";
    public static final String LEAVE_ROOM_LIST = "leaveRoomList";
    public static final String SEND_ROOM_BARRAGE = "sendRoomBarrage";
    public static final String HANDLE_START_GAME = "handleStartGame";
    public static final String HANDLE_END_GAME = "handleEndGame";
    public static final String LISTEN_JOIN_ROOM = "listenJoinRoom";
    public static final String LISTEN_ROOM_LIST = "listenRoomList";
    public static final String LISTEN_ROOM_GAME = "listenRoomGame";
    public static final String LISTEN_ROOM_USER_JOIN = "listenRoomUserJoin";
    public static final String LISTEN_ROOM_USER_LEAVE = "listenRoomUserLeave";
    public static final String LISTEN_ROOM_BARRAGE = "listenRoomBarrage";

    /**
     * 开始游戏
     *
     * @param context  context
     * @param rid      房间Id
     * @param tid      游戏id
     * @param nickname 用户昵称
     * @param portrait 用户头像
     */
    public static void sendHandleStartGame(Context context, String rid, String tid, String nickname, String portrait) {
        // Unlike sendJoinRoom, the uid here is read from UserPrefs instead of being passed in.
        String uid = UserPrefs.getUserId(context);
        // Any empty or null argument drops its key from "result". For example, a null portrait
        // sends only rid, tid, uid and nickname.
        GameSocketManager.getInstance().send(MessageBuilder.build(HANDLE_START_GAME,
                Pair.create("rid", rid),
                Pair.create("tid", tid),
                Pair.create("uid", uid),
                Pair.create("nickname", nickname),
                Pair.create("portrait", portrait)));
    }

    /**
     * 结束游戏
     *
     * @param rid      房间Id
     * @param tid      游戏id
     * @param nickname 用户昵称
     * @param status   游戏结束状态
     */
    public static void sendHandleEndGame(String rid, String tid, String nickname, String status) {
        // No uid is included. The message carries only room, game, nickname and status, and empty
        // values are left out as usual.
        GameSocketManager.getInstance().send(MessageBuilder.build(HANDLE_END_GAME,
                Pair.create("rid", rid),
                Pair.create("tid", tid),
                Pair.create("nickname", nickname),
                Pair.create("status", status)));
    }

    /**
     * 加入房间
     *
     * @param rid      房间Id
     * @param uid      用户Id
     * @param nickname 用户昵称
     * @param portrait 用户头像
     */
    public static void sendJoinRoom(String rid, String uid, String nickname, String portrait) {
        // All four fields are optional on the wire. Empty values disappear from the JSON instead
        // of being sent as empty strings.
        GameSocketManager.getInstance().send(MessageBuilder.build(JOIN_ROOM,
                Pair.create("rid", rid),
                Pair.create("uid", uid),
                Pair.create("nickname", nickname),
                Pair.create("portrait", portrait)));
    }

    /**
     * 离开房间
     *
     * @param uid 用户Id
     * @param rid 房间Id
     */
    public static void sendLeaveRoom(String uid, String rid) {
        // Both ids are sent under "result". If both are empty, the message reduces to
        // {"mode":"leaveRoom","result":{}}.
        GameSocketManager.getInstance().send(MessageBuilder.build(LEAVE_ROOM,
                Pair.create("uid", uid),
                Pair.create("rid", rid)));
    }

    /**
     * 加入房间列表
     */
    public static void sendJoinRoomList() {
        // Carries no fields, only the mode and an empty "result" object.
        GameSocketManager.getInstance().send(MessageBuilder.build(JOIN_ROOM_LIST));
    }

    /**
     * 离开房间列表
     */
    public static void sendLeaveRoomList() {
        // Like sendJoinRoomList, this sends only the mode with an empty "result".
        GameSocketManager.getInstance().send(MessageBuilder.build(LEAVE_ROOM_LIST));
    }

    /**
     * 发弹幕
     *
     * @param rid     房间Id
     * @param content 弹幕内容
     */
    public static void sendRoomBarrage(String rid, String content) {
        // An empty content string is dropped from the message, leaving only the room id.
        GameSocketManager.getInstance().send(MessageBuilder.build(SEND_ROOM_BARRAGE,
                Pair.create("rid", rid),
                Pair.create("content", content)));
    }

    /**
     * Each LISTEN_ mode maps to the WebSocketMode of the same name, and the JSON is passed through
     * unchanged. Outgoing modes and unknown modes post nothing, and a null mode throws
     * NullPointerException from the switch.
     */
    public static void dispatchEvent(String mode, JSONObject json) {
        switch (mode) {
            case LISTEN_JOIN_ROOM:
                EventBus.getDefault().post(new GrabSocketEvent(WebSocketMode.LISTEN_JOIN_ROOM, json));
                break;
            case LISTEN_ROOM_LIST:
                EventBus.getDefault().post(new GrabSocketEvent(WebSocketMode.LISTEN_ROOM_LIST, json));
                break;
            case LISTEN_ROOM_GAME:
                EventBus.getDefault().post(new GrabSocketEvent(WebSocketMode.LISTEN_ROOM_GAME, json));
                break;
            case LISTEN_ROOM_USER_JOIN:
                EventBus.getDefault().post(new GrabSocketEvent(WebSocketMode.LISTEN_ROOM_USER_JOIN, json));
                break;
            case LISTEN_ROOM_USER_LEAVE:
                EventBus.getDefault().post(new GrabSocketEvent(WebSocketMode.LISTEN_ROOM_USER_LEAVE, json));
                break;
            case LISTEN_ROOM_BARRAGE:
                EventBus.getDefault().post(new GrabSocketEvent(WebSocketMode.LISTEN_ROOM_BARRAGE, json));
                break;
        }
    }

}
