/*
 * Sets up process-wide services when the app starts and tracks which activity is on top. onCreate
 * first stores the static instance, then installs the crash handler and the two toast layouts. It
 * then starts analytics, loads the cached app-start config and the address list, and registers
 * lifecycle callbacks. Those callbacks keep topActivity pointing at the last resumed activity and
 * clear it when that activity is destroyed, so getInstance and getTopActivity return usable values
 * only after onCreate has run.
 */
package com.ralvato.hlqzww;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.ralvato.hlqzww.common.theadpool.CrashHandler;
import com.ralvato.hlqzww.common.widget.toast.ToastUtils;
import com.ralvato.hlqzww.modular.grabdoll.dialog.AddressRepository;
import com.ralvato.hlqzww.modular.system.util.SystemConfig;
import com.ralvato.hlqzww.thirdparty.Analytics;

public class ApplicationEntrance extends Application {

    private static ApplicationEntrance instance;
    private Activity topActivity;

    public static ApplicationEntrance getInstance() {
        return instance;
    }

    /** The activity the user sees now (the last one resumed). */
    public Activity getTopActivity() {
        return topActivity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The handler is installed only when the current default handler is not already a
        // CrashHandler, so it is never set up on top of itself.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            CrashHandler.getInstance().init(this);
        }
        ToastUtils.setupSimpleToast(this, R.layout.toast_simple, R.id.tv_toast);
        ToastUtils.setupCustomToast(this, R.layout.toast_custom, R.id.tv_toast, R.id.iv_toast_avatar);
        Analytics.init(this);
        SystemConfig.loadAppStartCache(this);
        AddressRepository.getInstance().loadAddresses(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Paused and stopped activities are not cleared, so getTopActivity can return an
                // activity that is no longer in front until another one resumes.
                topActivity = activity;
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
                // The field is cleared only when the destroyed activity is still the recorded one.
                // An older activity finishing behind a newer resumed one leaves the newer one in
                // place.
                if (topActivity == activity) {
                    topActivity = null;
                }
            }
        });
    }
}
