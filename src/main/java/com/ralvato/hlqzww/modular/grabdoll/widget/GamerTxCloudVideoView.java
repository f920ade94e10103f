/*
 * Video view that can either push the device camera as a live stream (startPush) or play a remote
 * stream into itself (startPlay), each reporting through a PlayStateListener. The pusher and
 * player are each created on first use and reused on later calls. stopPush and stopPlay halt them
 * and call the view's onDestroy, while release also drops the player and its config so the next
 * startPlay builds a new one. Playback keeps the view hidden until a start event arrives and hides
 * it again on stop or error. Any exception during setup is caught and reported as a stop.
 */
package com.ralvato.hlqzww.modular.grabdoll.widget;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.ralvato.hlqzww.common.d.LogUtil;
import com.ralvato.hlqzww.modular.system.util.SystemSettings;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class GamerTxCloudVideoView extends TXCloudVideoView {

    /**
     * Created together with livePlayer on the first startPlay and cleared in release.
     */
    private TXLivePlayConfig playConfig;
    private TXLivePlayer livePlayer;
    /**
     * Created on the first startPush that is allowed to push; release stops it but keeps the
     * instance, so a later startPush reuses it.
     */
    private TXLivePusher livePusher;
    private TXLivePushConfig pushConfig;

    public GamerTxCloudVideoView(Context context) {
        super(context, null);
    }

    public GamerTxCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public void startPush(String url, final PlayStateListener listener) {
        try {
            // Pushing only goes ahead when SystemSettings.isVideoVNew is true and the device is
            // not on KitKat; otherwise the listener is told it stopped straight away.
            if (SystemSettings.isVideoVNew(getContext()) && Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT) {
                // Config is applied only when the pusher is first made. Later calls reuse those
                // settings: muted, automatic bitrate adjustment off and a fixed bitrate of 700.
                if (livePusher == null) {
                    livePusher = new TXLivePusher(getContext());
                    livePusher.setMute(true);
                    pushConfig = new TXLivePushConfig();
                    pushConfig.setTouchFocus(false);
                    pushConfig.setHardwareAcceleration(1);
                    pushConfig.setVideoResolution(0);
                    pushConfig.setAutoAdjustBitrate(false);
                    pushConfig.setVideoBitrate(700);
                    livePusher.setConfig(pushConfig);
                }
                if (livePusher != null) {
                    // Quality, camera preview and listener are set on every call, so each
                    // startPush replaces the previous push listener.
                    livePusher.setVideoQuality(1, true, true);
                    livePusher.startCameraPreview(this);
                    livePusher.setPushListener(new ITXLivePushListener() {
                        @Override
                        public void onPushEvent(int event, Bundle bundle) {
                            Log.i("777", "onPushEvent:" + event);
                            switch (event) {
                                // These four event codes all end the push: the listener, if any,
                                // hears onStopped, and the pusher is torn down with its listener
                                // removed so no further events arrive. The view is hidden only
                                // when a listener was given.
                                case -1307:
                                case -1308:
                                case -1309:
                                case -1301:
                                    if (listener != null) {
                                        setVisibility(View.GONE);
                                        listener.onStopped();
                                    }
                                    livePusher.stopBGM();
                                    livePusher.stopCameraPreview(true);
                                    livePusher.stopScreenCapture();
                                    livePusher.setPushListener(null);
                                    livePusher.stopPusher();
                                    break;
                            }
                        }

                        @Override
                        public void onNetStatus(Bundle bundle) {
                        }
                    });
                    livePusher.startPusher(url);
                }
            } else {
                if (listener != null) {
                    setVisibility(View.GONE);
                    listener.onStopped();
                }
            }
        } catch (Exception e) {
            // Any exception in setup is treated as a stop: the view is hidden and the listener
            // notified, when there is one.
            if (listener != null) {
                setVisibility(View.GONE);
                listener.onStopped();
            }
            Log.i("777", "onPushEvent:" + e.getMessage());
        }
    }

    public void startPlay(String url, final PlayStateListener listener) {
        try {
            // Setup here runs only while livePlayer is null, that is on the first call or after
            // release; otherwise the existing player is reused as configured.
            if (livePlayer == null) {
                livePlayer = new TXLivePlayer(getContext());
                livePlayer.setPlayerView(this);
                livePlayer.setRenderMode(0);
                livePlayer.setRenderRotation(0);
                livePlayer.setMute(true);
                livePlayer.setAutoPlay(true);
                livePlayer.enableHardwareDecode(true);

                playConfig = new TXLivePlayConfig();
                // The cache time adjusts itself between 1.0 and 5.0, and a failed connection is
                // retried once.
                playConfig.setAutoAdjustCacheTime(true);
                playConfig.setMaxAutoAdjustCacheTime(5.0f);
                playConfig.setMinAutoAdjustCacheTime(1.0f);
                playConfig.setConnectRetryCount(1);

                livePlayer.setConfig(playConfig);
            }
            if (livePlayer != null) {
                // Hidden until event 2003 or 2004 arrives, so nothing shows before playback
                // starts.
                setVisibility(View.GONE);
                // Each call sets a new listener, replacing the one from the previous call along
                // with its PlayStateListener.
                livePlayer.setPlayListener(new ITXLivePlayListener() {
                    @Override
                    public void onPlayEvent(int event, Bundle param) {
                        switch (event) {
                            // Events 2003 and 2004 are handled the same way: show the view and
                            // report onPlaying. If the listener throws, the view is hidden and
                            // onStopped is reported instead.
                            case 2003:
                                try {
                                    setVisibility(View.VISIBLE);
                                    if (listener != null) {
                                        listener.onPlaying();
                                    }
                                } catch (Exception e) {
                                    if (listener != null) {
                                        setVisibility(View.GONE);
                                        listener.onStopped();
                                    }
                                }
                                break;

                            case 2004:
                                try {
                                    setVisibility(View.VISIBLE);
                                    if (listener != null) {
                                        listener.onPlaying();
                                    }
                                } catch (Exception e) {
                                    if (listener != null) {
                                        setVisibility(View.GONE);
                                        listener.onStopped();
                                    }
                                }
                                break;

                            // Event 2007 hides the view and reports onStopped without stopping the
                            // player.
                            case 2007:
                                try {
                                    setVisibility(View.GONE);
                                    if (listener != null) {
                                        listener.onStopped();
                                    }
                                } catch (Exception e) {
                                    if (listener != null) {
                                        setVisibility(View.GONE);
                                        listener.onStopped();
                                    }
                                }
                                break;

                            case -2301://出错时停止播放并释放
                                try {
                                    // The listener is told only after teardown; any exception here
                                    // is swallowed, so onStopped may then never be reported.
                                    livePlayer.stopRecord();
                                    livePlayer.stopPlay(true);
                                    livePlayer.setPlayListener(null);
                                    if (GamerTxCloudVideoView.this != null) {
                                        GamerTxCloudVideoView.this.onDestroy();
                                    }
                                    if (listener != null) {
                                        setVisibility(View.GONE);
                                        listener.onStopped();
                                    }
                                } catch (Exception e) {

                                }
                                break;
                        }
                    }

                    @Override
                    public void onNetStatus(Bundle bundle) {
                    }
                });
                if (livePlayer != null) livePlayer.startPlay(url, 0);
            }
        } catch (Exception e) {
            // On this path the listener hears onStopped before the view is hidden, the reverse of
            // the order used elsewhere.
            LogUtil.error(e.getMessage());
            if (listener != null) {
                listener.onStopped();
                setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stops playback and hides the view but keeps livePlayer, so the next startPlay skips setup
     * and reuses it; nothing happens if play was never started, and exceptions are swallowed.
     */
    public void stopPlay() {
        try {
            if (livePlayer != null) {
                livePlayer.stopPlay(true);
                livePlayer.setPlayListener(null);
                setVisibility(View.GONE);
                if (GamerTxCloudVideoView.this != null) {
                    GamerTxCloudVideoView.this.onDestroy();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Counterpart of stopPlay for the pusher: stops preview, screen capture and pushing, hides the
     * view and calls onDestroy, while keeping the pusher instance for reuse.
     */
    public void stopPush() {
        try {
            if (livePusher != null) {
                livePusher.stopCameraPreview(true);
                livePusher.stopScreenCapture();
                livePusher.setPushListener(null);
                livePusher.stopPusher();
                setVisibility(View.GONE);
                if (GamerTxCloudVideoView.this != null) {
                    GamerTxCloudVideoView.this.onDestroy();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Releases both sides in one call, and onDestroy runs even when neither side was started. Only
     * the player reference is cleared, so a later startPlay rebuilds it while a later startPush
     * reuses the stopped pusher.
     */
    public void release() {
        try {
            if (livePlayer != null) {
                livePlayer.stopPlay(true);
                livePlayer.setPlayListener(null);
                livePlayer = null;
                playConfig = null;
            }
            if (GamerTxCloudVideoView.this != null) {
                GamerTxCloudVideoView.this.onDestroy();
            }
            if (livePusher != null) {
                livePusher.stopCameraPreview(true);
                livePusher.stopScreenCapture();
                livePusher.setPushListener(null);
                livePusher.stopPusher();
                pushConfig = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Callbacks for startPush and startPlay: onPlaying comes only from playback, while onStopped
     * can come from either side and also when setup fails.
     */
    public interface PlayStateListener {
        void onPlaying();

        void onStopped();
    }
}
