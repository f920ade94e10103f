/*
 * A fluent setup object: with binds an activity, the setters record the handler, parser, url and
 * request code, and check starts the flow. check runs the request handler on a new thread. A good
 * reply is parsed and, if it reports an update, the update dialog is shown on the UI thread with
 * the actions from actionsFor. Confirm streams downloadUrl into the app's external files folder
 * through the downloader field, which reports start, percent, finish or error on the UI thread.
 * Finish opens the package installer on the saved file.
 */
package com.ralvato.hlqzww.common.update.provider;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.ralvato.hlqzww.common.d.LogUtil;
import com.ralvato.hlqzww.common.update.UpdateChecker;
import com.ralvato.hlqzww.common.update.callback.DialogActions;
import com.ralvato.hlqzww.common.update.callback.DownloadHandler;
import com.ralvato.hlqzww.common.update.callback.RequestHandler;
import com.ralvato.hlqzww.common.update.callback.ResponseCallback;
import com.ralvato.hlqzww.common.update.callback.StatusAdapter;
import com.ralvato.hlqzww.common.update.callback.UpdateParser;
import com.ralvato.hlqzww.common.update.callback.UpdateStatus;
import com.ralvato.hlqzww.common.update.exception.UpdateError;
import com.ralvato.hlqzww.common.update.model.UpdateInfo;
import com.ralvato.hlqzww.modular.grabdoll.dialog.DollDialogs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 更新检查: asks requestHandler for the update json off the main thread, parses it, shows the update
 * dialog and, on confirm, downloads the apk with progress and hands it to the installer.
 */
public class UpdateBuilder {
    /**
     * Static, so one setSilent call applies to every builder; only onIgnore reads it, passing it
     * on to UpdateChecker.ignoreUpdate.
     */
    private static boolean silent;
    private static boolean notify;

    /**
     * Every UI step goes through this activity: runOnUiThread posts, the dialogs, the external
     * files folder and the installer launch.
     */
    private final Activity activity;
    private RequestHandler requestHandler;
    private UpdateParser parser;
    private String url;
    /**
     * Handed to startActivityForResult so the activity can spot the installer's return; it is 0
     * unless set.
     */
    private int requestCode;

    private UpdateBuilder(Activity activity) {
        this.activity = activity;
    }

    public static UpdateBuilder with(Activity activity) {
        return new UpdateBuilder(activity);
    }

    public static void setSilent(boolean isSilent) {
        silent = isSilent;
    }

    public static void setNotify(boolean isNotify) {
        notify = isNotify;
    }

    public UpdateBuilder requestHandler(RequestHandler handler) {
        this.requestHandler = handler;
        return this;
    }

    public UpdateBuilder url(String updateUrl) {
        this.url = updateUrl;
        return this;
    }

    public UpdateBuilder requestCode(int code) {
        this.requestCode = code;
        return this;
    }

    public UpdateBuilder parser(UpdateParser updateParser) {
        this.parser = updateParser;
        return this;
    }

