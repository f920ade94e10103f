/*
 * A TextView drawn as a filled circle with an outline, its text centred inside, and a progress arc
 * around the edge. progress is a percentage from 0 to 100. start posts tickRunnable, which moves
 * it one step up (COUNT) or down (COUNT_BACK) every timeMillis/100 ms, reports each value to the
 * ProgressListener with progressId and redraws, stopping once the value leaves 0..100. onDraw
 * reads the colours and widths set through the setters, and onMeasure grows the view into a square
 * unless ctp_fixedSize is set. The inner colour comes from a ColorStateList that follows the
 * view's drawable state.
 */
package com.ralvato.hlqzww.common.widget.progressbar;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralvato.hlqzww.R;

public class CircleTextProgressbar extends TextView {
    private int outLineColor = 0xff000000;
    private int outLineWidth = 2;
    private ColorStateList inCircleColors = ColorStateList.valueOf(0x00000000);
    private int currentInCircleColor;
    private int progressColor = 0xff0000ff;
    private int noFillProgressColor = 0x00000000;
    private int progressLineWidth = 8;
    private Paint paint = new Paint();
    private RectF progressRect = new RectF();
    /**
     * Percentage of the arc to fill, kept within 0..100 by every path that writes it.
     */
    private int progress = 100;

    private ProgressType progressType = ProgressType.COUNT_BACK;
    /**
     * Duration of a full 0-to-100 run; each step waits timeMillis / 100 ms, so the default 3000
     * gives 30 ms per step.
     */
    private long timeMillis = 3000;
    private ProgressListener progressListener;

    /**
     * Reused by each onDraw call instead of allocating a new Rect every frame.
     */
    final Rect drawingRect = new Rect();

    /**
     * Id passed back to the ProgressListener.
     */
    private int progressId = 0;

