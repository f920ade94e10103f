/*
 * Checks a server for an app update and downloads patch files. checkUpdate configures
 * UpdateBuilder with a request handler that POSTs to the mapped update address and passes a 200
 * body to the builder's callback, plus a parser that turns that JSON into UpdateInfo; check() then
 * starts the flow. downloadPatch streams a file into app storage, checks it with
 * UpdateUtils.verifyPatch against patchMD5, and always reports through DownloadCallback on the UI
 * thread. reset clears the builder's silent and notify flags.
 */
package com.ralvato.hlqzww.common.update;

import android.app.Activity;
import android.os.Environment;
import android.text.TextUtils;

import com.ralvato.hlqzww.common.scheme.util.ChannelUtils;
import com.ralvato.hlqzww.common.update.model.UpdateInfo;
import com.ralvato.hlqzww.common.update.callback.RequestHandler;
import com.ralvato.hlqzww.common.update.callback.ResponseCallback;
import com.ralvato.hlqzww.common.update.callback.UpdateParser;
import com.ralvato.hlqzww.common.update.exception.UpdateError;
import com.ralvato.hlqzww.common.update.provider.UpdateBuilder;
import com.ralvato.hlqzww.common.update.provider.UpdateUtils;
import com.ralvato.hlqzww.common.widget.toast.ToastUtils;
import com.ralvato.hlqzww.common.web.api.ApiConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 更新检查
 */

public class UpdateChecker {
    /**
     * Handed to the builder through requestCode() on every check.
     */
    private static final int UPDATE_REQUEST_CODE = 998;

    /**
     * 重置
     */
    public static void reset() {
        // Both flags are set through static calls, so no builder from with() is needed.
        UpdateBuilder.setSilent(false);
        UpdateBuilder.setNotify(false);
    }

    /**
     * 关闭对话框
     */
    public static void dismissDialog(Activity context) {
        UpdateUtils.dismissDialog(context);
    }

    /**
     * 忽略更新，目前不做处理
     */
    public static void ignoreUpdate(Activity context, boolean isSilenceUpdate) {
    }

    /**
     * 检查更新信息
     */
    public static void checkUpdate(final Activity context, final boolean showToast) {
        // Read once before the request and captured by the handler, which sends it as the
        // User-Agent.
        final String channel = ChannelUtils.getChannel(context);
        UpdateBuilder.with(context).requestHandler(new RequestHandler() {
            @Override
            public void request(ResponseCallback callback, String updateUrl) {
                // Starts as null so the finally block disconnects only if openConnection
                // succeeded.
                HttpURLConnection connection = null;
                try {
                    URL url = new URL(updateUrl);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestProperty("Accept", "application/json");
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("User-Agent", channel);
                    connection.connect();
                    // Any status other than 200 calls neither onSuccess nor onError; it only shows
                    // the toast when showToast is set.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        callback.onSuccess(UpdateUtils.readStream(connection.getInputStream()));
                    } else {
                        if (showToast) {
                            // runOnUiThread posts the toast to the main thread, so the handler may
                            // run on any thread.
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showSimpleToast("没有最新版本");
                                }
                            });
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // Covers a malformed URL too, since MalformedURLException is an IOException.
                    callback.onError(new UpdateError(2004));
                } finally {
                    if (connection != null) {
                        // Runs on success and failure alike, after readStream has consumed the
                        // body.
                        connection.disconnect();
                    }
                }
            }
        }).url(ApiConfig.mapHost("http://api.vendor.example/api/update/aboutAsUpdate"))
                .requestCode(UPDATE_REQUEST_CODE)
                .parser(new UpdateParser() {
                    @Override
                    public UpdateInfo parse(String response) throws Exception {
                        // Built outside the inner try, so a body that is not JSON throws out of
                        // parse and skips the toast path.
                        JSONObject json = new JSONObject(response);
                        UpdateInfo model = new UpdateInfo();
                        try {
                            // For example, {"code":"200","result":{...}} fills the model from
                            // result, and any other code means no update.
                            if (TextUtils.equals(json.getString("code"), "200")) {
                                model.updateText = json.getJSONObject("result").getString("update_text");
                                model.downloadUrl = json.getJSONObject("result").getString("download_url");
                                // Kept in its own try so a missing apk key leaves model.apk unset
                                // instead of aborting the parse.
                                try {
                                    model.apk = json.getJSONObject("result").getString("apk");
                                } catch (Exception e) {
                                    // apk 字段可能不存在
                                }
                                // Both apk and downloadUrl must be non-empty; isEmpty treats null
                                // as empty, so a missing apk gives false.
                                model.hasUpdate = !TextUtils.isEmpty(model.apk) && !TextUtils.isEmpty(model.downloadUrl);
                                // Only the string "1" forces the update. A missing update_force
                                // key throws into the outer catch, which sets hasUpdate back to
                                // false.
                                model.isForce = TextUtils.equals("1", json.getJSONObject("result").getString("update_force"));
                                model.isIgnorable = false;
                                model.isSilent = false;
                            } else {
                                model.hasUpdate = false;
                                if (showToast) {
                                    context.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtils.showSimpleToast("没有最新版本");
                                        }
                                    });
                                }
                            }
                        } catch (Exception e) {
                            // Any missing key or wrong type ends here and overrides a hasUpdate
                            // already set to true.
                            model.hasUpdate = false;
                            if (showToast) {
                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.showSimpleToast("没有最新版本");
                                    }
                                });
                            }
                        }
                        // A model is returned even on failure, never null.
                        return model;
                    }
                }).check();
    }

    /**
     * 下载补丁
     */
    public static void downloadPatch(final Activity context, String patchUrl, final String patchMD5, final DownloadCallback callback) {
        // Network and file I/O run on the calling thread. On Android the main thread throws
        // NetworkOnMainThreadException, which ends in the generic error callback.
        try {
            URL url = new URL(patchUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("GET");
            // Only 404 gets its own message. Other error codes make getInputStream throw, which
            // the catch reports as an unexpected error.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError("服务器端返回状态错误");
                    }
                });
            } else {
                conn.getContentLength();
                String filePath;
                // Both branches use the fixed name metal.patch, so each download overwrites the
                // previous file.
                if (Environment.isExternalStorageEmulated()) {
                    filePath = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/" + "metal.patch";
                } else {
                    filePath = context.getFilesDir() + "/" + "metal.patch";
                }
                InputStream is = conn.getInputStream();
                FileOutputStream fos = null;
                File file = new File(filePath);

                if (is != null) {
                    fos = new FileOutputStream(file);
                    byte[] buffer = new byte[1024];
                    int length = 0;
                    // Copies in 1024-byte chunks until read returns -1 at end of stream.
                    while ((length = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, length);
                    }
                }
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
                // Runs only after the file has been flushed and closed, so the check sees the
                // complete download.
                if (UpdateUtils.verifyPatch(file, patchMD5)) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(filePath);
                        }
                    });
                } else {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError("检验补丁包失败，两个文件不一致");
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Catches every failure, including a malformed patchUrl, and reports it as one generic
            // message.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onError("意外错误");
                }
            });
        }
    }

    /**
     * 补丁包下载结果
     */
    public interface DownloadCallback {
        /**
         * From downloadPatch, onSuccess receives the path of the verified file and onError
         * receives a readable message, both on the UI thread.
         */
        void onSuccess(String filePath);

        void onError(String explain);
    }
}
