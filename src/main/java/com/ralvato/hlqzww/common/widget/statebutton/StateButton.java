/*
 * Builds its background as a state list of three rounded shapes and sets its text to white,
 * overriding any background or text colour from the layout.
 */
package com.ralvato.hlqzww.common.widget.statebutton;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A rounded button whose colour tells its states apart: pink normally, darker when pressed, grey
 * when disabled.
 */
public class StateButton extends Button {

    public StateButton(Context context) {
        this(context, null);
    }

    public StateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        StateListDrawable background = new StateListDrawable();
        // A state list uses the first entry that matches. Putting disabled first keeps a disabled
        // button grey even while pressed, and the empty set, which matches every state, must come
        // last.
        background.addState(new int[]{-android.R.attr.state_enabled}, shape(0xFFC7C8CB));
        background.addState(new int[]{android.R.attr.state_pressed}, shape(0xFFD9628F));
        background.addState(new int[]{}, shape(0xFFFF76AA));
        setBackgroundDrawable(background);
        setTextColor(0xFFFFFFFF);
    }

    private GradientDrawable shape(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // A radius of 45 dp gives fully round ends to any button up to 90 dp tall.
        drawable.setCornerRadius(45 * getResources().getDisplayMetrics().density);
        return drawable;
    }
}
