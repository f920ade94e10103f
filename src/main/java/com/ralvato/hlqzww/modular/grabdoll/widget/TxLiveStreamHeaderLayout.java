/*
 * Muted live-stream view that plays a URL through a TXLivePlayer bound to itself, and stays hidden
 * until the player reports the first frame or the start of playback. It reports through
 * GrabDollCallback: onEnd when the picture appears, and onStart when the stream is loading, fails
 * or throws, or when SystemSettings disables video. The player is built once in the constructor.
 * All four methods check the same disable setting first and return early when it is set.
 */
package com.ralvato.hlqzww.modular.grabdoll.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import com.ralvato.hlqzww.modular.grabdoll.widget.callback.GrabDollCallback;
import com.ralvato.hlqzww.modular.system.util.SystemSettings;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class TxLiveStreamHeaderLayout extends TXCloudVideoView {

    /**
     * Null when video was disabled at construction, after releasePlayer, or if setup threw;
     * playStream and stopPlayback skip all player work while it is null.
     */
    private TXLivePlayer player;
    private TXLivePlayConfig playConfig;

    public TxLiveStreamHeaderLayout(Context context) {
        this(context,null);
    }

    public TxLiveStreamHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPlayer(context);
    }

    private void initPlayer(Context context) {
        try {
            //视频流被禁用时不播放
            if(SystemSettings.isVideoVNewDisabled(context)){
                return;
            }
            // This guard keeps a single player per view.
            if(player == null){
                player = new TXLivePlayer(context);
                player.setPlayerView(this);                     // 关联播放的 View
                player.setRenderMode(0);  // 设置铺满屏幕
                player.setRenderRotation(0);
                player.setMute(true);
                player.setAutoPlay(true);

                playConfig = new TXLivePlayConfig();
                // Cache time, its minimum and its maximum are all 1, so auto-adjust has no range
                // to move in; a failed connection is retried once.
                playConfig.setAutoAdjustCacheTime(true);
                playConfig.setCacheTime(1);
                playConfig.setMaxAutoAdjustCacheTime(1);
                playConfig.setMinAutoAdjustCacheTime(1);
                playConfig.setConnectRetryCount(1);
                player.setConfig(playConfig);
            }
        }catch (Exception e){
            //do nothing
        }
    }

    /**
     * 开始视频流播放
     * @param rtmp_url
     * @param callback
     */
    public void playStream(final String rtmp_url, final GrabDollCallback callback) {
        try {
            //视频流被禁用时不播放
            if(SystemSettings.isVideoVNewDisabled(getContext())){
                // When video is disabled nothing plays, and the caller receives onStart, the same
                // signal used for loading and failure.
                if(callback != null){
                    callback.onStart();
                }
                return;
            }
            if (player != null) {
                // The view is hidden before starting, so nothing shows until a frame event
                // arrives.
                setVisibility(GONE);
                // Each call installs a fresh listener bound to this call's callback; stopPlayback
                // removes it.
                player.setPlayListener(new ITXLivePlayListener() {
                    @Override
                    public void onPlayEvent(int event, Bundle param) {
                        switch (event) {
                            case -2301:// 连接服务器失败或与服务器连接中断
                                try {
                                    // stopPlayback also hides the view before onStart is reported.
                                    stopPlayback();
                                    if (callback != null)
                                        callback.onStart();
                                }catch (Exception e){
                                    //do nothing
                                }
                                return;
                            case 2003://解码第一个视频I帧
                            case 2004://视频播放开始
                                // If showing the view or calling the callback throws, break skips
                                // to the stop below.
                                try {
                                    setVisibility(VISIBLE);
                                    if (callback != null)
                                        callback.onEnd();
                                    return;
                                }catch (Exception e){
                                    break;
                                }
                            case 2007://视频播放加载中
                                try {
                                    setVisibility(GONE);
                                    if (callback != null)
                                        callback.onStart();
                                    return;
                                }catch (Exception e){
                                    break;
                                }
                            // Any other event is ignored.
                            default:
                                return;
                        }
                        //处理显示时出现异常，停止播放
                        stopPlayback();
                        if (callback != null)
                            callback.onStart();
                    }

                    @Override
                    public void onNetStatus(Bundle bundle) {

                    }
                });
                if(player!=null) player.startPlay(rtmp_url, 0);
            }
        }catch (Exception e){
            // Any exception during setup also stops playback and reports onStart.
            stopPlayback();
            if (callback != null) {
                callback.onStart();
            }
        }
    }

    /**
     * 停止播放
     */
    public void stopPlayback() {
        try {
            Context context = getContext();
            if(context!=null && SystemSettings.isVideoVNewDisabled(context)){
                return;
            }
            if(player !=null){
                // Hides the view, stops the player, stops any recording and detaches the listener,
                // so late events no longer reach the last callback.
                setVisibility(GONE);
                player.stopPlay(true);
                player.stopRecord();
                player.setPlayListener(null);
            }
        }catch (Exception e){
            //do nothing
        }
    }

    /**
     * 释放播放器
     */
    public void releasePlayer() {
        try {
            Context context = getContext();
            if(context!=null && SystemSettings.isVideoVNewDisabled(context)){
                return;
            }
            // After this call, player stays null for good because initPlayer runs only from the
            // constructor. Later playStream calls on this instance do nothing, so the render view
            // is destroyed here and not when playback only stops.
            stopPlayback();
            if(this !=null){
                this.onDestroy();
            }
            // With both fields null, later stopPlayback calls skip the player as well.
            player = null;
            playConfig = null;
        }catch (Exception e){
            //do nothing
        }
    }
}
