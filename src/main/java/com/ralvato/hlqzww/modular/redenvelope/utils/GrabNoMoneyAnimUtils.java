/*
 * Shows the no-money picture on an image view with a pop-in scale animation. 200 ms after the
 * animation ends, it hands the view to a callback.
 */
package com.ralvato.hlqzww.modular.redenvelope.utils;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.ralvato.hlqzww.R;

public class GrabNoMoneyAnimUtils {

    public interface AnimEndCallback {
        void onAnimated(ImageView targetImageView);
    }

    public static void showNoMoneyAnimation(final ImageView imageView, final AnimEndCallback callback) {
        // The view is hidden while the image and animation are set up, then made visible at the
        // end so it first appears already animating.
        imageView.setVisibility(View.GONE);
        imageView.setImageResource(R.drawable.iv_grab_no_money);

        // Scales from 10% to 130% of its size about the view's centre. Fill-after keeps the view
        // at 130% once the 300 ms run ends.
        ScaleAnimation showAnim = new ScaleAnimation(0.1f, 1.3f, 0.1f, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        showAnim.setDuration(300);
        showAnim.setFillAfter(true);

        showAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        showAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    // A null callback is skipped. postDelayed runs the callback on the view's UI
                    // thread 200 ms after the animation ends.
                    if (callback != null && imageView != null) {
                        imageView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                callback.onAnimated(imageView);
                            }
                        }, 200);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        imageView.startAnimation(showAnim);
        showAnim.start();
        imageView.setVisibility(View.VISIBLE);
    }
}
