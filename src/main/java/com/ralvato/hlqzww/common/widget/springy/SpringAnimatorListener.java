/*
 * Both hooks default to nothing, so a subclass overrides only the one it needs.
 */
package com.ralvato.hlqzww.common.widget.springy;

/**
 * Told when a spring starts moving its view (after its delay) and when it has settled.
 */
public abstract class SpringAnimatorListener {

    public void onSpringStart() {
    }

    public void onSpringEnd() {
    }
}
