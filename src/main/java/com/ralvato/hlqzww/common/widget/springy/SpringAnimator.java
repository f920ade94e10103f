/*
 * Computes the whole spring curve once, in the constructor, as one sample per millisecond of the
 * fraction of the distance still left. Each start then plays those samples back over a linear
 * ValueAnimator, mapping them onto from and to and writing them into the chosen view property. The
 * delay is read when start is called; the listener is read when the animation runs.
 */
package com.ralvato.hlqzww.common.widget.springy;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Moves one property of a view from a start to an end value like a damped spring. Tension and
 * friction are given on the Origami scale (as in Facebook's Origami and Rebound) and converted to
 * a stiffness and damping for a unit mass; the motion is integrated once, then played back.
 */
public class SpringAnimator {

    /**
     * Caps the curve at 4 seconds, even for a spring that has not settled by then.
     */
    private static final int MAX_MILLIS = 4000;

    private final SpringAnimationType type;
    private final float from;
    private final float to;
    private final float[] displacement;
    private long delay;
    private SpringAnimatorListener listener;

    public SpringAnimator(SpringAnimationType type, float tension, float friction, float from, float to) {
        this.type = type;
        this.from = from;
        this.to = to;
        // A tension of 40 gives a stiffness of 10 × 3.62 + 194 = 230.2, and a friction of 7 gives
        // a damping of −1 × 3 + 25 = 22.
        double stiffness = (tension - 30) * 3.62 + 194;
        double damping = (friction - 8) * 3 + 25;
        // x is the share of (from - to) still left, stepped each millisecond until it rests.
        float[] samples = new float[MAX_MILLIS + 1];
        double x = 1;
        double v = 0;
        int n = 0;
        samples[0] = 1;
        // Each step is one millisecond. The velocity is updated first, and the new velocity then
        // moves the position. The loop ends once both the position and the velocity are within
        // 0.001 of rest, or at MAX_MILLIS.
        while (n < MAX_MILLIS && (Math.abs(x) > 0.001 || Math.abs(v) > 0.001)) {
            v += (-stiffness * x - damping * v) * 0.001;
            x += v * 0.001;
            samples[++n] = (float) x;
        }
        // The last sample is forced to 0, so the view always ends exactly on to.
        samples[n] = 0;
        // One entry per millisecond plus the start, so a curve that rests after n steps plays for
        // n ms.
        displacement = new float[n + 1];
        System.arraycopy(samples, 0, displacement, 0, n + 1);
    }

    /** The wait in ms before the views passed to later start calls begin to move. */
    public void setDelay(long delay) {
        this.delay = delay;
    }

    public void setListener(SpringAnimatorListener listener) {
        this.listener = listener;
    }

    public void start(final View view) {
        // The start value is written at once, so the view shows it during the delay.
        apply(view, from);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
                // A linear interpolator keeps the fraction proportional to time, so the spring
                // shape comes only from the samples.
                animator.setInterpolator(new LinearInterpolator());
                animator.setDuration(displacement.length - 1);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // For an 800 ms curve, a fraction of 0.5 picks sample 400, the state at
                        // 400 ms.
                        int i = Math.round(animation.getAnimatedFraction() * (displacement.length - 1));
                        // A sample of 1 gives from and 0 gives to; negative samples overshoot past
                        // to.
                        apply(view, to + (from - to) * displacement[i]);
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (listener != null) {
                            listener.onSpringEnd();
                        }
                    }
                });
                if (listener != null) {
                    listener.onSpringStart();
                }
                animator.start();
            }
        }, delay);
    }

    private void apply(View view, float value) {
        switch (type) {
            case SCALEXY:
                view.setScaleX(value);
                view.setScaleY(value);
                break;
            case ALPHA:
                // Alpha is clamped to 0–1 because the spring can overshoot; scale and translation
                // are allowed to overshoot.
                view.setAlpha(Math.max(0f, Math.min(1f, value)));
                break;
            case TRANSLATEY:
                view.setTranslationY(value);
                break;
        }
    }
}