    /**
     * requestHandler is used without a check on the new thread, so it must be set before calling;
     * an exception from parsing is caught and only logged.
     */
    public void check() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The reply may arrive on whatever thread the handler picks, which is why the
                // dialog is posted through runOnUiThread rather than shown here.
                requestHandler.request(new ResponseCallback() {
                    @Override
                    public void onSuccess(String updateJson) {
                        try {
                            final UpdateInfo info = parser.parse(updateJson);
                            // With no update there is no dialog and nothing more happens.
                            if (info.hasUpdate) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        DollDialogs.showUpdateDialog(activity, actionsFor(info));
                                    }
                                });
                            }
                        } catch (Exception e) {
                            LogUtil.e(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(UpdateError error) {
                        // Request errors are only logged; the user sees nothing.
                        LogUtil.e(error.getMessage());
                    }
                }, url);
            }
        }).start();
    }

    /**
     * Builds the dialog's actions around one UpdateInfo; these actions and the download status
     * both return that same info from getUpdateInfo.
     */
    private DialogActions actionsFor(final UpdateInfo info) {
        return new DialogActions() {
            @Override
            public void onConfirm() {
                // The file is named by info.apk inside the app's own external files folder.
                final File apkFile = new File(activity.getExternalFilesDir(null), info.apk);
                // Kept so the error path can reopen the force-update dialog with these same
                // actions, which lets the user start the download again.
                final DialogActions actions = this;
                downloader.handle(new DownloadStatus() {
                    private Dialog progressDialog;

                    @Override
                    public void onStart() {
                        // DollDialogs' image upload dialog serves as the download progress dialog.
                        progressDialog = DollDialogs.createImageUploadDialog(activity, "", 0);
                        progressDialog.show();
                    }

                    @Override
                    public void onProgress(int progress) {
                        DollDialogs.updateUploadProgress(progress, progress);
                    }

                    @Override
                    public void onFinish() {
                        // The dialog is closed before the installer starts so it is not left over
                        // the app when the user comes back.
                        progressDialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // A file URI with the package-archive MIME type routes the intent to the
                        // system installer.
                        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                        // Started for a result with requestCode so the caller can react when the
                        // installer closes.
                        activity.startActivityForResult(intent, requestCode);
                    }

                    @Override
                    public void onError(UpdateError error) {
                        progressDialog.dismiss();
                        // A forced update sends the user back to the force dialog; an optional
                        // update just ends here.
                        if (info.isForce) {
                            DollDialogs.showForceUpdateDialog(activity, actions, info.updateText);
                        }
                    }

                    @Override
                    public UpdateInfo getUpdateInfo() {
                        return info;
                    }
                }, info.downloadUrl, apkFile);
            }

            @Override
            public void onIgnore() {
                // Records the ignore through UpdateChecker, passing the static silent flag.
                UpdateChecker.ignoreUpdate(activity, silent);
            }

            @Override
            public UpdateInfo getUpdateInfo() {
                return info;
            }
        };
    }

    /**
     * Joins StatusAdapter and UpdateStatus into one type so a single anonymous class can serve as
     * the status handed to the downloader.
     */
    private abstract class DownloadStatus extends StatusAdapter implements UpdateStatus {
    }

    /** Downloads on a worker thread; every status call reaches the main thread. */
    private final DownloadHandler downloader = new DownloadHandler() {
        @Override
        public void handle(final UpdateStatus status, final String downloadUrl, final File apkFile) {
            // onStart runs on the caller's thread before the worker starts; from onConfirm that is
            // the main thread, so the progress dialog exists before onFinish or onError dismisses
            // it.
            status.onStart();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        HttpURLConnection connection = (HttpURLConnection) new URL(downloadUrl).openConnection();
                        // This is -1 when the server sends no length, and then progress stays at 0
                        // the whole time.
                        int total = connection.getContentLength();
                        InputStream is = connection.getInputStream();
                        FileOutputStream fos = new FileOutputStream(apkFile);
                        byte[] buffer = new byte[8192];
                        int length;
                        long done = 0;
                        while ((length = is.read(buffer)) != -1) {
                            fos.write(buffer, 0, length);
                            done += length;
                            // Percent so far, worked in long so the product cannot overflow:
                            // 4,194,304 of 8,388,608 bytes gives 419,430,400 / 8,388,608 = 50.
                            final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                            // One UI post for each buffer read, so the same percent can be
                            // reported many times.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    status.onProgress(progress);
                                }
                            });
                        }
                        // Everything is closed only after the whole body is written, and finish is
                        // posted after that, so the installer gets a complete file.
                        fos.close();
                        is.close();
                        connection.disconnect();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                status.onFinish();
                            }
                        });
                    } catch (final Exception e) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                status.onError(new UpdateError(2005));
                            }
                        });
                    }
                }
            }).start();
        }
    };
}
