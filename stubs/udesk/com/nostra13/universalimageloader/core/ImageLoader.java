// Stand-in for the Udesk SDK's repackaged copy of universal-image-loader's ImageLoader: hands on
// to the served com.nostra13.universalimageloader ImageLoader, which it sets up with the default
// configuration on first use (the Udesk SDK set up its copy itself).
package udesk.com.nostra13.universalimageloader.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import udesk.com.nostra13.universalimageloader.core.assist.FailReason;
import udesk.com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Each loadImage call wraps the Udesk listener and forwards the served loader's callbacks to it,
 * converting the FailReason on failure.
 */
public class ImageLoader {
    private static final ImageLoader instance = new ImageLoader();

    public static ImageLoader getInstance() {
        return instance;
    }

    public void loadImage(String uri, final ImageLoadingListener listener) {
        com.nostra13.universalimageloader.core.ImageLoader loader =
                com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        synchronized (this) {
            if (!loader.isInited()) {
                loader.init(ImageLoaderConfiguration.createDefault(application()));
            }
        }
        loader.loadImage(uri, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // A null listener fails here on the first callback, unlike universal-image-loader,
                // which substitutes a listener that does nothing.
                listener.onLoadingStarted(imageUri, view);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view,
                                        com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                listener.onLoadingFailed(imageUri, view, new FailReason(failReason));
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                listener.onLoadingComplete(imageUri, view, loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                listener.onLoadingCancelled(imageUri, view);
            }
        });
    }

    /** The running application, which loadImage's callers do not hand in. */
    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no application to set up the image loader with", e);
        }
    }
}
