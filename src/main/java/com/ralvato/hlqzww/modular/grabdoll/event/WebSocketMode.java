/*
 * Tags which socket frame a GrabSocketEvent carries. Of these modes, GrabDollDetailNewActivity
 * acts only on LISTEN_START_GAME and LISTEN_PRESS_DEVICE_RUDDER.
 */
package com.ralvato.hlqzww.modular.grabdoll.event;

/**
 * The listen* frames of the lobby socket (RoomCommands) and the device socket (GameCommands).
 */
public enum WebSocketMode {
    LISTEN_JOIN_ROOM,
    LISTEN_ROOM_LIST,
    LISTEN_ROOM_GAME,
    LISTEN_ROOM_USER_JOIN,
    LISTEN_ROOM_USER_LEAVE,
    LISTEN_ROOM_BARRAGE,
    LISTEN_START_GAME,
    LISTEN_MODE_DEVICE_RUDDER,
    LISTEN_PRESS_DEVICE_RUDDER
}
