/*
 * Sets every page's scaleX to 0.999 whatever its position; the shared NONE instance is the default
 * wrapped transformer of BasePageTransformer subclasses.
 */
package com.ralvato.hlqzww.common.widget.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * 基础transformer，一般与其他transformer组合使用
 */
public class NonPageTransformer implements ViewPager.PageTransformer {

    public final static ViewPager.PageTransformer NONE = new NonPageTransformer();

    @Override
    public void transformPage(View page, float position) {
        page.setScaleX(0.999f); //缩放比例略小于1
    }
}
