/*
 * Searches a view tree depth-first, parent before its children in child order, and returns the
 * first view that both has the wanted type and is shown.
 */
package com.ralvato.hlqzww.testsupport;

import android.view.View;
import android.view.ViewGroup;

/**
 * Looks up views that have no id of their own in a screen's view tree.
 */
public final class Views {

    /** The first shown view of the given type under view, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        // isShown also needs every ancestor to be visible and attached, so a view under a hidden
        // parent is never returned.
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private Views() {
    }
}
