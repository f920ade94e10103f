/*
 * Image view that springs its scale down to 0.85 when pressed and back to full size on release or
 * cancel. Each touch event is still passed to ImageView, so normal click handling is unchanged.
 */
package com.ralvato.hlqzww.modular.grabdoll.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.ralvato.hlqzww.common.widget.springy.SpringAnimationType;
import com.ralvato.hlqzww.common.widget.springy.SpringAnimator;

public class PressedImageView extends ImageView {
    public PressedImageView(Context context) {
        super(context);
    }

    public PressedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // A new animator is built for every event; a press scales from 1 to 0.85, and a
                // release runs the other way.
                SpringAnimator springAnimator = new SpringAnimator(SpringAnimationType.SCALEXY,100,15,1f,0.85f);
                springAnimator.start(this);
                break;
            case MotionEvent.ACTION_UP:
                springAnimator = new SpringAnimator(SpringAnimationType.SCALEXY,100,15,0.85f,1f);
                springAnimator.start(this);
                break;
            // Cancel restores the size like a release does, so a touch taken over by a parent does
            // not leave the image shrunk.
            case MotionEvent.ACTION_CANCEL:
                springAnimator = new SpringAnimator(SpringAnimationType.SCALEXY,100,15,0.85f,1f);
                springAnimator.start(this);
                break;
        }
        return super.onTouchEvent(event);
    }
}
