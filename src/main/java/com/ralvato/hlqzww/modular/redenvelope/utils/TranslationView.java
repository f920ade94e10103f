/*
 * Moves a target view from a start point to an end point along a quadratic Bezier curve, scaling
 * it up and back down on the way. A TranslationView built with a parent adds itself to that
 * parent, and setView adds the target there too; it draws nothing of its own and forwards scale
 * and alpha to the target. The order of calls is setView, then setStartView or setStartPosition,
 * then setEndPosition, then playTrajectory. When the curve finishes, the TranslationView removes
 * itself from its parent, and when the whole set ends the target is hidden.
 */
package com.ralvato.hlqzww.modular.redenvelope.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

public class TranslationView extends View {
    private static final int DEFAULT_SIZE = 40;
    private static final String TAG = "RedPackageView";
    View targetView;
    ViewGroup parentGroup;
    Point startPoint = new Point();
    Point endPoint = new Point();
    Point controlPoint = new Point();

    public TranslationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TranslationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * parentGroup is set only by this constructor, and setView depends on it.
     */
    public TranslationView(Context context, @NonNull ViewGroup parent) {
        super(context);
        parentGroup = parent;
        parentGroup.addView(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setView(View view) {
        targetView = view;

        // The target is added with right gravity, but its position is then set directly through
        // setX and setY.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT);
        parentGroup.addView(targetView, layoutParams);
    }

    public void setStartView(View startView) {
        if (startView != null) {
            int[] location = new int[2];
            // Window coordinates become the target's X and Y, which are relative to the parent, so
            // they line up only when the parent's origin is the window's origin.
            startView.getLocationInWindow(location);
            setStartPosition(location[0], location[1]);
        }
    }

    public void setStartPosition(int x, int y) {
        startPoint.x = x;
        startPoint.y = y;
        if (targetView != null) {
            targetView.setY(y);
            targetView.setX(x);
        }
    }

    public void setEndPosition(int x, int y) {
        endPoint.x = x;
        endPoint.y = y;
    }

    public void playTrajectory() {
        if (startPoint != null && endPoint != null) {
            // The control point lies midway between start and end horizontally and 20 px from the
            // parent's top, pulling the path toward the top; start (100,800) and end (900,100)
            // give control (500,20), and the point at fraction 0.5 is (500,235).
            controlPoint.x = (startPoint.x + endPoint.x) / 2;
            controlPoint.y = 20;

            ValueAnimator valueAnimator = ValueAnimator.ofObject(new BezierEvaluator(), startPoint, endPoint);

            valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Point point = (Point) animation.getAnimatedValue();
                    targetView.setX(point.x);
                    targetView.setY(point.y);
                    invalidate();
                }
            });

            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    ViewGroup parentView = (ViewGroup) TranslationView.this.getParent();
                    // Removes only this TranslationView; the target stays in the parent and is
                    // hidden by the set's listener below.
                    parentView.removeView(TranslationView.this);
                }
            });

            // ObjectAnimator calls this view's overridden setScaleX and setScaleY, so the target,
            // not this view, scales 0.4 → 1.5 → 0.4.
            ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(this, "scaleX", new float[]{0.4f, 15 / 10f, 0.4f});
            ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(this, "scaleY", new float[]{0.4f, 15 / 10f, 0.4f});

            AnimatorSet animatorSet = new AnimatorSet();
            // The set's duration applies to all three animators, so the move and both scale
            // changes run together for 1250 ms.
            animatorSet.setDuration(1250);
            animatorSet.play(valueAnimator).with(scaleXAnim).with(scaleYAnim);
            animatorSet.start();
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    targetView.setVisibility(GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    /**
     * Because this override does not call super, this view keeps scale 1 while scaleX animations
     * on it drive the target.
     */
    @Override
    public void setScaleX(float scaleX) {
        if (targetView != null) {
            targetView.setScaleX(scaleX);
        }

    }

    @Override
    public void setScaleY(float scaleY) {
        if (targetView != null) {
            targetView.setScaleY(scaleY);
        }
    }

    @Override
    public void setAlpha(float alpha) {
        if (targetView != null) {
            targetView.setAlpha(alpha);
        }
    }


    /**
     * An inner class, so it reads the enclosing view's controlPoint, which playTrajectory sets
     * before starting; it computes B(t) = (1-t)^2·start + 2t(1-t)·control + t^2·end and truncates
     * each axis to int.
     */
    public class BezierEvaluator implements TypeEvaluator {

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            Point startPoint = (Point) startValue;
            Point endPoint = (Point) endValue;

            //计算使用贝塞尔曲线的x,y坐标
            int x = (int) (Math.pow((1 - fraction), 2) * startPoint.x + 2 * fraction * (1 - fraction) * controlPoint
                    .x + Math.pow(fraction, 2) * endPoint.x);
            int y = (int) (Math.pow((1 - fraction), 2) * startPoint.y + 2 * fraction * (1 - fraction) * controlPoint
                    .y + Math.pow(fraction, 2) * endPoint.y);
            return new Point(x, y);
        }
    }

}