    /**
     * When true, onMeasure keeps the size measured by TextView and does not square or pad it.
     */
    private boolean fixedSize = false;

    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // Clears any other pending copy of this runnable, so only one chain of ticks runs.
            removeCallbacks(this);
            switch (progressType) {
                case COUNT:
                    progress++;
                    break;
                case COUNT_BACK:
                default:
                    progress--;
                    break;
            }
            // Counting back from 100, the tick that yields 0 still reports 0; the next one yields
            // -1, which is clamped back to 0 and ends the chain without a report.
            if (progress < 0 || progress > 100) {
                progress = clampProgress(progress);
                return;
            }
            if (progressListener != null) {
                progressListener.onProgress(progressId, progress);
            }
            invalidate();
            // Integer division, so a timeMillis below 100 gives a zero delay.
            postDelayed(this, timeMillis / 100);
        }
    };

    public CircleTextProgressbar(Context context) {
        this(context, null);
    }

    public CircleTextProgressbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleTextProgressbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CircleTextProgressbar(Context context, AttributeSet attrs, int defStyleAttr,
                                 int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        paint.setAntiAlias(true);
        TypedArray attributes = context
                .obtainStyledAttributes(attrs, R.styleable.CircleTextProgressbar);
        if (attributes.hasValue(R.styleable.CircleTextProgressbar_ctp_inCircleColor)) {
            inCircleColors = attributes
                    .getColorStateList(R.styleable.CircleTextProgressbar_ctp_inCircleColor);
        } else {
            inCircleColors = ColorStateList.valueOf(0x00000000);
        }

        fixedSize = attributes.getBoolean(R.styleable.CircleTextProgressbar_ctp_fixedSize,
                false);

        // Taken from the drawable state at construction; drawableStateChanged keeps it current
        // afterwards.
        currentInCircleColor = inCircleColors.getColorForState(getDrawableState(), 0);
        attributes.recycle();
    }

    public void setOutLineColor(@ColorInt int outLineColor) {
        this.outLineColor = outLineColor;
        invalidate();
    }

    public void setOutLineWidth(@ColorInt int outLineWidth) {
        this.outLineWidth = outLineWidth;
        invalidate();
    }

    /**
     * Replaces the whole state list with a single colour; onDraw reads the list directly, so the
     * cached colour need not be updated here.
     */
    public void setInCircleColor(@ColorInt int inCircleColor) {
        inCircleColors = ColorStateList.valueOf(inCircleColor);
        invalidate();
    }

    private void updateInCircleColor() {
        int newInCircleColor = inCircleColors.getColorForState(getDrawableState(), 0);
        // Redraws only when the state change actually changes the colour.
        if (currentInCircleColor != newInCircleColor) {
            currentInCircleColor = newInCircleColor;
            invalidate();
        }
    }

    public void setProgressColor(@ColorInt int progressColor) {
        this.progressColor = progressColor;
        invalidate();
    }

    public void setNoFillProgressColor(@ColorInt int noFillProgressColor) {
        this.noFillProgressColor = noFillProgressColor;
        invalidate();
    }

    public void setProgressLineWidth(int progressLineWidth) {
        this.progressLineWidth = progressLineWidth;
        invalidate();
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped, for example 150 becomes 100 and -5 becomes 0.
        this.progress = clampProgress(progress);
        invalidate();
    }

    private int clampProgress(int progress) {
        if (progress > 100) {
            progress = 100;
        } else if (progress < 0) {
            progress = 0;
        }
        return progress;
    }

    public int getProgress() {
        return progress;
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
        invalidate();
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    public void setProgressType(ProgressType progressType) {
        // Resets progress to the new type's start value, 0 for COUNT and 100 for COUNT_BACK, but a
        // chain that is already running keeps ticking.
        this.progressType = progressType;
        resetProgress();
        invalidate();
    }

    private void resetProgress() {
        switch (progressType) {
            case COUNT:
                progress = 0;
                break;
            case COUNT_BACK:
            default:
                progress = 100;
                break;
        }
    }

    public ProgressType getProgressType() {
        return progressType;
    }

    /**
     * @param progressId 回传给onProgress的id
     */
    public void setProgressListener(int progressId, ProgressListener progressListener) {
        this.progressId = progressId;
        this.progressListener = progressListener;
    }

    public void start() {
        // Stops first so that calling start twice does not run two tick chains.
        stop();
        post(tickRunnable);
    }

    public void restart() {
        resetProgress();
        start();
    }

    public void stop() {
        removeCallbacks(tickRunnable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        getDrawingRect(drawingRect);
        // Half the shorter side, divided as an int before widening, so a 101 x 80 rect gives 40.
        float radius =
                (drawingRect.height() > drawingRect.width() ? drawingRect.width() : drawingRect.height()) / 2;

        // in circle
        int inCirclesColor = inCircleColors.getColorForState(getDrawableState(), 0);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(inCirclesColor);
        // Shrunk by outLineWidth so the fill stays inside the outline stroke.
        canvas.drawCircle(drawingRect.centerX(), drawingRect.centerY(), radius - outLineWidth,
                paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(outLineWidth);
        paint.setColor(outLineColor);
        // A stroke is centred on its path, so a radius reduced by half the width puts the stroke's
        // outer edge at radius.
        canvas.drawCircle(drawingRect.centerX(), drawingRect.centerY(),
                radius - outLineWidth / 2,
                paint);

        Paint textPaint = getPaint();
        textPaint.setColor(getCurrentTextColor());
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // enough to centre the glyphs vertically.
        final float textY =
                drawingRect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(getText().toString(), drawingRect.centerX(), textY, textPaint);

        int radiusOutLine = this.progressLineWidth + this.outLineWidth;
        // Inset by half the combined progress and outline widths from the whole drawing rect, so
        // the stroke stays inside the view bounds.
        progressRect.set(drawingRect.left + radiusOutLine / 2,
                drawingRect.top + radiusOutLine / 2,
                drawingRect.right - radiusOutLine / 2,
                drawingRect.bottom - radiusOutLine / 2);
        paint.setColor(noFillProgressColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(progressLineWidth);
        // The full 360 degree track is drawn first in noFillProgressColor, and the progress arc is
        // painted over it.
        canvas.drawArc(progressRect, 0, 360, false, paint);
        paint.setColor(progressColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(progressLineWidth);
        // Starts at 0 degrees (three o'clock) and sweeps clockwise; a progress of 50 gives 50 *
        // 360 / 100 = 180 degrees.
        canvas.drawArc(progressRect, 0, progress * 360 / 100, false, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (!fixedSize) {
            // With the default widths of 2 and 8 this is 20, so a measured 60 x 40 text becomes a
            // 60 + 40 = 100 pixel square.
            int radiusOutLine = (outLineWidth + progressLineWidth) * 2;
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            width = width > height ? width : height;
            width += radiusOutLine * 2;
            setMeasuredDimension(width, width);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Keeps the cached inner colour in step with states such as pressed or focused.
        updateInCircleColor();
    }

    public enum ProgressType {
        COUNT, COUNT_BACK
    }

    public interface ProgressListener {

        /**
         * 倒计时|正计时回调
         *
         * @param progress 如果是倒计时，则结束的值是0
         */
        void onProgress(int id, int progress);
    }
}
