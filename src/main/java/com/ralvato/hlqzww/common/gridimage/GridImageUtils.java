/*
 * Static helpers that size and fill a grid image and open a full-screen browser when it is tapped.
 * loadGridImage sets the pixel size, loads the url or a fallback resource, and wires a click
 * listener that calls openImageBrowser. That method wraps one url in a list and passes it to
 * openImageBrowserAt, which packs the list and start index into an Intent and starts it with a
 * scale-up animation from the tapped view.
 */
package com.ralvato.hlqzww.common.gridimage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.DrawableRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralvato.hlqzww.R;

import java.util.ArrayList;

public class GridImageUtils {
    /**
     * 加载宫格图片
     *
     * @param url          图片url
     * @param drawableRes url为空时显示的图片
     * @param pw           宽度
     * @param ph           高度
     */
    public static void loadGridImage(final Context context, final String url, @DrawableRes int drawableRes, ImageView imageView, int pw, int ph) {
        // pw and ph are pixels and overwrite the view's existing layout params, which must already
        // be set.
        imageView.getLayoutParams().width = pw;
        imageView.getLayoutParams().height = ph;
        imageView.setLayoutParams(imageView.getLayoutParams());
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(drawableRes);
        } else {
            Glide.with(context).load(url).placeholder(R.drawable.default_image).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(imageView);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With an empty url the fallback resource is showing and tapping does nothing.
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                openImageBrowser(view.getContext(), view, url);
            }
        });
    }

    /**
     * 打开图片浏览器
     */
    public static void openImageBrowser(Context context, View vFrom, String uri) {
        ArrayList<String> imageList = new ArrayList<>();
        // An empty uri still opens the browser, with an empty list and position 0.
        if (!TextUtils.isEmpty(uri)) {
            imageList.add(uri);
        }
        openImageBrowserAt(context, vFrom, 0, imageList);
    }

    public static void openImageBrowserAt(Context context, View vFrom, int position, ArrayList<String> imageList) {
        Intent intent = new Intent(context, MNImageBrowserActivity.class);
        intent.putExtra("IntentKey_ImageList", imageList);
        intent.putExtra("IntentKey_CurrentPosition", position);
        startWithScaleAnimation(context, vFrom, intent);
    }

    private static void startWithScaleAnimation(Context context, View vFrom, Intent intent) {
        // The new screen grows from the center of the tapped view, starting at 0 by 0 size.
        ActivityOptionsCompat scaleUpAnimation = ActivityOptionsCompat.makeScaleUpAnimation(
                vFrom, vFrom.getWidth() / 2, vFrom.getHeight() / 2, 0, 0);

        try {
            ActivityCompat.startActivity(context, intent, scaleUpAnimation.toBundle());
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();

            // The fallback start uses a custom enter animation, and the cast below needs context
            // to be an Activity.
            context.startActivity(intent);
            ((Activity)context).overridePendingTransition(R.anim.browser_enter_anim, 0);
        }
    }
}
