/*
 * Holds the request codes that SchemeChecker uses when it starts activities for a result, tells
 * whether any activity answers an intent, and keeps a static list of registered activities.
 */
package com.ralvato.hlqzww.common.scheme.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

public class ActivityRegistry {
    public static final int REQUEST_CODE_BROWSER = 0xf0;
    public static final int REQUEST_CODE_ALT = 0xf1;
    /**
     * An activity that is registered and never unregistered stays referenced by this static list.
     */
    private static ArrayList<Activity> activities = new ArrayList<Activity>();

    public static boolean canResolve(Context context, Intent intent) {
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
        // True only when the PackageManager reports at least one match; a null or empty list gives
        // false.
        return list != null && list.size() > 0;
    }

    public static void register(Activity activity) {
        activities.add(activity);
    }

    public static void unregister(Activity activity) {
        activities.remove(activity);
    }
}
