/*
 * Wraps the analytics SDK's static MobclickAgent calls so that callers can set up the session,
 * track when a page starts and ends, and report resume and pause. Exceptions are caught instead of
 * thrown. init turns debug mode off, turns crash capture on and sets the normal scenario type.
 * startPage and endPage take the same page name to bracket a page.
 */
package com.ralvato.hlqzww.thirdparty;

import android.content.Context;
import android.text.TextUtils;

import com.ralvato.hlqzww.common.d.LogUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 统计相关封装
 */
public class Analytics {

    /**
     * 初始化
     */
    public static void init(Context context) {
        try {
            MobclickAgent.setDebugMode(false);
            MobclickAgent.setCatchUncaughtExceptions(true);
            MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);
        } catch (Exception e) {
            LogUtil.error(e.getMessage());
        }
    }


    /**
     * 开始某页面
     */
    public static void startPage(String pageName) {
        try {
            MobclickAgent.onPageStart(pageName);
        } catch (Exception e) {
            LogUtil.error(e.getMessage());
        }
    }

    /**
     * 结束某页面
     */
    public static void endPage(String pageName) {
        try {
            // A null or empty page name is skipped, so no onPageEnd is sent for it; startPage has
            // no such check.
            if (!TextUtils.isEmpty(pageName))
                MobclickAgent.onPageEnd(pageName);
        } catch (Exception e) {
            LogUtil.error(e.getMessage());
        }
    }

    public static void resume(Context context) {
        // Unlike the methods above, failures in resume and pause are dropped without logging.
        try {
            MobclickAgent.onResume(context);
        } catch (Exception e) {
        }
    }

    public static void pause(Context context) {
        try {
            MobclickAgent.onPause(context);
        } catch (Exception e) {
        }
    }

}
