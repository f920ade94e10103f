package com.ralvato.hlqzww.modular.redenvelope.utils;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * 功能：CountDownTimer
 */

public abstract class CountDownHelper {

    /**
     * Duration of the countdown in millis.
     */
    private long millisInFuture;

    /**
     * The interval in millis that the user receives callbacks
     */
    private long countDownInterval;

    private long deadline;

    private boolean paused = false;

    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public CountDownHelper(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public final void setCountDownInterval(long countDownInterval) {
        this.countDownInterval = countDownInterval;
    }

    public final void setMillisInFuture(long millisInFuture) {
        this.millisInFuture = millisInFuture;
    }


    /**
     * Drops the pending tick. start() after this resets the deadline to the full millisInFuture,
     * so it restarts rather than resumes.
     */
    public final void pause() {
        this.handler.removeMessages(MSG_TICK);
        this.paused = true;
    }

    /**
     * Start the countdown.
     */
    public synchronized final CountDownHelper start() {
        // A zero or negative duration calls onFinish() at once, on the calling thread, with no
        // ticks.
        if (millisInFuture <= 0) {
            onFinish();
        } else {
            // Uses elapsedRealtime, so changing the wall clock does not move the deadline.
            deadline = SystemClock.elapsedRealtime() + millisInFuture;
            handler.sendMessage(handler.obtainMessage(MSG_TICK));
            this.paused = false;
        }
        return this;
    }


    /**
     * Callback fired on regular interval.
     *
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();


    private static final int MSG_TICK = 1;

    // handles counting down
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            synchronized (CountDownHelper.this) {
                final long millisLeft = deadline - SystemClock.elapsedRealtime();

                if (millisLeft <= 0) {
                    onFinish();
                } else if (millisLeft < countDownInterval) {
                    // no tick, just delay until done
                    sendMessageDelayed(obtainMessage(MSG_TICK), millisLeft);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);

                    // take into account user's onTick taking time to execute
                    long delay = lastTickStart + countDownInterval - SystemClock.elapsedRealtime();

                    // special case: user's onTick took more than interval to
                    // complete, skip to the next interval
                    while (delay < 0) {
                        delay += countDownInterval;
                    }

                    if (!paused) {
                        sendMessageDelayed(obtainMessage(MSG_TICK), delay);
                    }
                }
            }
        }
    };
}
