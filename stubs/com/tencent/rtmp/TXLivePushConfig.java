// Stand-in for Tencent LiteAV's TXLivePushConfig: holds the pusher's settings.
package com.tencent.rtmp;

public class TXLivePushConfig {
    boolean touchFocus = true;
    int hardwareAcceleration;
    int videoResolution;
    boolean autoAdjustBitrate;
    int videoBitrate;

    public void setTouchFocus(boolean touchFocus) {
        this.touchFocus = touchFocus;
    }

    public void setHardwareAcceleration(int mode) {
        hardwareAcceleration = mode;
    }

    public void setVideoResolution(int resolution) {
        videoResolution = resolution;
    }

    public void setAutoAdjustBitrate(boolean auto) {
        autoAdjustBitrate = auto;
    }

    public void setVideoBitrate(int kbps) {
        videoBitrate = kbps;
    }
}
