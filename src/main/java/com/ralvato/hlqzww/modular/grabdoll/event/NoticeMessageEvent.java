/*
 * Immutable notice carrying a type and a text message. ROOM_USER_COUNT is the only type, so
 * message holds that count as text.
 */
package com.ralvato.hlqzww.modular.grabdoll.event;

/**
 * EventBus event for a room notice, such as the count of users in the room.
 */
public class NoticeMessageEvent {

    public enum EventType {
        ROOM_USER_COUNT
    }

    public final EventType type;
    public final String message;

    public NoticeMessageEvent(EventType type, String message) {
        this.type = type;
        this.message = message;
    }
}
