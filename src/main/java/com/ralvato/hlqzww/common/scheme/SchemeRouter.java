/*
 * Entry points for leaving the current screen: a URL is opened as an in-app scheme link or in the
 * in-app browser, and an incoming Intent is handed to the router singleton in the router package.
 * openUrl decides by SchemeChecker.isSchemeUrl, and openNativePage builds a scheme URL and sends
 * it back through openUrl, so both kinds of native page go through the same check.
 */
package com.ralvato.hlqzww.common.scheme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralvato.hlqzww.config.AppConfig;
import com.ralvato.hlqzww.common.scheme.support.SchemeChecker;
import com.ralvato.hlqzww.common.scheme.ui.BrowserActivity;

public class SchemeRouter {
    /**
     * 入口方法
     *
     * @param context
     * @param url     -- 可以是普通的h5链接，也可以是通过scheme规范定义的本地链接
     */
    public static void openUrl(Context context, String url) {
        if (SchemeChecker.isSchemeUrl(url)) {
            SchemeChecker.openScheme(context, url);
        } else {
            // URLs that fail the scheme and host check, including null or empty ones, open in
            // BrowserActivity with the URL as the "url" extra.
            context.startActivity(new Intent(context, BrowserActivity.class).putExtra("url", url));
        }
    }

    /**
     * 处理 intent
     *
     * @param activity
     * @param intent
     */
    public static void dispatchIntent(Activity activity, Intent intent) {
        if (activity == null || intent == null) {
            return;
        }

        // The new intent is stored on the activity first, so later getIntent calls made by the
        // activity see the one being routed.
        activity.setIntent(intent);
        com.ralvato.hlqzww.common.scheme.router.SchemeRouter.getInstance().route(activity, intent);
    }

    /**
     * @param isNewPage 为 true 时走 /native，否则走 /native_new
     */
    public static void openNativePage(Context context, boolean isNewPage, String actName, String query) {
        String url = AppConfig.SCHEME + "://" + AppConfig.HOST;
        if (isNewPage) {
            url = url + "/native?name=" + actName + query;
        } else {
            url = url + "/native_new?a_name=" + actName + query;
        }
        openUrl(context, url);
    }

}
