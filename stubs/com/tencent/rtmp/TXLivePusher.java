// Stand-in for Tencent LiteAV's TXLivePusher (camera capture and RTMP push are native code and a
// device's stream): a plain pusher that keeps its state and sends nothing.
package com.tencent.rtmp;

import android.content.Context;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePusher {
    private TXLivePushConfig config;
    private ITXLivePushListener listener;
    private TXCloudVideoView previewView;
    private String url;
    private boolean mute;

    public TXLivePusher(Context context) {
    }

    public void setConfig(TXLivePushConfig config) {
        this.config = config;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    /**
     * Always answers true and ignores all three arguments, while the SDK's pusher applies the
     * quality preset to its push settings.
     */
    public boolean setVideoQuality(int quality, boolean adjustBitrate, boolean adjustResolution) {
        return true;
    }

    public void setPushListener(ITXLivePushListener listener) {
        this.listener = listener;
    }

    /**
     * Only keeps the view; no camera opens and nothing is drawn into it, unlike the SDK, which
     * renders the camera preview there.
     */
    public void startCameraPreview(TXCloudVideoView view) {
        previewView = view;
    }

    public void stopCameraPreview(boolean clearLastFrame) {
        previewView = null;
    }

    /** Returns 0 when a URL is given, -1 otherwise. */
    public int startPusher(String url) {
        if (url == null || url.length() == 0) {
            return -1;
        }
        this.url = url;
        return 0;
    }

    public void stopPusher() {
        url = null;
    }

    public boolean stopBGM() {
        return true;
    }

    public void stopScreenCapture() {
    }
}
