/*
 * Builds its three children in code inside the constructor: a 48dp left cell, a centred title and
 * a right text cell. A click on the left cell first notifies the optional listener and then
 * finishes the host Activity, so the listener runs while the activity is still open.
 */
package com.ralvato.hlqzww.common.widget.titlebar;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A screen's title row: a back action on the left that tells the listener and closes the
 * activity, a centred title and a right text action that the screen sets up itself.
 */
public class TitleBar extends RelativeLayout {

    public interface OnTitleLeftClickListener {
        void onTitleLeftClick(View view);
    }

    private final TextView rightTextView;
    /**
     * Null until set; while null, a left click goes straight to finishing.
     */
    private OnTitleLeftClickListener leftClickListener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Width of the left cell and minimum width of the right cell; at density 2.0 this is 96
        // px.
        int size = dp(48);
        ImageView leftView = new ImageView(context);
        GradientDrawable arrow = new GradientDrawable();
        arrow.setColor(0xFF3A3C3E);
        arrow.setSize(dp(10), dp(18));
        leftView.setImageDrawable(arrow);
        leftView.setScaleType(ImageView.ScaleType.CENTER);
        leftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftClickListener != null) {
                    leftClickListener.onTitleLeftClick(v);
                }
                // Only an Activity context is finished; with any other context the click only
                // notifies the listener.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
        LayoutParams leftParams = new LayoutParams(size, LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        addView(leftView, leftParams);

        TextView titleView = new TextView(context);
        titleView.setTextColor(0xFF3A3C3E);
        // A plain float size, so the unit is sp.
        titleView.setTextSize(17);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centred in the whole bar rather than in the space between the side cells, so a long
        // title can run under them.
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleView, titleParams);

        rightTextView = new TextView(context);
        rightTextView.setTextColor(0xFF3A3C3E);
        rightTextView.setGravity(Gravity.CENTER);
        // Keeps the right cell at least 48dp wide even when its text is empty.
        rightTextView.setMinWidth(size);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        addView(rightTextView, rightParams);
    }

    /** Called before the activity closes on the left action. */
    public void setOnTitleLeftActionClickListener(OnTitleLeftClickListener listener) {
        leftClickListener = listener;
    }

    public TextView getRightTextView() {
        return rightTextView;
    }

    /**
     * Converts dp to px and truncates: 10dp at density 2.75 is 27.5, stored as 27.
     */
    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
