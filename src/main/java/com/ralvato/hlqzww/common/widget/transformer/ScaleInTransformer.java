/*
 * Shrinks pages as they move away from the centre of a ViewPager. A page at position 0 is drawn at
 * full size, and a page at position -1 or 1 or beyond is drawn at the configured scale. The pivot
 * slides toward the edge nearest the centre page. It can be combined with another transformer
 * through BasePageTransformer, which runs that one first.
 */
package com.ralvato.hlqzww.common.widget.transformer;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * ViewPager开场动画（从正常到小的转化）
 */
public class ScaleInTransformer extends BasePageTransformer {


    private static final float defaultScale = 0.81f;
    /**
     * Scale used at and beyond positions -1 and 1; 0.81 unless a constructor sets it.
     */
    private float scale = defaultScale;

    public ScaleInTransformer() {
    }

    public ScaleInTransformer(float scale, ViewPager.PageTransformer pageTransformer) {
        this.scale = scale;
        this.pageTransformer = pageTransformer;
    }

    public ScaleInTransformer(float scale) {
        this(scale, NonPageTransformer.NONE);
    }

    public ScaleInTransformer(ViewPager.PageTransformer pageTransformer) {
        this(defaultScale, pageTransformer);
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void applyTransformation(View page, float position) {
        int pageWidth = page.getWidth();
        //默认缩放中心在页面中间
        page.setPivotY(page.getHeight() / 2);
        page.setPivotX(pageWidth / 2);

        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            page.setScaleX(this.scale);
            page.setScaleY(this.scale);
            page.setPivotX(pageWidth);
        } else if (position <= 1) { // [-1,1]
            // Modify the default slide transition to shrink the page as well
            if (position < 0) {//[0 , -1]
                //页面缩小
                float scaleFactor = scale + (1 - scale) * (1 + position);
                // Example with scale 0.81 and position -0.5: the factor is 0.81 + 0.19 * 0.5 =
                // 0.905, and the pivot below is 0.75 of the width. At -1 the pivot reaches the
                // right edge, matching the off-screen left branch.
                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);
                //缩放中心移向右边缘
                page.setPivotX(pageWidth * (0.5f + 0.5f * -position));
            } else { //[1 , 0]
                //页面缩小
                float scaleFactor = scale + (1 - scale) * (1 - position);
                // At position 0.5 the factor is again 0.905 and the pivot is 0.25 of the width; at
                // 1 it is 0, the left edge, as in the off-screen right branch.
                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);

                //缩放中心移向左边缘
                page.setPivotX((1 - position) * pageWidth * 0.5f);
            }
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            page.setPivotX(0);
            page.setScaleX(this.scale);
            page.setScaleY(this.scale);
        }
    }
}
