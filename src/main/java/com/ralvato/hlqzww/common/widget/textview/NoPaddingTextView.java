/*
 * Both constructors end in setIncludeFontPadding(false), the one-argument form by delegating with
 * null attributes, so the view's height drops the font's extra top and bottom spacing.
 */
package com.ralvato.hlqzww.common.widget.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView without the font's extra top and bottom padding, so digits sit tight in their box.
 */
public class NoPaddingTextView extends TextView {

    public NoPaddingTextView(Context context) {
        this(context, null);
    }

    public NoPaddingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIncludeFontPadding(false);
    }
}
