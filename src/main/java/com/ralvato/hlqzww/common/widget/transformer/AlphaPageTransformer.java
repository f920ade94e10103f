package com.ralvato.hlqzww.common.widget.transformer;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 支持透明度渐变的PageTransformer
 * 透明度在0 - 1之间
 */
public class AlphaPageTransformer extends BasePageTransformer {
    private static final float defaultAlpha = 0.5f;
    private float alpha = defaultAlpha;

    public AlphaPageTransformer() {
    }

    /**
     * @param alpha           透明度[0,1]
     * @param pageTransformer 组合的pageTransformer
     */
    public AlphaPageTransformer(float alpha, ViewPager.PageTransformer pageTransformer) {
        // alpha is not clamped, so a value outside [0,1] goes straight to setAlpha.
        this.alpha = alpha;
        this.pageTransformer = pageTransformer;
    }

    /**
     * @param alpha 透明度[0,1]
     */
    public AlphaPageTransformer(float alpha) {
        this(alpha, NonPageTransformer.NONE);
    }

    /**
     * @param pageTransformer 组合的pageTransformer
     */
    public AlphaPageTransformer(ViewPager.PageTransformer pageTransformer) {
        this(defaultAlpha, pageTransformer);
    }

    /**
     * position runs from -1 to 1 across the visible range, and alpha rises linearly to 1 at the
     * centre. With alpha 0.5, positions -1 and 1 give 0.5, -0.5 and 0.5 give 0.75, and 0 gives 1.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void applyTransformation(View page, float position) {
        page.setScaleX(0.999f);//缩放比例略小于1
        // Off-screen pages keep the minimum alpha, the same value the in-range formula gives at -1
        // and 1.
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            page.setAlpha(alpha);
        } else if (position <= 1) { // [-1,1]
            if (position < 0) {//[0 , -1]
                float factor = alpha + (1 - alpha) * (1 + position);
                page.setAlpha(factor);
            } else { //[1 , 0]
                float factor = alpha + ((1 - alpha) * (1 - position));
                page.setAlpha(factor);
            }
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            page.setAlpha(alpha);
        }
    }
}
