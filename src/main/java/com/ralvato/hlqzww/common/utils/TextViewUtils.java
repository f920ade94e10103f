/*
 * One static helper that gives a TextView the bold default typeface; a null view is skipped, so
 * callers need not check for a missing label.
 */
package com.ralvato.hlqzww.common.utils;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Text styling shared by the coin and count labels.
 */
public class TextViewUtils {

    /** The number style: bold. */
    public static void applyStyle(TextView view) {
        if (view != null) {
            view.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }
}
