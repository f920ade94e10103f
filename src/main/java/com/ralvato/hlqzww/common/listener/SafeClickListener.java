/*
 * Subclasses put their action in onViewClick, and onClick decides from elapsed-realtime time
 * whether to forward the tap.
 */
package com.ralvato.hlqzww.common.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * Debounced click: a tap within {@link #MIN_INTERVAL} ms of this listener's last accepted tap is
 * dropped, so a double tap does not run the action twice.
 */
public abstract class SafeClickListener implements View.OnClickListener {
    public static final long MIN_INTERVAL = 500;
    /**
     * Starting at minus the interval lets the very first tap pass: at time 0 the gap is 500, which
     * is not under 500.
     */
    private long lastClickTime = -MIN_INTERVAL;

    protected abstract void onViewClick(View v);

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_INTERVAL) {
            return;
        }
        // Only accepted taps move the mark, so taps at 1000, 1300 and 1600 ms run at 1000 and 1600
        // only.
        lastClickTime = now;
        onViewClick(v);
    }
}
