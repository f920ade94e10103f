/*
 * Lays out child views left to right in wrapped rows, and fills itself with clickable tag
 * TextViews built from SQDollListInfo names. onMeasure measures every child, groups the children
 * into Row objects that fit the padded width and adds up the row heights. onLayout then places
 * each Row from top to bottom, so it relies on the measure pass that ran before it. The rows list,
 * currentRow and currentRowWidth are shared state, rebuilt on each measure pass. Styling fields
 * set by XML attributes or setters are read only when setItems creates new TextViews.
 */
package com.ralvato.hlqzww.modular.user.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.modular.user.bean.SQDollListInfo;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends RelativeLayout {
    /**
     * item之间的水平间距
     */
    private int horizontalSpacing = dpToPx(10);
    /**
     * item之间的垂直间距
     */
    private int verticalSpacing = dpToPx(10);

    /**
     * Rows built by the last onMeasure pass and read by onLayout; currentRowWidth adds up the
     * widths of the children in currentRow plus one horizontalSpacing after each.
     */
    private List<Row> rows = new ArrayList<Row>();
    private Row currentRow;
    private int currentRowWidth = 0;


    private int textSizePx;//文字大小
    private int textColor;//文字颜色
    private int backgroundRes;//背景
    private int textPaddingH;//文字左右间距
    private int textPaddingV;//文字上下间距
    private int selectedBackgroundRes;//选中时背景


    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Defaults are set first so that any attribute missing from the XML keeps them, because
     * getIndex visits only the attributes that are present; the selected background has no
     * attribute and always keeps its default.
     */
    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textSizePx = spToPx(15);
        textColor = Color.BLACK;
        selectedBackgroundRes = R.drawable.bg_radius_45dp_ff76aa_full;
        backgroundRes = R.drawable.bg_radius_45dp_ff76aa;
        textPaddingH = dpToPx(7);
        textPaddingV = dpToPx(4);
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FlowLayoutAttrs, defStyleAttr, 0);
        int n = ta.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = ta.getIndex(i);
            // 按 FlowLayoutAttrs 中属性的下标读取
            switch (attr) {
                case R.styleable.FlowLayoutAttrs_fl_horizontalSpacing:
                    horizontalSpacing = ta.getDimensionPixelSize(attr, dpToPx(10));
                    break;
                case R.styleable.FlowLayoutAttrs_fl_verticalSpacing:
                    verticalSpacing = ta.getDimensionPixelSize(attr, dpToPx(10));
                    break;
                case R.styleable.FlowLayoutAttrs_fl_textSize:
                    textSizePx = ta.getDimensionPixelSize(attr, spToPx(15));
                    break;
                case R.styleable.FlowLayoutAttrs_fl_textColor:
                    textColor = ta.getColor(attr, Color.BLACK);
                    break;
                case R.styleable.FlowLayoutAttrs_fl_textBackground:
                    backgroundRes = ta.getResourceId(attr, R.drawable.bg_radius_45dp_ff76aa);
                    break;
                case R.styleable.FlowLayoutAttrs_fl_textPaddingH:
                    textPaddingH = ta.getDimensionPixelSize(attr, dpToPx(7));
                    break;
                case R.styleable.FlowLayoutAttrs_fl_textPaddingV:
                    textPaddingV = ta.getDimensionPixelSize(attr, dpToPx(4));
                    break;
            }
        }
        // Returns the TypedArray for reuse, so it must not be read after this point.
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Available space excludes padding, so row wrapping compares against the content width
        // only.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec)
                - getPaddingLeft()
                - getPaddingRight();
        int heightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingBottom() - getPaddingTop();
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        resetRows();
        for (int i = 0; i < getChildCount(); i++) {
            // An EXACTLY parent size is passed to the child as AT_MOST so wrap_content tags keep
            // their natural size instead of filling the whole row; other modes pass through
            // unchanged.
            View child = getChildAt(i);
            // 测量出childView的确切的widthMeasureSpec和heightMeasureSpec，并调用其measure方法
            child.measure(
                    MeasureSpec.makeMeasureSpec(widthSize,
                            widthMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST
                                    : widthMode),
                    MeasureSpec.makeMeasureSpec(heightSize,
                            heightMode == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST
                                    : heightMode));

            // resetRows already creates a Row, so this only guards against null.
            if (currentRow == null) {
                currentRow = new Row();
            }

            // The running width already includes the spacing after the previous child, so the wrap
            // test counts the gaps but not a trailing one. Example: widthSize 300, spacing 10,
            // 100px children: 100 fits, 210 fits (220 after spacing), 320 exceeds, so the third
            // child starts a new row whose width becomes 110.
            currentRowWidth += child.getMeasuredWidth();
            // 如果已经需要换行
            if (currentRowWidth > widthSize) {
                startNewRow();
                currentRow.addChild(child);
                // startNewRow reset the width to zero, so this child's width is counted again for
                // its new row.
                currentRowWidth += child.getMeasuredWidth();
                currentRowWidth += horizontalSpacing;

            } else {
                currentRow.addChild(child);
                currentRowWidth += horizontalSpacing;
            }
        }
        // 最后一行
        if (currentRow != null && !rows.contains(currentRow)) {
            // The loop never stores the last row itself; with no children this adds one empty row
            // of height 0, so the measured height is just the padding.
            rows.add(currentRow);
        }

        int totalHeight = 0;
        for (int i = 0; i < rows.size(); i++) {
            totalHeight += rows.get(i).getMaxChildHeight();
        }
        // Spacing goes only between rows: three rows of 40px with spacing 10 give 140 before
        // padding is added.
        totalHeight += verticalSpacing * (rows.size() - 1);
        totalHeight += getPaddingBottom() + getPaddingTop();
        // Width always takes the spec size, even under wrap_content, while height is resolved
        // against the parent's limit.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                resolveSize(totalHeight, heightMeasureSpec));
    }

    /**
     * Runs at the start of each measure pass so that rows from an earlier pass are not laid out
     * again.
     */
    private void resetRows() {
        rows.clear();
        currentRow = new Row();
        currentRowWidth = 0;
    }

    private void startNewRow() {
        if (currentRow != null) {
            rows.add(currentRow);
        }
        currentRow = new Row();
        currentRowWidth = 0;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // RelativeLayout positions the children first; the loop below then moves every child held
        // in a row, overriding those positions.
        super.onLayout(changed, l, t, r, b);
        int currentX = getPaddingLeft();
        int currentY = getPaddingTop();

        for (int i = 0; i < rows.size(); i++) {
            Row row = rows.get(i);
            row.layoutChildren(currentX, currentY);
            currentY += row.getMaxChildHeight();
            currentY += verticalSpacing;
        }
    }

    /**
     * Children of one line in the order they were added, plus the tallest measured height among
     * them, which sets the line's height.
     */
    class Row {
        private List<View> children = new ArrayList<View>();
        int maxChildHeight;

        public void addChild(View view) {
            children.add(view);
            if (maxChildHeight < view.getMeasuredHeight()) {
                maxChildHeight = view.getMeasuredHeight();
            }
        }

        /**
         * Places children left to right from startX with horizontalSpacing between them, all
         * aligned to the top at startY; shorter children are not centred vertically.
         */
        public void layoutChildren(int startX, int startY) {
            int childStartX = startX;
            int childStartY = startY;
            int parentWidth = getMeasuredWidth() - getPaddingLeft()
                    - getPaddingRight();

            for (int i = 0; i < children.size(); i++) {
                View child = children.get(i);
                child.layout(childStartX, childStartY, childStartX + child.getMeasuredWidth(),
                        childStartY + child.getMeasuredHeight());
                childStartX += child.getMeasuredWidth();
                childStartX += horizontalSpacing;
            }
        }

        public int getMaxChildHeight() {
            return maxChildHeight;
        }

        public int getChildCount() {
            return children.size();
        }
    }

    /**
     * 增加TextView
     */
    public void setItems(final boolean clearExisting, List<SQDollListInfo> list, final ItemClickListener listener) {
        // When clearExisting is true, the old tags are dropped and each new tag gets the selected
        // background and a clear icon on its right, and a click removes it; otherwise tags are
        // appended with the normal background.
        if (clearExisting) {
            removeAllViews();
        }
        for (int i = 0; i < list.size(); i++) {
            final TextView textView = new TextView(getContext());
            textView.setText(list.get(i).name);
            textView.setTextColor(textColor);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(textPaddingH, textPaddingV, textPaddingH, textPaddingV);
            textView.setClickable(true);
            if (clearExisting) {
                textView.setBackgroundResource(selectedBackgroundRes);
                //设置清除图标，通过drawablePadding设置间距
                Drawable drawableLeft = getResources().getDrawable(R.drawable.ic_like_doll_clear);
                // setCompoundDrawables needs explicit bounds, so the drawable's minimum size is
                // used.
                drawableLeft.setBounds(
                        0,
                        0,
                        drawableLeft.getMinimumWidth(),
                        drawableLeft.getMinimumHeight());
                textView.setCompoundDrawables(null, null, drawableLeft, null);//只放右边
                textView.setCompoundDrawablePadding(dpToPx(10));
            } else {
                textView.setBackgroundResource(backgroundRes);
            }
            // position is the index in list at creation time; it does not shift when other tags
            // are removed, so the listener receives the original list index. The listener is
            // called directly and must be non-null.
            final int position = i;
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clearExisting) {
                        removeView(textView);
                    }
                    listener.onItemClick(position);
                }
            });
            // Wrap-content params let each tag take its text-plus-padding size, which onMeasure
            // then caps at the row width.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            addView(textView, params);
        }
    }

    /**
     * Takes dp and is used from the next measure pass, which this setter does not trigger.
     */
    public void setHorizontalSpacing(int dp) {
        horizontalSpacing = dpToPx(dp);
    }

    public void setVerticalSpacing(int dp) {
        verticalSpacing = dpToPx(dp);
    }

    /**
     * Affects only TextViews created by later setItems calls; existing tags keep their current
     * styling.
     */
    public void setTextSize(int sp) {
        textSizePx = spToPx(sp);
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    /**
     * Does not call super, so the layout's own background stays unchanged; the id becomes the
     * unselected tag background instead.
     */
    @Override
    public void setBackgroundResource(int resid) {
        this.backgroundRes = resid;
    }

    public void setTextPaddingH(int dp) {
        textPaddingH = dpToPx(dp);
    }

    public void setTextPaddingV(int dp) {
        textPaddingV = dpToPx(dp);
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    /*
         * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
         */
    private int dpToPx(float dp) {
        // The cast truncates: 10dp at density 2.625 gives 26.25, stored as 26.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private int spToPx(float sp) {
        // Unlike dpToPx, the SP unit also applies the user's font scale.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }
}
