/*
 * A full-screen overlay that shows one of four guide images, chosen by a step code, and reports a
 * tap on that image to a listener. show builds the overlay, adds it over the activity's content
 * view at match_parent size and sets the window's fullscreen flag. dismiss removes the overlay
 * from its parent and clears that flag, so the two are meant to be called as a pair. The listener
 * is attached with setOnGuideCompleteListener after show returns.
 */
package com.ralvato.hlqzww.common.widget.newbieguide;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralvato.hlqzww.R;

public class NewbieView extends RelativeLayout {

    private GuideCompleteListener guideCompleteListener;

    /**
     * Step codes read by the step constructor; any other value leaves the image from view_newbiew
     * as it is.
     */
    public static final int STEP_ONE = 101;
    public static final int STEP_TWO = 102;
    public static final int STEP_THREE = 103;
    public static final int STEP_FOUR = 104;


    private int step;

    public NewbieView(Context context) {
        this(context, null);
    }

    public NewbieView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewbieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.view_newbiew, this);
    }

    /**
     * Only this constructor stores the step and wires the image click; the other constructors just
     * inflate the layout.
     */
    public NewbieView(Context context, int step) {
        this(context);
        this.step = step;
        final ImageView iv_img = (ImageView) findViewById(R.id.iv_img);
        switch (step) {
            case STEP_ONE:
                iv_img.setImageResource(R.drawable.iv_guide_step_one);
                break;
            case STEP_TWO:
                iv_img.setImageResource(R.drawable.iv_guide_step_two);
                break;
            case STEP_THREE:
                iv_img.setImageResource(R.drawable.iv_guide_step_three);
                break;
            case STEP_FOUR:
                iv_img.setImageResource(R.drawable.iv_guide_step_four);
                break;
        }

        iv_img.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set do nothing.
                if(guideCompleteListener != null) guideCompleteListener.onComplete();
            }
        });
    }

    public interface GuideCompleteListener{
        void onComplete();
    }

    public static NewbieView show(Activity activity, int step){
        NewbieView overlayView = new NewbieView(activity, step);
        overlayView.setId(R.id.newbie_view);
        // A clickable overlay consumes touches outside the image, so they do not reach the views
        // beneath it.
        overlayView.setClickable(true);

        ViewGroup viewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
        viewGroup.addView(overlayView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        return overlayView;
    }

    /**
     * Expects the view to still be attached and its parent's context to be an Activity; for a
     * detached view getParent returns null and removeView throws.
     */
    public static void dismiss(NewbieView newbieView) {
        ViewGroup viewGroup = (ViewGroup) newbieView.getParent();
        viewGroup.removeView(newbieView);

        Activity activity = (Activity) (viewGroup.getContext());
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void setOnGuideCompleteListener(GuideCompleteListener listener) {
            this.guideCompleteListener = listener;
    }
}
