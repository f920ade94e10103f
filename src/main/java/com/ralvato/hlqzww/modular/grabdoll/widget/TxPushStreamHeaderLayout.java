/*
 * A video view that owns a live pusher sending the camera, previewed in this view, to a push URL.
 * initPusher creates and configures the pusher once at construction, and startPush starts preview
 * and streaming. stopPush shuts the pusher down and destroys the view. reset also drops the
 * pusher, so later startPush calls do nothing. When isVideoVNewDisabled is on, no pusher is
 * created: startPush just calls callback.onStart, and stopPush and reset return at once.
 */
package com.ralvato.hlqzww.modular.grabdoll.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import com.ralvato.hlqzww.modular.grabdoll.widget.callback.GrabDollCallback;
import com.ralvato.hlqzww.modular.system.util.SystemSettings;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class TxPushStreamHeaderLayout extends TXCloudVideoView {
    private TXLivePusher pusher;
    private TXLivePushConfig pushConfig;


    /**
     * Delegates to the two-argument constructor, so both paths create the pusher.
     */
    public TxPushStreamHeaderLayout(Context context) {
        this(context,null);
    }


    public TxPushStreamHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPusher(context);
    }
    private void initPusher(Context context){
        try {
            if(SystemSettings.isVideoVNewDisabled(context))return;
            if(pusher==null){
                pusher = new TXLivePusher(getContext());
                pusher.setMute(true);
                pushConfig = new TXLivePushConfig();

                pushConfig.setTouchFocus(false);
                // Hardware acceleration 1, resolution 0, and a fixed bitrate of 700 with automatic
                // adjustment off. The pusher itself is muted.
                pushConfig.setHardwareAcceleration(1);
                pushConfig.setVideoResolution(0);
                pushConfig.setAutoAdjustBitrate(false);
                pushConfig.setVideoBitrate(700);
                pusher.setConfig(pushConfig);
            }
        }catch (Exception e){
        }
    }
    /**
     * callback.onStart is called only on the disabled path, the failure-event path or the
     * exception path, never when streaming starts. Each failure path also calls stopPush.
     */
    public void startPush(String pushStreamUrl, final GrabDollCallback callback){
        if(SystemSettings.isVideoVNewDisabled(getContext())){//屏蔽视频
            if(callback!=null)
            callback.onStart();
            return;
        }
        try {
            if (pusher != null) {
                pusher.setVideoQuality(1, true, true);
                pusher.startCameraPreview(this);

                pusher.setPushListener(new ITXLivePushListener() {
                    @Override
                    public void onPushEvent(int event, Bundle param) {
                        switch (event) {
                            // Any of these four events ends the push the same way a thrown
                            // exception does.
                            case -1309:
                            case -1308:
                            case -1307:
                            case -1301:
                                if (callback != null) {
                                    callback.onStart();
                                }
                                stopPush();
                                break;
                        }
                    }

                    @Override
                    public void onNetStatus(Bundle status) {

                    }
                });
                pusher.startPusher(pushStreamUrl);
            }
        }catch (Exception e){
            if(callback!=null){
                callback.onStart();
            }
            stopPush();
        }
    }

    /**
     * Hides and destroys this view but keeps the pusher reference; reset clears it.
     */
    public void stopPush(){
        try {
            if(SystemSettings.isVideoVNewDisabled((getContext())))return;
            if (pusher!=null) {
                setVisibility(GONE);
                pusher.stopCameraPreview(true);
                pusher.stopPusher();
                pusher.stopBGM();
                pusher.stopScreenCapture();
                pusher.setPushListener(null);
                if(this!=null){
                    onDestroy();
                }
            }
        }catch (Exception e){
        }
    }
    public void reset(){
        try {
            Context context=getContext();
           if(context!=null){//屏蔽
               if(SystemSettings.isVideoVNewDisabled(context)){
                   return;
               }
           }
            stopPush();
            // Without a pusher, startPush does nothing, because initPusher runs only from the
            // constructor.
            pusher = null;
            pushConfig=null;
        }catch (Exception e){

        }
    }

}
