/*
 * Maps four directions to string codes held in a public field.
 */
package com.ralvato.hlqzww.modular.grabdoll.bean;

public enum RudderMoveDirection {

    /**
     * Codes don't follow declaration order (DOWN is "0", UP is "1"), so use direction, never
     * ordinal().
     */
    UP("1"),
    DOWN("0"),
    LEFT("2"),
    RIGHT("3");

    RudderMoveDirection(String direction) {
        this.direction = direction;
    }

    public String direction;
}
