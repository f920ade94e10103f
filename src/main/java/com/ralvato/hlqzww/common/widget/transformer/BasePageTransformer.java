/*
 * Lets page transformers be chained: transformPage first runs the wrapped pageTransformer, then
 * the subclass's applyTransformation, so any property both of them set, such as scaleX, ends with
 * the subclass value.
 */
package com.ralvato.hlqzww.common.widget.transformer;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * viewPager 动画支持组合
 */

public abstract class BasePageTransformer implements ViewPager.PageTransformer {


    public static final float defaultValue = 0.5f;
    protected ViewPager.PageTransformer pageTransformer = NonPageTransformer.NONE;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void transformPage(View page, float position) {

        // Subclass constructors may store null here; the check then skips the wrapped step.
        if (pageTransformer != null) {
            pageTransformer.transformPage(page, position);
        }
        applyTransformation(page, position);
    }

    protected abstract void applyTransformation(View page, float position);


}
