/*
 * A process-wide list of open activities, oldest first. Callers add and remove screens themselves,
 * so the list is only as accurate as those calls. It can finish the newest screen and tell whether
 * a screen of a given class is still open and not finishing.
 */
package com.ralvato.hlqzww.common.d;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The open screens, oldest first (BaseActivity adds and removes each).
 */
public class ActivityStack {
    private static final ActivityStack INSTANCE = new ActivityStack();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        // The same activity is never listed twice, so a repeated add is a no-op.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Finishes the newest screen. */
    public void finishCurrentActivity() {
        if (!activities.isEmpty()) {
            // The screen is taken off the list before finish, so a later removeActivity for it
            // finds nothing and does nothing.
            Activity activity = activities.remove(activities.size() - 1);
            activity.finish();
        }
    }

    /** True while a screen of that class is open and not finishing. */
    public static boolean isRunning(Class<? extends Activity> cls, Context context) {
        for (Activity activity : INSTANCE.activities) {
            // The classes must match exactly, so a subclass of cls does not count.
            if (activity.getClass() == cls && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }
}
