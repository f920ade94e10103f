/*
 * Lets a full-screen image be dragged down to dismiss it. Touches are watched in
 * onInterceptTouchEvent, which always returns false, so children still get the events. A downward
 * drag moves and shrinks the layout, and on release the OnSwipeListener is told to dismiss or
 * cancel. The listener must be set before a finger is dragged or lifted.
 */
package com.ralvato.hlqzww.common.gridimage;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

public class MNGestureView extends RelativeLayout {

    /**
     * Translation at touch down; each move adds the drag offset to these.
     */
    private float startTranslationY;
    private float startTranslationX;
    private float downX;
    private float downY;
    private boolean swiping;
    private OnSwipeListener swipeListener;

    private static final int SCALE_DISTANCE = 500;

    public MNGestureView(Context context) {
        this(context, null);
    }

    public MNGestureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MNGestureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every event that reaches this view, so the event is not passed on to the
        // parent.
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                startTranslationY = getTranslationY();
                startTranslationX = getTranslationX();
                break;

            case MotionEvent.ACTION_UP:
                if(swiping) {
                    swiping = false;
                    float translationY = getTranslationY();
                    // 166 is pixels of downward translation, and a release at or below that snaps
                    // the view back.
                    if(translationY > 166.0F) {
                        swipeListener.onSwipeDismiss();
                    } else {
                        resetView();
                        swipeListener.onSwipeCancel();
                    }
                } else {
                    resetView();
                    swipeListener.onSwipeCancel();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                final float mx = ev.getRawX() - downX;
                final float my = ev.getRawY() - downY;

                // Reads as (downward, longer than twice the touch slop, and mostly vertical) or
                // already swiping. For example, with a slop of 8 px a move needs my > 16 and |mx|
                // < my / 2 to start, after which any movement is followed.
                if (my > 0 && Math.abs(my) > ViewConfiguration.get(getContext()).getScaledTouchSlop() * 2
                        && Math.abs(mx) < Math.abs(my) / 2 || swiping) {
                    swipeListener.onSwiping(my);
                    setBackgroundColor(Color.TRANSPARENT);

                    swiping = true;
                    setTranslationY(startTranslationY + my);
                    setTranslationX(mx + startTranslationX);

                    // The view shrinks linearly with distance, so my = 250 gives a scale of 0.5,
                    // and from my = 350 on the scale stays at 0.3.
                    float scale = 1 - my / SCALE_DISTANCE;
                    if (scale < 0.3) {
                        scale = 0.3F;
                    }
                    setScaleX(scale);
                    setScaleY(scale);
                }

                // A finger above its down point restores the untransformed view.
                if(my < 0) {
                    resetView();
                }
        }

        return false;
    }

    private void resetView() {
        setAlpha(1f);
        setTranslationX(0f);
        setTranslationY(0f);
        setScaleX(1.0f);
        setScaleY(1.0f);
        setBackgroundColor(Color.BLACK);
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        swipeListener = listener;
    }

    public interface OnSwipeListener {
        void onSwipeDismiss();
        void onSwipeCancel();
        void onSwiping(float deltaY);
    }

}
