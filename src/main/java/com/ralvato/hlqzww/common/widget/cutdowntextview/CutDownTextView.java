/*
 * Draws a small countdown badge: a translucent dark shape sized to the current text plus padding,
 * with the text drawn in white on top. A single Paint serves measuring and both draw steps. Its
 * text size is set once in init, so every measurement uses the same size, while its colour is
 * switched before each draw. setText replaces the string and schedules a redraw.
 */
package com.ralvato.hlqzww.common.widget.cutdowntextview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ralvato.hlqzww.common.d.ScreenUtils;

/**
 * @描述: 倒计时view
 */

public class CutDownTextView extends View {

    private String text;
    private Paint paint;

    public CutDownTextView(Context context) {
        this(context, null);
    }

    public CutDownTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CutDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(ScreenUtils.dpToPx(getContext(), 12));
        paint.setColor(Color.parseColor("#50000000"));
        // Placeholder shown until setText is called; its bounds give the first measured size.
        text = "03:03:59";
    }

    private Rect measureTextBounds(Paint paint, String text) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The size depends only on the text bounds and replaces whatever super derived from the
        // specs: text width plus 7dp on each side, text height plus 4dp above and below.
        setMeasuredDimension(measureTextBounds(paint, text).width() + ScreenUtils.dpToPx(getContext(), 14.0F), measureTextBounds(paint, text).height() + ScreenUtils.dpToPx(getContext(), 8.0F));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackground(canvas);
        drawText(canvas);
    }

    private void drawBackground(Canvas canvas) {
        // Reset on every draw because drawText leaves the shared paint white.
        paint.setColor(Color.parseColor("#50000000"));
        // The outline runs along the top from 7dp to 7dp past the text width. It turns through a
        // right half-circle whose 14dp-wide box ends at the view's right edge, runs along the
        // bottom to x=0 and up to mid-height, then takes a quarter arc back to the start, leaving
        // the right end round, the top-left corner rounded and the bottom-left corner square.
        Path path = new Path();
        path.moveTo(ScreenUtils.dpToPx(getContext(), 7.0F), 0);
        path.lineTo(ScreenUtils.dpToPx(getContext(), 7.0F) + measureTextBounds(paint, text).width(), 0);
        RectF rectRight = new RectF(measureTextBounds(paint, text).width(), 0,
                measureTextBounds(paint, text).width() + ScreenUtils.dpToPx(getContext(), 14.0F),
                measureTextBounds(paint, text).height() + ScreenUtils.dpToPx(getContext(), 8.0F));
        path.arcTo(rectRight, 270, 180);
        path.lineTo(0, measureTextBounds(paint, text).height() + ScreenUtils.dpToPx(getContext(), 8.0F));
        path.lineTo(0, (measureTextBounds(paint, text).height() + ScreenUtils.dpToPx(getContext(), 8.0F))/2);
        RectF rectLeft = new RectF(0, 0, ScreenUtils.dpToPx(getContext(), 14.0F),
                measureTextBounds(paint, text).height() + ScreenUtils.dpToPx(getContext(), 8.0F));
        path.arcTo(rectLeft, 180, 90);
        path.close();
        canvas.drawPath(path, paint);
    }

    private void drawText(Canvas canvas) {
        paint.setColor(Color.parseColor("#FFFFFF"));
        // The x matches the 7dp left padding; the baseline sits 4dp plus the text bound height
        // below the top.
        canvas.drawText(text, ScreenUtils.dpToPx(getContext(), 7.0F), ScreenUtils.dpToPx(getContext(), 4.0F) + measureTextBounds(paint, text).height(), paint);
    }

    public void setText(String text) {
        this.text = text;
        // postInvalidate may be called from any thread and only asks for a redraw.
        postInvalidate();
    }
}
