/*
 * Carries one string that is set at construction and kept in a mutable public field that receivers
 * read directly.
 */
package com.ralvato.hlqzww.modular.system.event;

/**
 * EventBus message: the room category (key) whose list is to reload.
 */
public class BoardCastMessage {

    public String message;

    public BoardCastMessage(String message) {
        this.message = message;
    }
}
