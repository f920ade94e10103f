// Stand-in for the Udesk SDK's repackaged copy of universal-image-loader's ImageLoadingListener.
package udesk.com.nostra13.universalimageloader.core.listener;

import android.graphics.Bitmap;
import android.view.View;

import udesk.com.nostra13.universalimageloader.core.assist.FailReason;

/**
 * The library's callbacks, with failures carrying Udesk's FailReason.
 */
public interface ImageLoadingListener {
    void onLoadingStarted(String imageUri, View view);

    void onLoadingFailed(String imageUri, View view, FailReason failReason);

    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    void onLoadingCancelled(String imageUri, View view);
}
