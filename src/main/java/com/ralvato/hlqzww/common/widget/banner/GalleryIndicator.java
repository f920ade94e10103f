/*
 * Draws a row of count page markers with one selected, either as two bitmaps (style 0) or as
 * circles whose unselected markers are hollow for style 1 and filled for other styles. Style,
 * count, spacing and circle settings come from XML attributes read in the only constructor, so the
 * view is built from a layout. setCount and setSeletion change what is drawn and invalidate;
 * onDraw centres the row horizontally, and onMeasure sizes the view to the row plus padding unless
 * the parent fixes the size.
 */
package com.ralvato.hlqzww.common.widget.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ralvato.hlqzww.R;

/**
 * 图片轮播指示器
 */
public class GalleryIndicator extends View {

    private Paint paint = new Paint();

    private Bitmap normalBitmap;
    private Bitmap selectedBitmap;
    private float normalHalfWidth;
    private float normalHalfHeight;
    private float selectedHalfWidth;
    private float selectedHalfHeight;
    private float spacing;

    private int selectedColor;
    private int normalColor;

    private float radius;

    private int normalResId = R.drawable.iv_point_normal;
    private int selectedResId = R.drawable.iv_point_selector;

    // 0: 图片, 1: 空心圆, 其他: 实心圆
    private int style = 0;

    private int selection = 0;
    private int count;

