// Stand-in for Tencent LiteAV's TXLivePlayConfig: holds the player's cache and retry settings.
package com.tencent.rtmp;

public class TXLivePlayConfig {
    float cacheTime = 5f;
    float minAutoAdjustCacheTime = 1f;
    float maxAutoAdjustCacheTime = 5f;
    boolean autoAdjustCacheTime = true;
    int connectRetryCount = 3;

    public void setCacheTime(float seconds) {
        cacheTime = seconds;
    }

    public void setAutoAdjustCacheTime(boolean auto) {
        autoAdjustCacheTime = auto;
    }

    public void setMinAutoAdjustCacheTime(float seconds) {
        minAutoAdjustCacheTime = seconds;
    }

    public void setMaxAutoAdjustCacheTime(float seconds) {
        maxAutoAdjustCacheTime = seconds;
    }

    public void setConnectRetryCount(int count) {
        connectRetryCount = count;
    }
}
