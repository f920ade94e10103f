package com.ralvato.hlqzww;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvato.hlqzww.testsupport.StandIn;

import org.junit.Test;
import standin.GameSocketServer;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The README's start: runs the launcher activity from the manifest and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherShowsItsTabs() throws Exception {
        StandIn.start(GameSocketServer.launch().lobbyAddress());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        MainTabActivity activity = (MainTabActivity) Robolectric.buildActivity(launcher, launch).setup().get();
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        List<String> tabs = new ArrayList<>();
        collectTexts(activity.findViewById(R.id.ll_dynamic_tabs), tabs);
        List<String> screen = new ArrayList<>();
        collectTexts(activity.findViewById(R.id.main_tab_container), screen);
        System.out.println("TABS: " + tabs);
        System.out.println("SCREEN: " + screen);
        assertTrue(tabs.size() >= 4);
        assertTrue(tabs.contains(activity.getString(R.string.tab_home)));
    }

    private static void collectTexts(View view, List<String> out) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }
}
