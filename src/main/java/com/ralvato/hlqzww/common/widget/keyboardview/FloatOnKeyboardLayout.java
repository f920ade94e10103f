/*
 * Watches every global layout of the window and turns the part of the root view hidden below the
 * visible display frame into the height of the view given to setView. Nothing happens until
 * setView is called, and that view must already have layout parameters.
 */
package com.ralvato.hlqzww.common.widget.keyboardview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

/**
 * Keeps its content above the soft keyboard: the view given to setView (an empty view below the
 * content) takes the keyboard's height while the keyboard is up, and none otherwise.
 */
public class FloatOnKeyboardLayout extends LinearLayout {

    private View spaceView;

    public FloatOnKeyboardLayout(Context context) {
        super(context);
    }

    public FloatOnKeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setView(View view) {
        spaceView = view;
        // Each call adds another listener; none is ever removed here.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                getWindowVisibleDisplayFrame(visible);
                // On a root 1920 px tall whose visible frame ends at 1100, the keyboard is taken
                // as 820 px. A frame reaching past the root gives 0, not a negative height.
                int keyboardHeight = Math.max(0, getRootView().getHeight() - visible.bottom);
                ViewGroup.LayoutParams params = spaceView.getLayoutParams();
                // Setting the params starts a new layout, which fires this listener again. The
                // equality check stops that second pass from looping, and a view without params is
                // left alone.
                if (params != null && params.height != keyboardHeight) {
                    params.height = keyboardHeight;
                    spaceView.setLayoutParams(params);
                }
            }
        });
    }
}
