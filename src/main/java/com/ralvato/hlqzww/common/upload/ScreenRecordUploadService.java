/*
 * A started service that uploads one recorded game clip per start request and then reports the
 * clip's URL on the game record. onStartCommand finds the file from the intent extra and the
 * folder saved in SpUtils, then hands it to FileUploader. It reads the "result" field of the reply
 * and calls GrabDollApi.updateGrabInfoVideo with it. Every path ends with stopSelf for its own
 * startId.
 */
package com.ralvato.hlqzww.common.upload;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.ralvato.hlqzww.common.d.SpUtils;
import com.ralvato.hlqzww.common.web.api.ApiCallback2;
import com.ralvato.hlqzww.modular.grabdoll.api.GrabDollApi;
import com.ralvato.hlqzww.modular.grabdoll.widget.TxPlayerLayout;

import org.json.JSONObject;

import java.io.File;

/**
 * Uploads a game's recorded clip ("extra_code_num".mp4 in the folder saved under
 * "sp_absolute_path") and reports its URL on the game record.
 */
public class ScreenRecordUploadService extends Service {

    private static final String UPLOAD_URL = "https://api.app.example/api/upload/uploadVideo";

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A null intent is treated like a missing code.
        final String codeNum = intent == null ? null : intent.getStringExtra("extra_code_num");
        String dir = SpUtils.getString(this, TxPlayerLayout.spAbsolutePathKey, "");
        // The file is built before the checks; a null code would make the name "null.mp4", but the
        // isEmpty test stops that case anyway.
        final File clip = new File(dir, codeNum + ".mp4");
        if (TextUtils.isEmpty(codeNum) || TextUtils.isEmpty(dir) || !clip.isFile()) {
            // stopSelf with a startId only stops the service if this is the newest request, so an
            // upload started later keeps it alive.
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        FileUploader.uploadFile(UPLOAD_URL, clip, new ProgressListener() {
            @Override
            public void onProgress(long bytes) {
            }

            @Override
            public void onSuccess(byte[] result) {
                try {
                    // The reply must be JSON whose "result" string is the clip URL; bad JSON or a
                    // missing field goes to the catch, which only ends this request.
                    String url = new JSONObject(new String(result, "UTF-8")).getString("result");
                    GrabDollApi.updateGrabInfoVideo(ScreenRecordUploadService.this, codeNum, url,
                            new ApiCallback2<JSONObject>() {
                                @Override
                                public void onFinish(Context context) {
                                    // This request ends only once the record update reports that
                                    // it has finished.
                                    super.onFinish(context);
                                    stopSelf(startId);
                                }
                            });
                } catch (Exception e) {
                    stopSelf(startId);
                }
            }

            @Override
            public void onFailure() {
                // A failed upload ends the request without a retry.
                stopSelf(startId);
            }
        });
        // With START_NOT_STICKY the system does not restart the service if the process dies
        // mid-upload, so that clip is not tried again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
