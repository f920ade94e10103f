/*
 * Adds timed page advancing to ViewPager: startAutoFling posts a delayed message to a Handler on
 * the calling thread's Looper, and each delivery moves one page forward and posts the next, until
 * stopAutoFling removes the pending message. Touches pause the cycle and release restarts it, and
 * setDuration fixes the page animation time. The adapter must be an AutoFlingPagerAdapter.
 */
package com.ralvato.hlqzww.common.widget.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.lang.reflect.Field;

/**
 * 自动滚动Pager,支持手动放手后继续自动滚动
 */
public class AutoFlingPager extends ViewPager {

    private Handler handler;
    private int autoFlingInterval = 4000;
    private final int startPage = 0;

    public AutoFlingPager(Context context) {
        super(context);
    }

    public AutoFlingPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置自动切换频率
     */
    public void setAutoFlingTime(int time) {
        autoFlingInterval = time;
    }

    public void setDuration(int duration) {
        try {
            // Swaps ViewPager's private scroller through reflection; on a caught failure the trace
            // is printed and the default scroller stays.
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            FixedSpeedScroller scroller = new FixedSpeedScroller(
                    getContext());
            scroller.setScrollDuration(duration);
            scrollerField.set(this, scroller);

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public void startAutoFling() {
        // Clearing first keeps at most one pending advance, so repeated calls restart the interval
        // instead of stacking timers.
        stopAutoFling();
        if (handler == null) {
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // 切换到下一页
                    slideToNextPage();
                    startAutoFling();
                }
            };
        }
        Message message = handler.obtainMessage(0);
        handler.sendMessageDelayed(message, autoFlingInterval);
    }

    public void stopAutoFling() {
        if (handler != null) {
            handler.removeMessages(0);
        }
    }

    private void slideToNextPage() {
        AutoFlingPagerAdapter adapter = (AutoFlingPagerAdapter) getAdapter();
        if (adapter.getRealCount() > 0) {
            int currentItem = getCurrentItem();
            // With one item 1 % 1 is 0, so the pager stays put; with two or more it goes to
            // currentItem + 1.
            setCurrentItem(1 % adapter.getRealCount() + currentItem);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // Any touch action except UP and CANCEL pauses auto scroll. Lifting the finger, or a
            // parent taking the gesture, restarts it with a full interval.
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                startAutoFling();
            } else {
                stopAutoFling();
            }
        } catch (Exception e) {
        }
        // Stays false if the superclass throws, so that event counts as unhandled.
        boolean result = false;
        try {
            result = super.onTouchEvent(event);
        } catch (Exception e) {
        }
        return result;
    }
}
