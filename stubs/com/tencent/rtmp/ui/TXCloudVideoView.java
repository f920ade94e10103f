// Stand-in for Tencent LiteAV's TXCloudVideoView (the SDK's native renderer is not usable on the
// JVM): a plain FrameLayout that players and pushers are attached to.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Drops the view's content; the view itself stays usable. */
    public void onDestroy() {
        // Only drops the child views; the SDK's view also frees its native renderer here.
        removeAllViews();
    }
}
