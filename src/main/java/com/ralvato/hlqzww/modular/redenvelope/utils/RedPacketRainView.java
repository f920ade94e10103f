/*
 * Drops red-packet images from above the view to below it at a steady rate, recycling their
 * containers through a pool. startRain seeds RandomUtils, reads the window height and fills a pool
 * of 30 layouts that are already children. It then starts an Rx interval that ticks every 78 ms
 * and, on the main thread, takes a layout from the pool (or builds one when the pool is empty) and
 * animates it downward. When a fall ends or is cancelled, the layout is reset and returned to the
 * pool. stopRain ends the stream, and detaching also removes every child and drops the pool.
 */
package com.ralvato.hlqzww.modular.redenvelope.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.util.Pools;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.concurrent.TimeUnit;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.d.ScreenUtils;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.internal.util.SubscriptionList;

public class RedPacketRainView extends FrameLayout {
    private static final int DEFAULT_COUNT = 1;
    private static final int INTERVAL_MS = 78;
    public static final float SCALE_MIN = 0.1f;
    private static final int POOL_SIZE = 30;
    private static final int DURATION_MS = 1400;
    /**
     * Each acquired layout's click listener reads this field at click time, so it can be set
     * before or after startRain.
     */
    private OnPacketClickListener clickListener;
    private int screenHeight;
    private Subscription rainSubscription;
    private int packetSize;
    private SubscriptionList subscriptions = new SubscriptionList();
    /**
     * Idle packet layouts that are already children of this view; null before the first startRain
     * and after detach.
     */
    private Pools.SynchronizedPool<RelativeLayout> layoutPool;

    public void setOnRedPacketRainClickListener(OnPacketClickListener listener) {
        clickListener = listener;
    }

    public RedPacketRainView(@NonNull Context context) {
        this(context, null, 0);
    }

