/*
 * Grid container that shows up to nine images. setImagesData grows or trims the child cells made
 * by the GridImageAdapter, reloads every cell and asks for a layout. onMeasure chooses the columns
 * and cell size, and onLayout places the children from those shared fields, so layout depends on
 * the last measure pass. A single image with a size set through setSingleImageSize is shown alone
 * at that exact size.
 */
package com.ralvato.hlqzww.common.gridimage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Up to nine images in a grid of three columns (four images in two), each cell made, filled and
 * clicked through the GridImageAdapter. A single image takes the size given by
 * setSingleImageSize when one was set.
 */
public class NineGridImageView<T> extends ViewGroup {

    private static final int MAX_COUNT = 9;

    private GridImageAdapter<T> adapter;
    private List<T> imagesData;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
    private int singleWidth;
    private int singleHeight;
    /**
     * The 4dp gap is converted to pixels once and used both between columns and between rows.
     */
    private final int gap;
    private int columns = 3;
    /**
     * columns and cellSize are written by onMeasure and read by onLayout.
     */
    private int cellSize;

    public NineGridImageView(Context context) {
        this(context, null);
    }

    public NineGridImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) (4 * context.getResources().getDisplayMetrics().density);
    }

    public void setAdapter(GridImageAdapter<T> adapter) {
        this.adapter = adapter;
        // Removing the old cells makes the next setImagesData build new ones from this adapter.
        // setImagesData calls the adapter, so setAdapter must come first.
        removeAllViews();
    }

    public void setImageScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public void setSingleImageSize(int width, int height) {
        singleWidth = width;
        singleHeight = height;
    }

    public void setImagesData(List<T> data) {
        imagesData = data;
        // The count is capped: 12 items give 9 cells. imagesData still keeps the full list, and
        // that full list is what clicks receive.
        int count = data == null ? 0 : Math.min(data.size(), MAX_COUNT);
        // Existing cells are reused. Only the surplus is removed, from the end.
        while (getChildCount() > count) {
            removeViewAt(getChildCount() - 1);
        }
        while (getChildCount() < count) {
            // The captured position equals the cell's index because cells are only ever appended.
            // The listener reads imagesData at click time, so it sees the latest list.
            final int position = getChildCount();
            CardViewImageView cell = adapter.createImageView(getContext());
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.onItemClick(v, position, imagesData);
                }
            });
            addView(cell);
        }
        // Every cell is reloaded on each call, including reused ones, so no cell keeps an image
        // from an earlier list.
        for (int i = 0; i < count; i++) {
            ImageView imageView = ((CardViewImageView) getChildAt(i)).getImageView();
            imageView.setScaleType(scaleType);
            adapter.loadImage(getContext(), imageView, data.get(i));
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int count = getChildCount();
        int height = 0;
        // The single-image size applies only when both dimensions are positive. Otherwise one
        // image is laid out as a grid cell.
        if (count == 1 && singleWidth > 0 && singleHeight > 0) {
            columns = 1;
            getChildAt(0).measure(MeasureSpec.makeMeasureSpec(singleWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(singleHeight, MeasureSpec.EXACTLY));
            height = singleHeight;
        } else if (count > 0) {
            columns = count == 4 ? 2 : 3;
            // The cell is one third of the inner width even with two columns. For a 300px width
            // and a 4px gap, the cell is (300 - 8) / 3 = 97px, so four images take 2 x 97 + 4 =
            // 198px of height.
            cellSize = (width - 2 * gap) / 3;
            // This is ceiling division: 5 images in 3 columns give (5 + 2) / 3 = 2 rows.
            int rows = (count + columns - 1) / columns;
            int spec = MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.EXACTLY);
            for (int i = 0; i < count; i++) {
                getChildAt(i).measure(spec, spec);
            }
            height = rows * cellSize + (rows - 1) * gap;
        }
        // The width always takes the full spec size. With no children the height is just the
        // padding.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // For i = 4 in three columns the cell sits at column 1, row 1. With 97px cells and a
            // 4px gap, it is offset 101px from the left and top padding.
            int left = getPaddingLeft() + (i % columns) * (cellSize + gap);
            int top = getPaddingTop() + (i / columns) * (cellSize + gap);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }
}
