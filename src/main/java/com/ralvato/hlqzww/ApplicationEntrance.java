package com.ralvato.hlqzww;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class ApplicationEntrance extends Application {

    private static ApplicationEntrance instance;
    private Activity bottomActivity;

    public static ApplicationEntrance getInstance() {
        return instance;
    }

    /** The activity the user sees now (the last one resumed). */
    public Activity getBottomActivity() {
        return bottomActivity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                bottomActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (bottomActivity == activity) {
                    bottomActivity = null;
                }
            }
        });
    }
}
