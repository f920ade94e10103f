// Stand-in for Tencent LiteAV's TXLivePlayer (the real player is native code and the stream a
// device's camera): given a URL with a host it reports play-begin (2004) to its listener on the
// main thread; stop drops pending events; a recording between startRecord and stopRecord is
// written to a file under the app's files dir and reported complete to the record listener.
package com.tencent.rtmp;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXRecordCommon;

import java.io.File;
import java.io.FileOutputStream;

public class TXLivePlayer {
    public static final int PLAY_EVT_PLAY_BEGIN = 2004;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ITXLivePlayListener playListener;
    private TXRecordCommon.ITXVideoRecordListener recordListener;
    private TXCloudVideoView playerView;
    private TXLivePlayConfig config;
    private String playUrl;
    /** Bumped by every start and stop, so events of an earlier session are dropped. */
    private int session;
    private long recordStart = -1;

    public TXLivePlayer(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setPlayerView(TXCloudVideoView view) {
        playerView = view;
    }

    public void setConfig(TXLivePlayConfig config) {
        this.config = config;
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        playListener = listener;
    }

    public void setVideoRecordListener(TXRecordCommon.ITXVideoRecordListener listener) {
        recordListener = listener;
    }

    /**
     * Empty in this stub, unlike LiteAV, where the render mode sets how the video fills the player
     * view.
     */
    public void setRenderMode(int mode) {
    }

    public void setRenderRotation(int rotation) {
    }

    /**
     * Does nothing here. In LiteAV it silences the played audio.
     */
    public void setMute(boolean mute) {
    }

    public void setAutoPlay(boolean autoPlay) {
    }

    public boolean enableHardwareDecode(boolean enable) {
        return enable;
    }

    /** Returns 0 and reports 2004 for a URL with a host; -1 (and no event) otherwise. */
    public int startPlay(String url, int type) {
        // Only the URL's host is checked. The real player connects to the stream and reports its
        // own events, errors included, while this one reports only play-begin.
        Uri uri = url == null ? null : Uri.parse(url);
        if (uri == null || uri.getHost() == null || uri.getHost().length() == 0) {
            return -1;
        }
        playUrl = url;
        final int started = ++session;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ITXLivePlayListener listener = playListener;
                if (started == session && listener != null) {
                    listener.onPlayEvent(PLAY_EVT_PLAY_BEGIN, new Bundle());
                }
            }
        });
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        session++;
        playUrl = null;
        recordStart = -1;
        return 0;
    }

    /** Starts recording what is playing; -1 when nothing plays. */
    public int startRecord(int recordType) {
        if (playUrl == null) {
            return -1;
        }
        recordStart = System.currentTimeMillis();
        return 0;
    }

    /** Writes the recording's file and reports it complete; -1 when nothing was recording. */
    public int stopRecord() {
        if (recordStart < 0) {
            return -1;
        }
        final TXRecordCommon.TXRecordResult result = new TXRecordCommon.TXRecordResult();
        try {
            File dir = new File(context.getFilesDir(), "txrecord");
            dir.mkdirs();
            File file = new File(dir, "TXVideo_" + recordStart + ".mp4");
            FileOutputStream out = new FileOutputStream(file);
            try {
                // Writes one line of text under an .mp4 name, where LiteAV writes the recorded
                // video.
                out.write(("recording of " + playUrl + ", "
                        + (System.currentTimeMillis() - recordStart) + " ms\n").getBytes("UTF-8"));
            } finally {
                out.close();
            }
            result.retCode = 0;
            result.videoPath = file.getAbsolutePath();
        } catch (Exception e) {
            result.retCode = -1;
            result.descMsg = e.getMessage();
        }
        recordStart = -1;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                TXRecordCommon.ITXVideoRecordListener listener = recordListener;
                if (listener != null) {
                    listener.onRecordComplete(result);
                }
            }
        });
        return 0;
    }
}
