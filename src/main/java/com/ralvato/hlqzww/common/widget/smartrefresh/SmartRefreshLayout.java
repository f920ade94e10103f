/*
 * Moves its single content child with translationY while a ProgressBar header and footer, added
 * behind it at first measure, show through the gap. A drag starts in startDrag, reached from
 * either touch method once the finger passes the slop toward an edge the content cannot scroll
 * past. It follows the finger only while state is NONE, and release then starts a refresh, starts
 * a load-more or slides back. state moves NONE → REFRESHING or LOADING through release or
 * startDrag, and back to NONE only through finishRefresh or finishLoadMore.
 */
package com.ralvato.hlqzww.common.widget.smartrefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.ralvato.hlqzww.common.widget.smartrefresh.api.RefreshLayout;
import com.ralvato.hlqzww.common.widget.smartrefresh.listener.OnLoadMoreListener;
import com.ralvato.hlqzww.common.widget.smartrefresh.listener.OnRefreshListener;

/**
 * Pull-to-refresh and load-more around one content view (the layout's child). Pulling down while
 * the content is at its top and releasing past the header height calls onRefresh once, and the
 * content stays moved down until finishRefresh. Pulling up at the content's end calls onLoadMore
 * (at once with auto load-more, else on release past the footer height) until finishLoadMore.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final int STATE_NONE = 0;
    private static final int STATE_REFRESHING = 1;
    private static final int STATE_LOADING = 2;
    /**
     * The content moves half as far as the finger: a 100 px pull shifts it 50 px.
     */
    private static final float DRAG_RATE = 0.5f;

    private View contentView;
    private ProgressBar headerView;
    private ProgressBar footerView;
    /**
     * The pull needed on release to trigger an action, and also the offset the content rests at
     * while refreshing or loading.
     */
    private final int triggerHeight;
    private final int progressSize;
    private final int touchSlop;
    private float downY;
    /**
     * 1 for a pull down from the top, -1 for a pull up at the end, 0 while no drag has started.
     */
    private int dragDirection;
    /**
     * Set to REFRESHING or LOADING when an action starts, and back to NONE only by the matching
     * finish call.
     */
    private int state = STATE_NONE;
    private boolean enableLoadmore = true;
    private boolean enableAutoLoadmore = true;
    private boolean enableOverScrollDrag = true;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    /**
     * The running slide, kept so that a new slide or a finger drag can cancel it.
     */
    private ValueAnimator animator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // At density 2, the trigger is 120 px and the progress bars are 60 px square.
        triggerHeight = (int) (60 * density);
        progressSize = (int) (30 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    public void setEnableAutoLoadmore(boolean enable) {
        enableAutoLoadmore = enable;
    }

    /** This layout has no fling bounce, so there is nothing to switch. */
    public void setEnableOverScrollBounce(boolean enable) {
    }

    /** Whether the content may still be dragged up at its end while load-more is off. */
    public void setEnableOverScrollDrag(boolean enable) {
        enableOverScrollDrag = enable;
    }

    @Override
    public void finishRefresh() {
        // Runs only during a refresh, so calling it twice or during a load-more does nothing.
        if (state == STATE_REFRESHING) {
            state = STATE_NONE;
            animateTo(0);
        }
    }

    public void finishLoadMore() {
        // Like finishRefresh, it acts only on its own state.
        if (state == STATE_LOADING) {
            state = STATE_NONE;
            animateTo(0);
        }
    }

    private void ensureViews() {
        // Runs once: after the first call, headerView is set and the method returns early.
        if (headerView != null) {
            return;
        }
        // The content is taken before the progress bars are added, while it is still child 0.
        contentView = getChildCount() > 0 ? getChildAt(0) : null;
        headerView = new ProgressBar(getContext());
        footerView = new ProgressBar(getContext());
        headerView.setVisibility(GONE);
        footerView.setVisibility(GONE);
        // Index 0 draws them under the content, which uncovers them as it moves.
        addViewInLayout(headerView, 0, generateDefaultLayoutParams(), true);
        // Both are inserted at index 0, so the order becomes footer, header, content, and the
        // content is drawn last, on top.
        addViewInLayout(footerView, 0, generateDefaultLayoutParams(), true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children from the layout file exist by the first measure, which is why the header and
        // footer are set up here.
        ensureViews();
        int width = getPaddingLeft() + getPaddingRight();
        int height = getPaddingTop() + getPaddingBottom();
        if (contentView != null) {
            // The content is measured with this layout's own specs; the padding is then added
            // around its size.
            measureChild(contentView, widthMeasureSpec, heightMeasureSpec);
            width += contentView.getMeasuredWidth();
            height += contentView.getMeasuredHeight();
        }
        int progressSpec = MeasureSpec.makeMeasureSpec(progressSize, MeasureSpec.EXACTLY);
        headerView.measure(progressSpec, progressSpec);
        footerView.measure(progressSpec, progressSpec);
        // resolveSize keeps the padded content size within what the parent allows.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (contentView != null) {
            contentView.layout(left, top, left + contentView.getMeasuredWidth(), top + contentView.getMeasuredHeight());
        }
        // Both bars are centred horizontally. The header sits centred in the trigger-high band at
        // the top, the footer in the same band at the bottom. With a trigger of 120 and bars of
        // 60, the header starts 30 px below the top padding and the footer ends 30 px above the
        // bottom padding.
        int x = (r - l - progressSize) / 2;
        int headerTop = top + (triggerHeight - progressSize) / 2;
        int footerTop = b - t - getPaddingBottom() - (triggerHeight + progressSize) / 2;
        headerView.layout(x, headerTop, x + progressSize, headerTop + progressSize);
        footerView.layout(x, footerTop, x + progressSize, footerTop + progressSize);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Without content there is nothing to drag, so touches always go to the children.
        if (contentView == null) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragDirection = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && dragDirection == 0) {
            startDrag(ev.getY());
        }
        // Once a drag has started, this returns true: the child gets a cancel and the rest of the
        // gesture comes to onTouchEvent.
        return dragDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // DOWN is handled again here for touches that no child took.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragDirection == 0 && !startDrag(ev.getY())) {
                    break;
                }
                // While an action is running, moves are ignored, so the content stays at its
                // resting offset.
                if (state == STATE_NONE) {
                    // downY was moved by startDrag to where the slop was crossed, so the content
                    // starts at 0 instead of jumping by the slop. From a downY of 200, a finger at
                    // 300 gives 50.
                    float offset = (ev.getY() - downY) * DRAG_RATE;
                    // The clamp stops a pull-down from moving the content up past its rest, and
                    // the other way round.
                    moveTo(dragDirection > 0 ? Math.max(0, offset) : Math.min(0, offset));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragDirection != 0) {
                    release();
                }
                dragDirection = 0;
                break;
        }
        // Always true, so this layout keeps getting the gesture even when no child took the DOWN.
        return true;
    }

    /** Starts a drag when the finger moved past the slop toward an edge the content is at. */
    private boolean startDrag(float y) {
        // No new drag can start while an action is running or without content.
        if (state != STATE_NONE || contentView == null) {
            return false;
        }
        float dy = y - downY;
        // canScrollVertically(-1) is false when the content is already at its top.
        if (dy > touchSlop && !contentView.canScrollVertically(-1)) {
            dragDirection = 1;
        } else if (dy < -touchSlop && !contentView.canScrollVertically(1)
                && (enableLoadmore || enableOverScrollDrag)) {
            dragDirection = -1;
            // Auto load-more starts on the drag itself, and the LOADING state then stops the
            // content from following the finger.
            if (enableLoadmore && enableAutoLoadmore && loadMoreListener != null) {
                startLoadMore();
            }
        } else {
            return false;
        }
        // The drag is measured from here on, not from the first touch.
        downY = y;
        return true;
    }

    private void release() {
        float offset = contentView.getTranslationY();
        // After an auto load-more, the release leaves the running slide alone.
        if (state != STATE_NONE) {
            return;
        }
        // With a trigger of 120, a drag of 260 px past the slop point leaves an offset of 130,
        // which starts a refresh. A drag of 200 leaves 100, and the content slides back. Without a
        // refresh listener, it always slides back.
        if (dragDirection > 0 && offset >= triggerHeight && refreshListener != null) {
            state = STATE_REFRESHING;
            animateTo(triggerHeight);
            refreshListener.onRefresh(this);
        } else if (dragDirection < 0 && -offset >= triggerHeight && enableLoadmore && loadMoreListener != null) {
            startLoadMore();
        } else {
            // Any pull that falls short of the trigger slides back to rest.
            animateTo(0);
        }
    }

    /**
     * Callers check loadMoreListener before calling, because it is used here without a check.
     */
    private void startLoadMore() {
        state = STATE_LOADING;
        animateTo(-triggerHeight);
        loadMoreListener.onLoadMore(this);
    }

    private void moveTo(float offset) {
        if (animator != null) {
            // Stops a slide that is still running, so it cannot overwrite the finger's offset on
            // its next frame.
            animator.cancel();
        }
        applyOffset(offset);
    }

    private void applyOffset(float offset) {
        contentView.setTranslationY(offset);
        // Each bar is shown only on the side the content has uncovered; both are hidden at rest.
        headerView.setVisibility(offset > 0 ? VISIBLE : GONE);
        footerView.setVisibility(offset < 0 ? VISIBLE : GONE);
    }

    private void animateTo(float target) {
        if (animator != null) {
            animator.cancel();
        }
        // The running slide is cancelled even when there is no content to move.
        if (contentView == null) {
            return;
        }
        // Starts from the current offset, so a slide that was interrupted carries on smoothly from
        // where it stopped.
        animator = ValueAnimator.ofFloat(contentView.getTranslationY(), target);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }
}
