// Stand-in for Umeng share's UMShareAPI (WeChat sign-in is an outside sign-in service): the
// sign-in answers with a plain stand-in profile, one per device and platform (an id kept in this
// stand-in's preferences), so the app's login path runs; it never reaches a real account.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {
    private static final int ACTION_DELETE = 1;
    private static final int ACTION_GET_PROFILE = 2;
    private static UMShareAPI instance;
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI(context);
        }
        return instance;
    }

    /** The stand-in sign-in stands in for every platform's client. */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        // Always true, unlike Umeng, which checks that the platform's client app is installed.
        return true;
    }

    /** Answers on the main thread with the stand-in profile of this device for the platform. */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("umeng_standin_auth", Context.MODE_PRIVATE);
        String key = "openid_" + platform.name();
        String openId = prefs.getString(key, null);
        if (openId == null) {
            openId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(key, openId).apply();
        }
        final Map<String, String> profile = new HashMap<String, String>();
        profile.put("openid", openId);
        profile.put("unionid", "u" + openId);
        profile.put("name", "user" + openId.substring(0, 6));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onComplete(platform, ACTION_GET_PROFILE, profile);
            }
        });
    }

    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Reports success without revoking anything, since no real sign-in is held.
                listener.onComplete(platform, ACTION_DELETE, new HashMap<String, String>());
            }
        });
    }

    /** Nothing of this stand-in waits for an activity result. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
