/*
 * Animates up to ten envelope views that drift across a frame layout. setPackages builds one
 * RedPackageView per item and gives it a random start edge, drift side, speed and angle. Its
 * position object is kept both as the view's tag and in locations. start posts three
 * self-rescheduling runnables: every 50 ms positions advance and a layout is requested, every 100
 * ms a shared frame counter goes to each view, and every second each view's countdown ticks.
 * onLayout places each child at its stored position and reverses its motion once it is more than
 * 10 pixels past an edge, while stop cancels all three loops and empties the layout and both
 * lists.
 */
package com.ralvato.hlqzww.modular.redenvelope.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.d.ScreenUtils;
import com.ralvato.hlqzww.modular.redenvelope.bean.RedPackageCloudItemMsg;
import com.ralvato.hlqzww.modular.redenvelope.bean.RedPackageLoctionBean;

import java.util.ArrayList;
import java.util.List;

public class RedPackageCloud extends FrameLayout {

    /**
     * Container size in pixels, read from the measured size only when a package is added; onLayout
     * compares positions against these, not against its own locals of the same names.
     */
    private int width;
    private int height;
    /**
     * Kept in step with flyViews: the location at each index is also the tag of the view at that
     * index, so both lists are always cleared together.
     */
    private List<RedPackageLoctionBean> locations = new ArrayList<>();
    private List<RedPackageView> flyViews = new ArrayList<>();

    private Handler moveHandler = new Handler();
    /**
     * Advances every position, re-posts itself, then requests layout so that onLayout applies the
     * new coordinates to the children.
     */
    private Runnable moveRunnable = new Runnable() {
        @Override
        public void run() {
            moveBeans();
            moveHandler.postDelayed(this, 50);
            requestLayout();
        }
    };

    /**
     * Animation frame index shared by all envelopes; it is never reset, and each view takes it
     * modulo its own frame count.
     */
    private int frame = 0;
    private Handler frameHandler = new Handler();
    private Runnable frameRunnable = new Runnable() {
        @Override
        public void run() {
            frame++;
            updateFrames();
            frameHandler.postDelayed(this, 100);
        }
    };

