/*
 * Stores per-device media and recording options as booleans in shared preferences through SpUtils,
 * each with a setter and a getter that supplies a default when no value is saved. Some defaults
 * and checks depend on the Android version and, for screen recording, on whether the device is a
 * Vivo. showCallPhoneDialog asks the user to confirm and then either requests the phone-call
 * permission or starts the call.
 */
package com.ralvato.hlqzww.modular.system.util;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import cn.udesk.config.OsUtil;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.d.SpUtils;
import com.ralvato.hlqzww.common.listener.SafeClickListener;

public class SystemSettings {

    public static final String SP_MUSIC_BGM = "sp_music_bgm";
    public static final String SP_MUSIC_ACTION = "sp_music_action";
    public static final String SP_SCREEN_RECORD_NEW = "sp_screen_record_new";
    public static final String SP_VIDEO_V_NEW = "sp_video_v_new";
    /**
     * Request code passed to requestPermissions; the activity's permission-result handler receives
     * it to recognise this request.
     */
    public static final int REQUEST_CALL_PHONE = 8908;

    public static void setMusicBgmEnabled(Context context, boolean enabled) {
        SpUtils.putBoolean(context, SP_MUSIC_BGM, enabled);
    }

    public static boolean isMusicBgmEnabled(Context context) {
        return SpUtils.getBoolean(context, SP_MUSIC_BGM, true);
    }

    public static void setMusicActionEnabled(Context context, boolean enabled) {
        SpUtils.putBoolean(context, SP_MUSIC_ACTION, enabled);
    }

    public static boolean isMusicActionEnabled(Context context) {
        return SpUtils.getBoolean(context, SP_MUSIC_ACTION, true);
    }

    public static void setScreenRecordNew(Context context, boolean enabled) {
        SpUtils.putBoolean(context, SP_SCREEN_RECORD_NEW, enabled);
    }

    public static boolean isScreenRecordNew(Context context) {
        // With nothing saved, && binds tighter than ||, so the default is false on a Vivo at API
        // 21 or lower, or on any device at API 19, and true otherwise. Example: a Vivo at API 22
        // defaults to true.
        return SpUtils.getBoolean(context, SP_SCREEN_RECORD_NEW, !(OsUtil.isViVo() && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT));
    }

    public static void setVideoVNew(Context context, boolean enabled) {
        SpUtils.putBoolean(context, SP_VIDEO_V_NEW, enabled);
    }

    public static boolean isVideoVNew(Context context) {
        return SpUtils.getBoolean(context, SP_VIDEO_V_NEW, false);
    }

    public static void showCallPhoneDialog(final Activity activity, final String phone) {
        final Dialog dialog = new Dialog(activity, R.style.dialog_base_style);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_call_phone, null);
        contentView.findViewById(R.id.tv_sure).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onViewClick(View v) {
                // The dialog closes before the permission check, so after a permission prompt the
                // user has to tap again to place the call.
                dialog.dismiss();
                if (activity != null) {
                    if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL_PHONE);
                    } else {
                        // ACTION_CALL dials directly and needs the CALL_PHONE permission checked
                        // just above; an empty or null phone gives a bare "tel:" URI.
                        activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + (!TextUtils.isEmpty(phone) ? phone : ""))));
                    }
                }
            }
        });
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onViewClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    public static boolean isVideoVNewDisabled(Context context) {
        // Reports disabled when the saved option is off or on API 21 and below, whatever was
        // saved.
        return !isVideoVNew(context) || Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP;
    }
}
