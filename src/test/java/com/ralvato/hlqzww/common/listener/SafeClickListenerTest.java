/*
 * Checks that SafeClickListener drops a second click arriving within MIN_INTERVAL, and that this
 * timing is kept separately by each listener instance. Robolectric's controllable clock makes the
 * gaps exact.
 */
package com.ralvato.hlqzww.common.listener;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SafeClickListenerTest {

    /**
     * Shared by every listener counter() makes, so the assertions see the total across both views.
     */
    private int clicks;

    private SafeClickListener counter() {
        return new SafeClickListener() {
            @Override
            protected void onViewClick(View v) {
                clicks++;
            }
        };
    }

    @Test
    public void aRepeatedTapWithinTheIntervalIsDroppedOnlyForThatListener() {
        View button = new View(RuntimeEnvironment.getApplication());
        View other = new View(RuntimeEnvironment.getApplication());
        button.setOnClickListener(counter());
        other.setOnClickListener(counter());

        button.performClick();
        // A second tap at the same clock time is dropped.
        button.performClick();
        assertEquals(1, clicks);

        // other has its own listener, so its first tap counts even though button was tapped a
        // moment earlier.
        other.performClick();
        assertEquals(2, clicks);

        // After a gap of exactly MIN_INTERVAL, the next tap is accepted.
        ShadowSystemClock.advanceBy(Duration.ofMillis(SafeClickListener.MIN_INTERVAL));
        button.performClick();
        assertEquals(3, clicks);
    }
}
