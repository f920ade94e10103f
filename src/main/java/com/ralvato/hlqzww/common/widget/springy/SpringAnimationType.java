/*
 * Picks which view property, or pair of properties, a SpringAnimator drives.
 */
package com.ralvato.hlqzww.common.widget.springy;

/**
 * The view property a SpringAnimator moves.
 */
public enum SpringAnimationType {
    /** scaleX and scaleY together */
    SCALEXY,
    ALPHA,
    TRANSLATEY
}
