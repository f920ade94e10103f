/*
 * Hosts two muted live players that play a "positive" and a "reverse" stream into stacked video
 * views inflated from view_tx_player, with only one view shown at a time. initView builds both
 * players on one shared play config, and startPlay hands them their URLs. Their listeners update
 * the loading overlay, the caller-supplied turn and layer icons, and the ready flags. Once the
 * reverse stream is ready, switchAngle swaps the visible view. startRecord records only the
 * positive stream; in a background task it renames the result to codeNumber plus ".mp4" and starts
 * the upload service. release tears everything down, and after it the play and record methods do
 * nothing.
 */
package com.ralvato.hlqzww.modular.grabdoll.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.d.FileUtils;
import com.ralvato.hlqzww.common.d.LogUtil;
import com.ralvato.hlqzww.common.d.SpUtils;
import com.ralvato.hlqzww.common.theadpool.BackgroundTask;
import com.ralvato.hlqzww.common.upload.ScreenRecordUploadService;
import com.ralvato.hlqzww.common.widget.toast.ToastUtils;
import com.ralvato.hlqzww.modular.system.util.SystemSettings;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXRecordCommon;

import java.io.File;

public class TxPlayerLayout extends RelativeLayout {
    private TXCloudVideoView positiveVideoView;
    private TXCloudVideoView reverseVideoView;
    private ViewGroup loadingLayout;
    private ImageView turnIv;
    private ImageView layerIv;
    private TXLivePlayer reversePlayer;
    private TXLivePlayer positivePlayer;
    private TXLivePlayConfig playConfig;
    /**
     * Tracks which view is visible: FIRST means the positive view and SECOND the reverse one.
     * switchAngle flips it.
     */
    private Angle angle = Angle.FIRST;
    /**
     * Each flag is set to true by its own listener on event 2003 or 2004 and is never set back to
     * false in this class, even after event -2301 or release.
     */
    private boolean positiveReady;
    private boolean reverseReady;


    /**
     * Used as the recording's new base name and as the upload extra. It is read only when a
     * recording completes, so it must be set by then.
     */
    public String codeNumber;
    /**
     * Preferences key under which the directory of the most recently completed recording is
     * stored.
     */
    public static final String spAbsolutePathKey = "sp_absolute_path";

    public TxPlayerLayout(Context context) {
        super(context,null);
    }

    /**
     * Only this constructor inflates the layout and builds the players. The listener fields are
     * declared at the bottom but are already initialised when initView runs, because field
     * initialisers execute right after super().
     */
    public TxPlayerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void setCodeNumber(String codeNumber) {
        this.codeNumber = codeNumber;
    }

    public boolean isPositiveReady() {
        return positiveReady;
    }

    /**
     * The icons are owned by the caller. The positive listener makes them visible when its stream
     * is ready, and switchAngle changes turnIv's image.
     */
    public void setTurnIv(ImageView turnIv) {
        this.turnIv = turnIv;
    }

    public void setLayerIv(ImageView layerIv) {
        this.layerIv = layerIv;
    }

    private void initView(Context context) {
        try {
            LayoutInflater.from(context).inflate(R.layout.view_tx_player, this);

            positiveVideoView = (TXCloudVideoView) findViewById(R.id.tx_video_positive);
            reverseVideoView = (TXCloudVideoView) findViewById(R.id.tx_video_reverse);
            loadingLayout = (ViewGroup) findViewById(R.id.video_loading_ly);

            // One config object is shared by both players. The cache time and both auto-adjust
            // bounds are set to the same value, so the automatic adjustment has no range to move
            // in.
            playConfig = new TXLivePlayConfig();
            playConfig.setAutoAdjustCacheTime(true);
            playConfig.setCacheTime(1f);
            playConfig.setMaxAutoAdjustCacheTime(1f);
            playConfig.setMinAutoAdjustCacheTime(1f);

            // Both players are set up the same way: hardware decoding, render mode and rotation 0,
            // muted and auto-play, each bound to its own view and listener.
            positivePlayer = new TXLivePlayer(context);
            positivePlayer.setPlayerView(positiveVideoView);
            positivePlayer.setPlayListener(positiveListener);
            positivePlayer.enableHardwareDecode(true);
            positivePlayer.setRenderMode(0);
            positivePlayer.setRenderRotation(0);
            positivePlayer.setMute(true);
            positivePlayer.setAutoPlay(true);
            positivePlayer.setConfig(playConfig);

            reversePlayer = new TXLivePlayer(context);
            reversePlayer.setPlayerView(reverseVideoView);
            reversePlayer.setPlayListener(reverseListener);
            reversePlayer.enableHardwareDecode(true);
            reversePlayer.setRenderMode(0);
            reversePlayer.setRenderRotation(0);
            reversePlayer.setMute(true);
            reversePlayer.setAutoPlay(true);
            reversePlayer.setConfig(playConfig);

        }catch (Exception e){

        }
    }