    public RedPacketRainView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedPacketRainView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        ImageView temp = new ImageView(getContext());
        temp.setImageResource(R.drawable.iv_redpacket_small);
        packetSize = ScreenUtils.dip2px(getContext(), 60.0f);
    }

    public void startRain() {
        RandomUtils.setSeed(SystemClock.elapsedRealtime());
        // Read on each start so the fall distance matches the current window height.
        screenHeight = getWindowHeight();
        fillPool();
        // The interval starts at once and ticks on RxJava's computation scheduler; observeOn moves
        // the view work to the main thread, the only thread allowed to touch views.
        rainSubscription = Observable.interval(0, INTERVAL_MS, TimeUnit.MILLISECONDS)
                .take(Integer.MAX_VALUE)
                .flatMap(new Func1<Long, Observable<Integer>>() {

                    @Override
                    public Observable<Integer> call(Long aLong) {
                        return Observable.range(1, DEFAULT_COUNT);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<Integer, RelativeLayout>() {

                    @Override
                    public RelativeLayout call(Integer integer) {
                        return getRelativeView();
                    }
                })
                .subscribe(new Action1<RelativeLayout>() {

                    @Override
                    public void call(RelativeLayout layout) {
                        animateLayout(layout);
                    }
                });
        subscriptions.add(rainSubscription);
    }

    private void fillPool() {
        // Removes idle layouts left from a previous run, so repeated starts do not pile up
        // children; layouts that are still falling are not in the pool and stay attached.
        recycleLayouts();
        layoutPool = new Pools.SynchronizedPool<>(POOL_SIZE);
        for (int i = 0; i < POOL_SIZE; i++) {
            RelativeLayout layout = createRainLayout();
            addView(layout, 0);
            layoutPool.release(layout);
        }
    }

    private void recycleLayouts() {
        if (layoutPool != null) {
            RelativeLayout layout;
            while ((layout = layoutPool.acquire()) != null) {
                removeView(layout);
            }
        }
    }

    public void stopRain() {
        if (rainSubscription != null) {
            rainSubscription.unsubscribe();
        }
        subscriptions.clear();
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB_MR1)
    private RelativeLayout animateLayout(final RelativeLayout layout) {
        // Falls by screenHeight plus its own height so it ends fully below the window, starting
        // from the negative top margin set at creation.
        layout
                .animate()
                .translationY(screenHeight + layout.getHeight())
                .setDuration((int) (DURATION_MS * RandomUtils.randomAround(1.0f, SCALE_MIN)))
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                        // After detach the pool is null, so finished layouts are neither reset nor
                        // reused.
                        if (layoutPool != null) {
                            layoutPool.release(layout);
                            // Clearing the translation makes a reused layout start its next fall
                            // from its original spot above the view.
                            layout.setTranslationX(0);
                            layout.setTranslationY(0);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (layoutPool != null) {
                            layoutPool.release(layout);
                            layout.setTranslationX(0);
                            layout.setTranslationY(0);
                        }
                    }
                })
                .start();
        return layout;
    }

    private RelativeLayout getRelativeView() {
        // A pooled layout keeps the size and left margin chosen when it was created, so recycled
        // packets fall in the same columns.
        RelativeLayout layout = layoutPool.acquire();
        if (layout == null) {
            layout = createRainLayout();
            addView(layout, 0);
        }

        // The listener is replaced on every acquire. Before it calls the listener, it stores the
        // window position as an int[2] tag on the view, so the listener can read where the packet
        // was tapped.
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    int[] screenLoc = new int[2];
                    v.getLocationInWindow(screenLoc);
                    v.setTag(screenLoc);
                    clickListener.onPacketClick(v);
                }
            }
        });

        return layout;
    }

    private RelativeLayout createRainLayout() {
        RelativeLayout layout = new RelativeLayout(getContext());
        ImageView rainImage = new ImageView(getContext());
        int padding = ScreenUtils.dip2px(getContext(), 4.0f);
        rainImage.setPadding(padding, padding, padding, padding);
        rainImage.setImageResource(R.drawable.iv_redpacket_small);
        // Size grows from packetSize by a RandomUtils value, and anything over 1.8x is divided by
        // 1.45 with the compound assignment truncating to int; with packetSize 180 px, a raw 360
        // exceeds 324 and becomes 248.
        int scalePacketSize = (int) (packetSize * (1 + RandomUtils.nextAbsGaussian()));
        if (scalePacketSize > (int) (packetSize * 1.8)) {
            scalePacketSize /= 1.45;
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(scalePacketSize, scalePacketSize);
        RelativeLayout.LayoutParams layoutParamsImage = new RelativeLayout.LayoutParams(RelativeLayout
                .LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsImage.addRule(RelativeLayout.CENTER_IN_PARENT);
        // A top margin of -1.8 times the size keeps the packet fully above the view's top edge
        // until it falls.
        layoutParams.topMargin = (int) ((-1.8) * scalePacketSize);
        // Centres the packet on a fraction of the display width; with a width of 1080, a value of
        // 0.5 and a size of 180, the left margin is 540 - 90 = 450.
        layoutParams.leftMargin = (int) (getResources().getDisplayMetrics().widthPixels * RandomUtils.randomInRange
                (0.1f, 0.9f) + (-0.5f) * scalePacketSize);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rainImage.setElevation(ScreenUtils.dip2px(getContext(), 5.0f));
        }
        layout.setLayoutParams(layoutParams);
        layout.addView(rainImage, layoutParamsImage);
        return layout;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends the rain stream, so no new layouts are requested after the view leaves the window.
        subscriptions.clear();
        removeAllViews();
        layoutPool = null;
    }

    public interface OnPacketClickListener {
        void onPacketClick(View view);
    }

    /**
     * Uses the full display height from the application context's WindowManager, not this view's
     * own height.
     */
    private int getWindowHeight() {
        WindowManager windowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Point screenSize = new Point();
        windowManager.getDefaultDisplay().getSize(screenSize);
        return screenSize.y;
    }
}
