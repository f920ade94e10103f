/*
 * Drives SmartRefreshLayout with synthetic touch gestures over a 480 by 800 layout holding one
 * ListView, and counts how often the refresh and load-more listeners fire. Each drag sends a down
 * event, two moves and an up, then advances the main looper by 500 ms. That lets release
 * animations and posted work finish before the next gesture or assertion. A long enough pull
 * should fire its listener once, not again until finishRefresh or finishLoadMore, and never after
 * load-more is disabled.
 */
package com.ralvato.hlqzww.common.widget.smartrefresh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.ralvato.hlqzww.common.widget.smartrefresh.api.RefreshLayout;
import com.ralvato.hlqzww.common.widget.smartrefresh.listener.OnLoadMoreListener;
import com.ralvato.hlqzww.common.widget.smartrefresh.listener.OnRefreshListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SmartRefreshLayoutTest {

    private SmartRefreshLayout layout;
    /**
     * One-element arrays, so the anonymous listeners can increment the counts.
     */
    private final int[] refreshes = new int[1];
    private final int[] loads = new int[1];

    @Before
    public void setUp() {
        layout = new SmartRefreshLayout(RuntimeEnvironment.getApplication());
        layout.addView(new ListView(RuntimeEnvironment.getApplication()));
        // The layout is never attached to a window, so it is measured and laid out here to get the
        // 480x800 size the drag distances are chosen against.
        layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 480, 800);
        layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refreshes[0]++;
            }
        });
        layout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                loads[0]++;
            }
        });
    }

    private void drag(float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        // The first move goes 50 px toward the target before the full jump. For example, fromY 100
        // and toY 500 give 150; fromY 600 and toY 300 give 550.
        float step = fromY + Math.signum(toY - fromY) * 50;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, step, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, toY, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, toY, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void pullDownRefreshesOnceUntilFinishRefresh() {
        // A 100 px pull must not refresh, while a 400 px pull does. The repeated 400 px pull
        // during the refresh must not call the listener again.
        drag(100, 200);
        assertEquals("a short pull does not refresh", 0, refreshes[0]);
        drag(100, 500);
        drag(100, 500);
        assertEquals(1, refreshes[0]);
        layout.finishRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Once the finish has run for 500 ms, the last child's translation must be back at zero.
        assertEquals(0f, layout.getChildAt(layout.getChildCount() - 1).getTranslationY(), 0.01f);
        drag(100, 500);
        assertEquals(2, refreshes[0]);
    }

    @Test
    public void pullUpAtTheEndLoadsMoreOnceUntilFinishedAndNotWhenDisabled() {
        // Pulling up from 600 to 300 loads more once. The identical second pull, made while still
        // loading, adds nothing.
        drag(600, 300);
        drag(600, 300);
        assertEquals(1, loads[0]);
        layout.finishLoadMore();
        drag(600, 300);
        assertEquals(2, loads[0]);
        layout.finishLoadMore();
        // After this call, the same pull must leave the load count at 2, and no pull-up ever
        // counts as a refresh.
        layout.setEnableLoadmore(false);
        drag(600, 300);
        assertEquals(2, loads[0]);
        assertEquals(0, refreshes[0]);
    }
}