    private Handler countdownHandler = new Handler();
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            updateCountdowns();
            countdownHandler.postDelayed(this, 1_000);
        }
    };

    public RedPackageCloud(Context context) {
        this(context, null);
    }

    public RedPackageCloud(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedPackageCloud(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < getChildCount(); i++) {
            RedPackageView view = (RedPackageView) getChildAt(i);
            if (view.getTag() instanceof RedPackageLoctionBean) {
                RedPackageLoctionBean location = (RedPackageLoctionBean) view.getTag();
                int width = view.getMeasuredWidth();
                int height = view.getMeasuredHeight();
                view.layout(location.left, location.top, location.left + width, location.top + height);

                // once the view has left the visible area, reverse its direction
                if (location.left > this.width + 10 ||
                        location.left < -width - 10 ||
                        location.top < -height - 10 ||
                        location.top > this.height + 10) {
                    // Flipping both the main direction and the drift side sends the envelope back
                    // along a mirrored path. Spawn points sit exactly on an edge, for example left
                    // equal to the container width, which does not pass the test above, so a new
                    // envelope is not flipped at once.
                    switch (location.direction) {
                        case RedPackageLoctionBean.DIRECTION_LEFT:
                            location.direction = RedPackageLoctionBean.DIRECTION_RIGHT;
                            break;
                        case RedPackageLoctionBean.DIRECTION_RIGHT:
                            location.direction = RedPackageLoctionBean.DIRECTION_LEFT;
                            break;
                        case RedPackageLoctionBean.DIRECTION_UP:
                            location.direction = RedPackageLoctionBean.DIRECTION_DOWN;
                            break;
                        case RedPackageLoctionBean.DIRECTION_DOWN:
                            location.direction = RedPackageLoctionBean.DIRECTION_UP;
                            break;
                    }
                    switch (location.move_type) {
                        case RedPackageLoctionBean.MOVE_LEFT:
                            location.move_type = RedPackageLoctionBean.MOVE_RIGHT;
                            break;
                        case RedPackageLoctionBean.MOVE_RIGHT:
                            location.move_type = RedPackageLoctionBean.MOVE_LEFT;
                            break;
                        case RedPackageLoctionBean.MOVE_UP:
                            location.move_type = RedPackageLoctionBean.MOVE_DOWN;
                            break;
                        case RedPackageLoctionBean.MOVE_DOWN:
                            location.move_type = RedPackageLoctionBean.MOVE_UP;
                            break;
                    }
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Only meaningful after the layout has been measured; before that both values are 0 and spawn
     * positions are computed against an empty area.
     */
    private void updateBounds() {
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }

    /**
     * 添加一个随机位置的view
     */
    private synchronized void addPackage(RedPackageCloudItemMsg bean) {
        // Bounds are refreshed first because the spawn point depends on them. colorType is 0 or 1
        // at random, which picks red or blue frames. The activity must already be set, since the
        // view receives it only here.
        updateBounds();
        RedPackageView view = new RedPackageView(getContext(), (int) (2 * Math.random()));
        view.bind(bean);
        view.setActivity(activity);
        RedPackageLoctionBean location = new RedPackageLoctionBean();
        // The intrinsic size of the first blue frame is used as every envelope's size when it is
        // placed just off screen.
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.iv_blue_fly_one);
        int height = drawable.getIntrinsicHeight();
        int width = drawable.getIntrinsicWidth();
        location.direction = RedPackageLoctionBean.DIRECTION_LIST[(int) (4 * Math.random())];
        switch (location.direction) {
            case RedPackageLoctionBean.DIRECTION_LEFT:
                location.left = this.width;
                // Random top in [-height, this.height): a container of 1000 and a drawable of 200
                // give -200 to 999. Envelopes in the upper half drift down and those in the lower
                // half drift up, toward the middle.
                location.top = (int) ((this.height + height) * Math.random() + -height);
                if (location.top < this.height / 2) {
                    location.move_type = RedPackageLoctionBean.MOVE_DOWN;
                } else {
                    location.move_type = RedPackageLoctionBean.MOVE_UP;
                }
                break;
            case RedPackageLoctionBean.DIRECTION_RIGHT:
                // Starts hidden just past the left edge by its own width and travels right.
                location.left = -width;
                location.top = (int) ((this.height + height) * Math.random() + -height);
                if (location.top < this.height / 2) {
                    location.move_type = RedPackageLoctionBean.MOVE_DOWN;
                } else {
                    location.move_type = RedPackageLoctionBean.MOVE_UP;
                }
                break;
            case RedPackageLoctionBean.DIRECTION_UP:
                // Same scheme on the horizontal axis: a random left in [-width, this.width),
                // drifting right from the left half and left from the right half.
                location.left = (int) ((width + this.width) * Math.random() + -width);
                location.top = this.height;
                if (location.left < this.width / 2) {
                    location.move_type = RedPackageLoctionBean.MOVE_RIGHT;
                } else {
                    location.move_type = RedPackageLoctionBean.MOVE_LEFT;
                }
                break;
            case RedPackageLoctionBean.DIRECTION_DOWN:
                location.left = (int) (-width + Math.random() * (width + this.width));
                location.top = -height;
                if (location.left < this.width / 2) {
                    location.move_type = RedPackageLoctionBean.MOVE_RIGHT;
                } else {
                    location.move_type = RedPackageLoctionBean.MOVE_LEFT;
                }
                break;
        }
        // Speed is one dp in pixels plus 0 to 4 extra pixels per 50 ms step. angel lies in [0, 1)
        // radians, so the main axis gets cos of it (about 0.54 to 1) times the speed and the drift
        // axis gets sin of it (0 to about 0.84).
        location.speed = ScreenUtils.dp2px(getContext(), 1.0F) + (int) (5 * Math.random());
        location.angel = Math.random();

        view.setTag(location);
        locations.add(location);
        addView(view);
        flyViews.add(view);
    }

    /**
     * 移动view
     */
    private void moveBeans() {
        // Each compound assignment narrows the double step back to the integer coordinate,
        // truncating toward zero: with speed 3 and angel 0.5, left 100 becomes 97.37 and is stored
        // as 97. A drift side that does not belong to the axis, such as MOVE_LEFT with
        // DIRECTION_LEFT, leaves the other coordinate unchanged.
        for (int i = 0; i < locations.size(); i++) {
            RedPackageLoctionBean location = locations.get(i);
            switch (location.direction) {
                case RedPackageLoctionBean.DIRECTION_LEFT: {
                    location.left -= location.speed * Math.cos(location.angel);
                    if (location.move_type == RedPackageLoctionBean.MOVE_UP) {
                        location.top -= location.speed * Math.sin(location.angel);
                    } else if (location.move_type == RedPackageLoctionBean.MOVE_DOWN) {
                        location.top += location.speed * Math.sin(location.angel);
                    }
                    break;
                }
                case RedPackageLoctionBean.DIRECTION_RIGHT: {
                    location.left += location.speed * Math.cos(location.angel);
                    if (location.move_type == RedPackageLoctionBean.MOVE_UP) {
                        location.top -= location.speed * Math.sin(location.angel);
                    } else if (location.move_type == RedPackageLoctionBean.MOVE_DOWN) {
                        location.top += location.speed * Math.sin(location.angel);
                    }
                    break;
                }
                case RedPackageLoctionBean.DIRECTION_UP: {
                    location.top -= location.speed * Math.cos(location.angel);
                    if (location.move_type == RedPackageLoctionBean.MOVE_LEFT) {
                        location.left -= location.speed * Math.sin(location.angel);
                    } else if (location.move_type == RedPackageLoctionBean.MOVE_RIGHT) {
                        location.left += location.speed * Math.sin(location.angel);
                    }
                    break;
                }
                case RedPackageLoctionBean.DIRECTION_DOWN: {
                    location.top += location.speed * Math.cos(location.angel);
                    if (location.move_type == RedPackageLoctionBean.MOVE_LEFT) {
                        location.left -= location.speed * Math.sin(location.angel);
                    } else if (location.move_type == RedPackageLoctionBean.MOVE_RIGHT) {
                        location.left += location.speed * Math.sin(location.angel);
                    }
                    break;
                }
            }
        }
    }

    private void updateFrames() {
        // With six frames per colour and a step every 100 ms, each envelope repeats its frame
        // animation every 600 ms.
        for (int i = 0; i < flyViews.size(); i++) {
            RedPackageView view = flyViews.get(i);
            view.setFrame(frame);
        }
    }

    private void updateCountdowns() {
        for (int i = 0; i < flyViews.size(); i++) {
            RedPackageView view = flyViews.get(i);
            view.tick();
        }
    }

    public void start() {
        // The pending callback of each loop is removed before posting, so calling start twice
        // restarts the loop rather than doubling its rate. An exception in one block is swallowed
        // so the other loops still start.
        try {
            if (moveHandler != null && moveRunnable != null)
                moveHandler.removeCallbacks(moveRunnable);
            moveHandler.post(moveRunnable);
        } catch (Exception e) {
        }
        try {
            if (frameHandler != null && frameRunnable != null)
                frameHandler.removeCallbacks(frameRunnable);
            frameHandler.post(frameRunnable);
        } catch (Exception e) {
        }
        try {
            if (countdownHandler != null && countdownRunnable != null)
                countdownHandler.removeCallbacks(countdownRunnable);
            countdownHandler.post(countdownRunnable);
        } catch (Exception e) {
        }
    }

    public void stop() {
        try {
            if (moveHandler != null && moveRunnable != null)
                moveHandler.removeCallbacks(moveRunnable);
        } catch (Exception e) {
        }
        try {
            if (frameHandler != null && frameRunnable != null)
                frameHandler.removeCallbacks(frameRunnable);
        } catch (Exception e) {
        }
        try {
            if (countdownHandler != null && countdownRunnable != null)
                countdownHandler.removeCallbacks(countdownRunnable);
        } catch (Exception e) {
        }
        // Views and both lists are dropped, so setPackages must be called again before a later
        // start shows anything.
        removeAllViews();
        flyViews.clear();
        locations.clear();
    }

    public void setPackages(List<RedPackageCloudItemMsg> packages) {
        // Replaces rather than appends. Only the first 10 items are shown, and null or empty input
        // leaves the layout empty.
        removeAllViews();
        flyViews.clear();
        locations.clear();
        if (packages != null && packages.size() > 0) {
            for (int i = 0; i < (packages.size() > 10 ? 10 : packages.size()); i++) {
                RedPackageCloudItemMsg bean = packages.get(i);
                addPackage(bean);
            }
        }
    }

    /**
     * Handed to each envelope when it is created, so setActivity must be called before setPackages
     * for the envelopes to receive it.
     */
    private Activity activity;

    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }
}
