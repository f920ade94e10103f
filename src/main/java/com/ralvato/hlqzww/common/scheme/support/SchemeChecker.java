/*
 * Recognises the app's own scheme links and starts activities for them. isSchemeUrl requires both
 * the scheme and the host to match AppConfig; launchScheme checks only the scheme, then builds an
 * ACTION_VIEW intent limited to this package and starts it only when something can resolve it.
 * startNativeActivity and startBrowserActivity launch a given class directly, and both catch and
 * log any exception instead of passing it to the caller.
 */
package com.ralvato.hlqzww.common.scheme.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.ralvato.hlqzww.config.AppConfig;
import com.ralvato.hlqzww.common.d.LogUtil;
import com.ralvato.hlqzww.common.scheme.ui.BrowserActivity;

public class SchemeChecker {

    /**
     * 判断url是否scheme
     *
     * @param url
     * @return
     */
    public static boolean isSchemeUrl(String url) {
        boolean isSchemeUrl = false;
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            String host = uri.getHost();
            // TextUtils.equals treats null as a value, so a URL with no scheme or host fails
            // unless the config value is also null.
            if (TextUtils.equals(AppConfig.SCHEME, scheme) && TextUtils.equals(AppConfig.HOST, host)) {
                isSchemeUrl = true;
            }
        }

        return isSchemeUrl;
    }

    public static boolean openScheme(Context context, String url) {
        // With no fragment, no extras and request code -1, the intent is started with plain
        // startActivity.
        return launchScheme(context, null, url, null, -1);
    }

    public static boolean launchScheme(Context context, Fragment fragment, String url, Bundle extra, int requestCode) {
        boolean result = false;
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            // The host is not compared here, unlike in isSchemeUrl.
            if (AppConfig.SCHEME.equals(scheme)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // Restricting the package keeps resolution inside this app.
                intent.setPackage(context.getPackageName());
                if (extra != null) {
                    intent.putExtras(extra);
                }
                // When nothing resolves the intent, result stays false and nothing is started.
                if (ActivityRegistry.canResolve(context, intent)) {
                    // A request code of zero or more means start for result. A fragment is used
                    // first, then an Activity context; any other context returns false without
                    // starting anything.
                    if (requestCode >= 0) {
                        if (fragment != null) {
                            fragment.startActivityForResult(intent, requestCode);
                        } else {
                            if (context instanceof Activity) {
                                ((Activity) context).startActivityForResult(intent, requestCode);
                            } else {
                                return false;
                            }
                        }
                    } else {
                        context.startActivity(intent);
                    }
                    result = true;

                }
            }
        }

        return result;
    }

    /**
     * 启动指定的原生activity
     *
     * @param context
     * @param cls
     * @param extras
     */
    public static void startNativeActivity(Context context, Class<?> cls, Bundle extras) {
        final Intent intent;
        try {
            intent = new Intent(context, cls);
            if (extras != null) {
                intent.putExtras(extras);
            }
            // If the target already sits in the task, CLEAR_TOP finishes the activities above it
            // rather than stacking a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Launched from the browser, the target is started for result with
            // REQUEST_CODE_BROWSER so the browser gets the result back.
            if (context instanceof BrowserActivity) {
                ((BrowserActivity) context).startActivityForResult(intent, ActivityRegistry.REQUEST_CODE_BROWSER);
            } else {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            LogUtil.log(e.getMessage());
        }
    }

    /**
     * The context is cast to Activity, so a non-Activity context throws ClassCastException, which
     * is logged, and no browser opens.
     */
    public static void startBrowserActivity(Context context, Bundle extra) {
        try {
            final Intent intent = new Intent(context, BrowserActivity.class);
            intent.setPackage(context.getPackageName());
            intent.putExtras(extra);
            ((Activity) context).startActivityForResult(intent, ActivityRegistry.REQUEST_CODE_BROWSER);
        } catch (Exception e) {
            LogUtil.log(e.getMessage());
        }
    }
}