    /**
     * Shows a toast and stops until the reverse player has reported ready. The callback gets the
     * angle being switched to before the views swap. For example, from FIRST it receives SECOND;
     * then the reverse view becomes visible, the positive view invisible, and turnIv shows the
     * left-turn drawable.
     */
    public void switchAngle(AngleCallback callback) {
        if (!reverseReady) {
            ToastUtils.showSimpleToast("侧面摄像头准备中");
            return;
        }
        try {
            callback.onAngleChanged(angle == Angle.FIRST ? Angle.SECOND : Angle.FIRST);
            if (angle == Angle.FIRST) {
                reverseVideoView.setVisibility(VISIBLE);
                positiveVideoView.setVisibility(INVISIBLE);
                angle = Angle.SECOND;
                turnIv.setImageResource(R.drawable.iv_turn_left);
            } else {
                positiveVideoView.setVisibility(VISIBLE);
                reverseVideoView.setVisibility(INVISIBLE);
                angle = Angle.FIRST;
                turnIv.setImageResource(R.drawable.iv_turn_right);
            }
        } catch (Exception e) {
            LogUtil.log(e.getMessage());
        }
    }

    /**
     * Either URL may be empty, and that player is then skipped. Both players start with play type
     * 5. After release the players are null, so nothing starts.
     */
    public void startPlay(String positiveUrl,String reverseUrl){
        try {
            if (positivePlayer!=null&&!TextUtils.isEmpty(positiveUrl)) {
                positivePlayer.startPlay(positiveUrl, 5);
            }
            if (reversePlayer!=null&&!TextUtils.isEmpty(reverseUrl)) {
                reversePlayer.startPlay(reverseUrl, 5);
            }
        }catch (Exception e){}
    }

    /**
     * 开始录制
     */
    public void startRecord(){
        // Only the positive stream is recorded, and only when the setting allows it and the player
        // exists (not after release). The listener is attached right after recording starts.
        if(SystemSettings.isScreenRecordNew(getContext()) && positivePlayer!=null){
            // The record listener is attached after startRecord(1). Event and progress callbacks
            // are ignored, and only completion is handled.
            positivePlayer.startRecord(1);
            positivePlayer.setVideoRecordListener(new TXRecordCommon.ITXVideoRecordListener() {
                @Override
                public void onRecordEvent(int event, Bundle param) {

                }

                @Override
                public void onRecordProgress(long milliSecond) {

                }

                @Override
                public void onRecordComplete(final TXRecordCommon.TXRecordResult result) {
                    // The completion work (preferences write, rename, starting the service,
                    // deleting the cover) runs in a BackgroundTask instead of in the callback
                    // itself.
                    new BackgroundTask(){
                        @Override
                        public Object doInBackground(Object... objects) {
                            // A null result or a non-zero retCode skips everything, including the
                            // cover deletion.
                            if(result!=null&&result.retCode==0){
                                String videoPath=result.videoPath;//录制的视频文件路径
                                try {
                                    if(!TextUtils.isEmpty(videoPath)){
                                        File file=new File(videoPath);
                                        String parentPath = file.getParent();
                                        //文件路径
                                        if(!TextUtils.isEmpty(parentPath)){
                                            // The directory is saved even when codeNumber is
                                            // empty, in which case no upload is started.
                                            SpUtils.save(getContext(),spAbsolutePathKey,parentPath);
                                            if (!TextUtils.isEmpty(codeNumber)) {
                                                // After a successful rename, the service receives
                                                // codeNumber as the file's new base name.
                                                boolean renamed=FileUtils.renameFile(parentPath,file.getName(),codeNumber+".mp4");
                                                Intent intent=new Intent(getContext(), ScreenRecordUploadService.class);
                                                if(renamed){//重命名成功
                                                    intent.putExtra("extra_code_num",codeNumber);
                                                    getContext().startService(intent);
                                                }else{
                                                    // If the rename fails, the service receives the
                                                    // original file name, with its last four characters
                                                    // cut when it contains ".mp4". For example,
                                                    // "rec123.mp4" (length 10) becomes substring(0, 6) =
                                                    // "rec123". An empty result starts no service.
                                                    String fileName="";
                                                    if(!TextUtils.isEmpty(file.getName())){
                                                        try {
                                                            fileName=file.getName();
                                                            if(fileName.contains(".mp4")) {
                                                                fileName=fileName.substring(0,fileName.length()-4);
                                                            }
                                                        }catch (Exception e){
                                                            fileName="";
                                                        }
                                                    }
                                                    if(!TextUtils.isEmpty(fileName)){
                                                        intent.putExtra("extra_code_num", fileName);
                                                        getContext().startService(intent);
                                                    }
                                                }
                                            }
                                        }
                                    // The recorder's cover image is deleted whether or not a video
                                    // path came back.
                                    if(result.coverPath!=null){
                                        File coverFile=new File(result.coverPath);
                                        if(coverFile.exists()){
                                            coverFile.delete();
                                        }
                                    }
                                }
                                }catch (Exception e){
                                    LogUtil.log(e.getMessage());
                                }
                            }
                            return null;
                        }
                    }.execute();
                }
            });
        }
    }
    /**
     * 停止录制
     */
    public void stopRecord(){
            // Does nothing when the screen-record setting is off or after release. Any exception
            // is swallowed.
            try {
                if(SystemSettings.isScreenRecordNew(getContext())){
                  if(positivePlayer!=null){
                      positivePlayer.stopRecord();
                  }
                }
            }catch (Exception e){

            }
    }

