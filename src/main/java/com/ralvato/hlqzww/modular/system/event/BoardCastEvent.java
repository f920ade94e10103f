/*
 * Wraps one broadcast kind that is fixed at construction; receivers switch on getType, and a new
 * kind means a new enum constant.
 */
package com.ralvato.hlqzww.modular.system.event;

/**
 * EventBus event broadcast across screens.
 */
public class BoardCastEvent {

    public enum BoardCastEventType {
        CLOSE_RECHARGE_DIALOG
    }

    private final BoardCastEventType type;

    public BoardCastEvent(BoardCastEventType type) {
        this.type = type;
    }

    public BoardCastEventType getType() {
        return type;
    }
}
