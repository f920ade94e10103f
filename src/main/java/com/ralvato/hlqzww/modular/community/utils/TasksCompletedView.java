/*
 * Draws a round progress badge: a filled disc, a clockwise stroke arc around it from the top, and
 * the percentage text in the centre. Size and colours come from the styled attributes read in the
 * constructor, and the paints are built from them once. setProgress stores the value and requests
 * a redraw. onDraw recomputes the centre from the current size on every pass.
 */
package com.ralvato.hlqzww.modular.community.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ralvato.hlqzww.R;

/**
 * desc: 圆形进度条
 */

public class TasksCompletedView extends View {


    /**
     * 整圆半径
     */
    private float radius;
    /**
     * 圆弧半径
     */
    private float arcRadius;
    /**
     * 线宽
     */
    private float strokeWidth;
    /**
     * 整圆背景色
     */
    private int backgroundColor;
    /**
     * 进度条颜色
     */
    private int progressColor;

    private Paint fillPaint;
    private Paint strokePaint;
    private Paint textPaint;

    private int centerX;
    private int centerY;

    private float textWidth;
    private float textHeight;

    private int progress;
    /**
     * The arc sweep is progress / maxProgress of a full turn. With this fixed at 100, progress
     * acts as a percentage.
     */
    private int maxProgress = 100;

    public TasksCompletedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initPaints();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TasksCompletedView, 0, 0);

        // The fallbacks 34 and 6 are used as raw pixel values when the attributes are absent from
        // the layout.
        radius = typedArray.getDimension(R.styleable.TasksCompletedView_tcv_radius, 34);
        strokeWidth = typedArray.getDimension(R.styleable.TasksCompletedView_tcv_strokeWidth, 6);
        backgroundColor = typedArray.getColor(R.styleable.TasksCompletedView_tcv_circleColor, Color.WHITE);
        progressColor = typedArray.getColor(R.styleable.TasksCompletedView_tcv_ringColor, 0xFFCDCDCD);
        typedArray.recycle();
        // The stroke is centred on its path, so adding half the width puts the arc just outside
        // the disc. With radius 34 and stroke 6, arcRadius is 37 and the ring covers 34 to 40 from
        // the centre.
        arcRadius = radius + strokeWidth / 2;
    }

    private void initPaints() {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(backgroundColor);
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(progressColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);


        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.GRAY);
        // Text size scales with the disc: a radius of 34 gives 17-pixel text.
        textPaint.setTextSize(radius / 2);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // The full line height, from ascent to descent, rounded up. onDraw uses a quarter of it to
        // nudge the baseline down for rough vertical centring.
        textHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        centerX = getWidth() / 2;
        centerY = getHeight() / 2;

        canvas.drawCircle(centerX, centerY, radius, fillPaint);

        // A negative progress draws only the background disc, with no arc and no text.
        if (progress >= 0) {
            RectF oval = new RectF();
            oval.left = centerX - arcRadius;
            oval.top = centerY - arcRadius;
            oval.right = centerX - arcRadius + arcRadius * 2;
            oval.bottom = centerY - arcRadius + arcRadius * 2;
            // Starts at -90 degrees (twelve o'clock) and sweeps clockwise. For example, progress
            // 25 gives 360 × 0.25 = 90 degrees, a quarter ring. Values over 100 give a sweep
            // beyond a full turn.
            canvas.drawArc(oval, -90, 360 * ((float) progress / maxProgress), false, strokePaint);

            String text = progress + "%";
            textWidth = textPaint.measureText(text, 0, text.length());
            // The text is horizontally centred by subtracting half its measured width from
            // centreX.
            canvas.drawText(text, centerX - textWidth / 2, centerY + textHeight / 4, textPaint);
        }
    }

    /**
     * 设置进度（已完成百分比）
     *
     * @param progress 已完成百分比（0~100）
     */
    public void setProgress(int progress) {
        this.progress = progress;
        // postInvalidate schedules the redraw through the view's message queue, so this can be
        // called from a non-UI thread.
        postInvalidate();
    }
}