    /**
     * Stops recording and playback on each player, detaches its listener, destroys its view and
     * nulls every reference. Each stopRecord has its own try block, so a failure there does not
     * skip stopping playback.
     */
    public void release(){
        try {
            playConfig=null;
            if (positivePlayer!=null) {
                try {
                    positivePlayer.stopRecord();
                }catch (Exception e){}
                positivePlayer.setPlayListener(null);
                positivePlayer.stopPlay(true);
                positivePlayer=null;
            }
            if (positiveVideoView!=null) {
                positiveVideoView.onDestroy();
                positiveVideoView=null;
            }
            if (reversePlayer!=null) {
                try {
                    reversePlayer.stopRecord();
                }catch (Exception e){}
                reversePlayer.setPlayListener(null);
                reversePlayer.stopPlay(true);
                reversePlayer=null;
            }
            if (reverseVideoView!=null) {
                reverseVideoView.onDestroy();
                reverseVideoView=null;
            }
        }catch (Exception e){

        }
    }

    /**
     * FIRST is the positive view and SECOND the reverse view.
     */
    public enum Angle {
        FIRST, SECOND
    }

    /**
     * switchAngle calls this with the angle about to be shown, before the views change.
     */
    public interface AngleCallback {
        void onAngleChanged(Angle latestAngle);
    }

    /**
     * Drives the UI from the positive stream. Events 2003 and 2004 both hide the loading overlay,
     * show the icons and mark it ready. Event 2007 shows the overlay again. Event -2301 stops
     * playback, detaches this listener and stops recording. Any other event is ignored.
     */
    private ITXLivePlayListener positiveListener = new ITXLivePlayListener() {
        @Override
        public void onPlayEvent(int event, Bundle param) {
            switch (event) {
                case -2301:
                    //移除TXLivePlayListener // 停止播放
                    try {
                        positivePlayer.stopPlay(true);
                        positivePlayer.setPlayListener(null);
                        positivePlayer.stopRecord();
                    }catch (Exception e){}
                    break;
                case 2003:
                    try {
                        positiveReady = true;
                        loadingLayout.setVisibility(GONE);
                        turnIv.setVisibility(VISIBLE);
                        layerIv.setVisibility(VISIBLE);
                    } catch (Exception e) {
                    }
                    break;
                case 2004:
                    try {
                        positiveReady = true;
                        loadingLayout.setVisibility(GONE);
                        turnIv.setVisibility(VISIBLE);
                        layerIv.setVisibility(VISIBLE);
                    } catch (Exception e) {

                    }
                    break;
                case 2007:
                    try {
                        loadingLayout.setVisibility(VISIBLE);

                    } catch (Exception e) {
                    }

                    break;
            }
        }

        @Override
        public void onNetStatus(Bundle status) {
        }
    };

    /**
     * The reverse stream only sets reverseReady on 2003 or 2004, which unlocks switchAngle, and
     * shuts itself down on -2301. It never touches the overlay or the icons.
     */
    private ITXLivePlayListener reverseListener = new ITXLivePlayListener() {
        @Override
        public void onPlayEvent(int event, Bundle param) {
            switch (event) {
                case -2301:
                    //移除TXLivePlayListener // 停止播放
                    try {
                        reversePlayer.stopPlay(true);
                        reversePlayer.setPlayListener(null);
                        reversePlayer.stopRecord();
                    }catch (Exception e){}
                    break;
                case 2003:
                case 2004:
                    try {
                        reverseReady = true;
                    } catch (Exception e) {
                    }
                    break;
            }
        }

        @Override
        public void onNetStatus(Bundle status) {

        }
    };
}
