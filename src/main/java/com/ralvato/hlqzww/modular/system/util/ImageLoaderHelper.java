/*
 * Loads an image by URL through the universal image loader and reports the result as a Drawable to
 * a callback on the activity's UI thread. The load is started inside an RxJava Observable
 * subscribed on the io scheduler, so the loader call itself runs off the caller's thread. Both
 * outcome callbacks are skipped when the activity is null or finishing.
 */
package com.ralvato.hlqzww.modular.system.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

import udesk.com.nostra13.universalimageloader.core.ImageLoader;
import udesk.com.nostra13.universalimageloader.core.assist.FailReason;
import udesk.com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageLoaderHelper {

    /**
     * The subscriber is used only to trigger the load; results reach the caller through callback,
     * not through the Observable.
     */
    public static void loadImageWithCallback(final Activity activity, final String url, final ImageLoadCallback callback) {
        // 在io线程加载图片，结果回到主线程回调
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                loadInBackground(subscriber);
            }

            public void loadInBackground(Subscriber<? super String> subscriber) {
                // loadImage is given no target view, so the bitmap arrives only through this
                // listener.
                ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // The finishing check runs on the loader's thread before posting, so a UI
                        // callback is not queued for an activity already closing.
                        if (activity != null && !activity.isFinishing()) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onLoadFailed();
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, final Bitmap bitmap) {
                        if (activity != null && !activity.isFinishing()) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        // The bitmap is wrapped here on the UI thread; started and
                                        // cancelled events produce no callback, so a cancelled
                                        // load calls neither callback method.
                                        callback.onLoadSuccess(new BitmapDrawable(bitmap));
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    public interface ImageLoadCallback {
        void onLoadSuccess(Drawable drawable);

        void onLoadFailed();
    }
}
