/*
 * Test helpers for Robolectric's paused main looper: await polls a condition while idling the
 * looper, pullDown sends a synthetic drag to a view, and later moves the looper's clock one second
 * ahead.
 */
package com.ralvato.hlqzww.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Waits on the app's main looper as its screens are driven in tests.
 */
public final class MainLooper {

    /**
     * Runs the main looper until the condition holds, then once more; fails after 30 s, a bound
     * for a loaded 2-core machine.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time. Each pass sleeps 10 ms so that work off the main thread
        // can move on between idles.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pulls a refresh layout down past its trigger height, as a finger does. */
    public static void pullDown(View refresh) {
        long t = SystemClock.uptimeMillis();
        // Down at y=10, then moves to y=60 and y=900 within 150 ms, a drag of 890 px. All four
        // events share the down time t.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 60, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 900, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 900, 0));
    }

    /** Lets the next tap through SafeClickListener's debounce. */
    public static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
