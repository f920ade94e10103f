/*
 * Draws the ImageView's own content through a circular clip, then strokes a ring over its edge.
 * The border width and colour are read once from the layout attributes; only the colour can be
 * changed later. Everything is drawn in onDraw.
 */
package com.ralvato.hlqzww.common.widget.circleimage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ralvato.hlqzww.R;

/**
 * An image cropped to a circle, with an optional ring around it (civ_border_width in the layout).
 */
public class CircleImageView extends ImageView {

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private final int borderWidth;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With no attributes set, the width defaults to 0 (no ring) and the colour to white.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
        borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_civ_border_width, 0);
        borderPaint.setColor(a.getColor(R.styleable.CircleImageView_civ_border_color, Color.WHITE));
        a.recycle();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The circle fits the shorter side, so a view 200 px wide and 100 px tall gets a radius of
        // 50 centred at (100, 50).
        float radius = Math.min(cx, cy);
        clipPath.reset();
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        // Save and restore keep the clip to the image alone, so the ring drawn afterwards is not
        // cut by it.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        if (borderWidth > 0) {
            // A stroke is centred on its path, so the circle is pulled in by half the width. With
            // a width of 4 and a radius of 50, the ring is drawn at 48 and covers 46 to 50, ending
            // exactly at the view's edge.
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
        }
    }
}
