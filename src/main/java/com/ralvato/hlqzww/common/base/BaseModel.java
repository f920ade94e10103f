/*
 * Marks beans Serializable with a fixed id so they can travel in Intent extras.
 */
package com.ralvato.hlqzww.common.base;

import java.io.Serializable;

/**
 * Base of the app's beans: Serializable, so a bean can travel in an Intent extra.
 */
public class BaseModel implements Serializable {
    private static final long serialVersionUID = 1L;
}