    public GalleryIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.GalleryIndicator);

        // getDimension defaults are in pixels: radius 3, spacing 8.
        style = typedArray.getInt(R.styleable.GalleryIndicator_gi_style, 0);
        // Bitmaps are decoded only in image mode; in circle mode the half-size fields stay 0 and
        // radius and colours are used instead.
        if (style == 0) {
            loadBitmaps();
        } else {
            // 初始化圆形绘制边框参数
            radius = typedArray.getDimension(R.styleable.GalleryIndicator_gi_radius, 3);
            selectedColor = typedArray.getColor(R.styleable.GalleryIndicator_gi_selectedColor, Color.BLACK);
            normalColor = typedArray.getColor(R.styleable.GalleryIndicator_gi_normalColor, Color.WHITE);
        }
        count = typedArray.getInteger(R.styleable.GalleryIndicator_gi_count, 0);
        spacing = typedArray.getDimension(R.styleable.GalleryIndicator_gi_spacing, 8);

        typedArray.recycle();
    }

    public void setImages(int normalResId, int selectedResId, int spacing) {
        this.normalResId = normalResId;
        this.selectedResId = selectedResId;
        this.spacing = spacing;
        // Bitmaps are reloaded whatever the style, but onDraw uses them only in image mode;
        // spacing here is in pixels.
        loadBitmaps();
        postInvalidate();
    }

    private void loadBitmaps() {
        normalBitmap = BitmapFactory.decodeResource(getContext().getResources(),
                normalResId);
        selectedBitmap = BitmapFactory.decodeResource(getContext()
                .getResources(), selectedResId);
        // Integer division truncates: a 9px-wide bitmap gives a half width of 4, so layout treats
        // it as 8px wide.
        normalHalfWidth = normalBitmap.getWidth() / 2;
        normalHalfHeight = normalBitmap.getHeight() / 2;
        selectedHalfWidth = selectedBitmap.getWidth() / 2;
        selectedHalfHeight = selectedBitmap.getHeight() / 2;

    }

    public void setCount(int count) {
        this.count = count;
        // A new count always restarts the selection at the first marker.
        this.selection = 0;
        invalidate();
    }

    public int getCount() {
        return this.count;
    }

    public void selectNext() {
        // Wraps around: with 3 markers, selection 2 goes to 0.
        if (this.selection < this.count - 1) {
            this.selection++;
        } else {
            this.selection = 0;
        }
        invalidate();
    }

    public void selectPrevious() {
        if (this.selection > 0) {
            this.selection--;
        } else {
            this.selection = count - 1;
        }
        invalidate();
    }

    public int getSeletion() {
        return this.selection;
    }

    public void setSeletion(int selection) {
        // Clamps into 0..count-1: with 3 markers, 5 becomes 2 and -1 becomes 0; with no markers
        // the result is 0.
        this.selection = Math.max(Math.min(selection, this.count - 1), 0);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.paint.setAntiAlias(true);

        if (style == 0) {
            // Row width is one selected bitmap plus count - 1 normal bitmaps and count - 1 gaps,
            // and half the spare width centres it; with normal 10px, selected 16px, spacing 8 and
            // count 3 the row is 52px, so in a 100px view left is 24.
            float left = (getWidth() - (this.normalHalfWidth * 2 * (this.count - 1)
                    + this.selectedHalfWidth * 2 + this.spacing
                    * (this.count - 1))) / 2;
            for (int i = 0; i < this.count; i++) {
                float top = getPaddingTop();
                // 固定bitmap中心
                if (selectedHalfHeight > normalHalfHeight) {
                    top += i == this.selection ? 0 : (selectedHalfHeight - normalHalfHeight);
                } else {
                    top += (i == this.selection ? normalHalfHeight
                            - selectedHalfHeight : 0);
                }

                // Markers up to the selected one have only normal bitmaps before them, so each
                // step is spacing plus one normal width.
                float linearPadding = left + i
                        * (this.spacing + this.normalHalfWidth + this.normalHalfWidth)
                        + getPaddingLeft();
                if (i > this.selection) {
                    // Past the selection, one earlier bitmap is the selected one; with selection 1
                    // in the example above, markers 0 and 1 sit at 24 and 42, and marker 2 at 24 +
                    // 16 + 10 + 16 = 66.
                    linearPadding = left + i * spacing + (i - 1) * normalHalfWidth * 2 + selectedHalfWidth * 2 + getPaddingLeft();
                }
                if (i == selection) {
                    canvas.drawBitmap(this.selectedBitmap, linearPadding, top, this.paint);
                } else {
                    canvas.drawBitmap(this.normalBitmap, linearPadding, top, this.paint);
                }

            }
        } else {
            // 绘制圆形指示器
            float left = (getWidth() - (this.radius * 2 * this.count + this.spacing * (this.count - 1))) / 2;
            for (int i = 0; i < this.count; i++) {
                // The paint is shared, so colour and style are set again for every circle.
                if (i == this.selection) {
                    this.paint.setColor(this.selectedColor);
                    this.paint.setStyle(Paint.Style.FILL);
                } else {
                    this.paint.setColor(this.normalColor);
                    if (style == 1) {
                        this.paint.setStyle(Paint.Style.STROKE);
                    } else {
                        this.paint.setStyle(Paint.Style.FILL);
                    }
                }

                // Each centre x is left + radius plus i steps of spacing and one diameter; all
                // circles share the vertical middle.
                canvas.drawCircle(left + this.radius + i
                                * (this.spacing + this.radius + this.radius) + getPaddingLeft(), getHeight() / 2,
                        this.radius, this.paint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec),
                measureHeight(heightMeasureSpec));

    }

    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        // EXACTLY takes the given size, AT_MOST caps the content size at it, and UNSPECIFIED uses
        // the content size as is.
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            if (style == 0) {
                result = (int) (getPaddingLeft() + getPaddingRight()
                        + (this.count - 1) * 2 * this.normalHalfWidth
                        + 2 * this.selectedHalfWidth
                        + (this.count - 1) * this.spacing + 1);
            } else {
                // Example: 3 circles of radius 3 with spacing 8 give 18 + 16 + 1 = 35px plus
                // padding; the extra 1px is added before the cast truncates the float.
                result = (int) (getPaddingLeft() + getPaddingRight()
                        + this.count * 2 * radius
                        + (this.count - 1) * this.spacing + 1);
            }
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            if (style == 0) {
                // Uses the taller of the two bitmaps, so moving the selection never changes the
                // height.
                result = (int) ((normalHalfHeight > selectedHalfHeight ? normalHalfHeight
                        : selectedHalfHeight)
                        * 2
                        + getPaddingTop()
                        + getPaddingBottom() + 1);
            } else {
                result = (int) (radius * 2 + getPaddingTop()
                        + getPaddingBottom() + 1);
            }
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

}
