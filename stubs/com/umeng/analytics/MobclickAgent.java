// Stand-in for Umeng analytics' MobclickAgent (an outside analytics service): plain, it records
// and sends nothing.
package com.umeng.analytics;

import android.content.Context;

/**
 * Every body is empty: unlike Umeng's agent, nothing is recorded or reported.
 */
public class MobclickAgent {

    public enum EScenarioType {
        E_UM_NORMAL
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void setCatchUncaughtExceptions(boolean enable) {
    }

    public static void setScenarioType(Context context, EScenarioType type) {
    }

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onProfileSignOff() {
    }
}
