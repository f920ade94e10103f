/*
 * ViewPager that catches IllegalArgumentException thrown by its own touch handling, printing the
 * stack trace in onTouchEvent and staying silent in onInterceptTouchEvent. In either case it then
 * reports the event as not handled or not intercepted.
 */
package com.ralvato.hlqzww.common.gridimage;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MNViewPager extends ViewPager {

    public MNViewPager(Context context) {
        super(context);
    }

    public MNViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = false;  // 解决crash
        try {
            result = super.onTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;  // 解决crash
        // When the exception is thrown, returning false lets the touch continue to the child
        // pages.
        try {
            result = super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
        }
        return result;
    }

}
