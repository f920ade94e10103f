/*
 * Static helpers built on the current DisplayMetrics: dp, px and sp conversions (several names
 * share each one), screen size, the status bar height with a 24dp fallback, and hiding the soft
 * keyboard. One static timestamp drives the fast-click check and is shared by every caller in the
 * process.
 */
package com.ralvato.hlqzww.common.d;

import android.content.Context;
import android.os.IBinder;
import android.os.SystemClock;
import android.view.inputmethod.InputMethodManager;

/**
 * Screen sizes and unit conversions (dp/px under the several names the callers use), the status
 * bar height, hiding the soft keyboard, and a fast-repeat check.
 */
public class ScreenUtils {
    /**
     * The start value is half of Long.MIN_VALUE, so now minus it stays a huge positive number
     * without overflowing. The first call is therefore always accepted. Starting at MIN_VALUE
     * itself would overflow to a negative difference and wrongly report the first call as fast.
     */
    private static long lastFastClickTime = Long.MIN_VALUE / 2;

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel. At density 1.5, 3dp gives 4.5 + 0.5 = 5 px, and
        // 1dp gives 2 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static float px2dp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static float dpFromPx(Context context, float px) {
        return px2dp(context, px);
    }

    /** A pixel size as sp, for TextView.setTextSize. */
    public static float pxToSp(Context context, float px) {
        // scaledDensity includes the user's font-size setting, so the result matches what
        // setTextSize in sp renders.
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the system has no such dimen, and the code then falls back
        // to 24dp.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : dp2px(context, 24);
    }

    /** Top margin of a header drawn under a transparent status bar: the bar's height. */
    public static int getHeaderTopMargin(Context context) {
        return getStatusBarHeight(context);
    }

    public static void hideSoftInput(Context context, IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    public static void hideKeyboard(Context context, IBinder windowToken) {
        hideSoftInput(context, windowToken);
    }

    /**
     * True when the last accepted call was less than interval ms ago; otherwise the call is
     * accepted (remembered) and false is returned.
     */
    public static boolean isFastClick(long interval) {
        long now = SystemClock.elapsedRealtime();
        // A rejected call does not move the timestamp, so a burst of taps is measured from the
        // last accepted one, not from the previous tap.
        if (now - lastFastClickTime < interval) {
            return true;
        }
        lastFastClickTime = now;
        return false;
    }
}
