/*
 * Drives the app's real start sequence under Robolectric. The launcher activity comes from the
 * package manager, the test waits for it to hand off to MainTabActivity, and then it inspects the
 * tabs that screen builds. launch() returns an already set-up controller, and the two tests differ
 * only in whether the server answers. Tab content arrives asynchronously, so views are read by id
 * only after waiting on the main looper.
 */
package com.ralvato.hlqzww;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvato.hlqzww.common.web.api.ApiConfig;
import com.ralvato.hlqzww.testsupport.MainLooper;
import com.ralvato.hlqzww.testsupport.StandIn;

import org.junit.Test;
import standin.GameSocketServer;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The README's start: runs the launcher activity from the manifest and prints what the tabs it opens show.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Starts the app as the launcher does: the manifest's launcher activity, then the tabs it opens
     * once it has loaded what the home tab needs.
     */
    public static ActivityController<MainTabActivity> launch() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class name comes from the manifest's launch intent, so the test follows whichever
        // activity is marked as launcher.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        final Activity start = Robolectric.buildActivity(launcher, launch).setup().get();
        // A one-element array lets the anonymous Callable hand the found intent back, because
        // captured locals must be effectively final.
        final Intent[] opened = new Intent[1];
        // The launcher starts the tab screen only after its loading finishes, so this waits until
        // a started activity has been recorded.
        MainLooper.await(new Callable<Boolean>() {
            public Boolean call() {
                opened[0] = shadowOf(start).getNextStartedActivity();
                return opened[0] != null;
            }
        });
        // The launcher must finish itself once it has handed off, and one left running fails here.
        assertTrue(start.isFinishing());
        // The tab screen is built from the exact intent the launcher sent, so extras such as
        // extra_is_from_splash reach it unchanged.
        return Robolectric.buildActivity(MainTabActivity.class, opened[0]).setup();
    }

    @Test
    public void launcherShowsItsTabs() throws Exception {
        // The game socket server is launched first and its lobby address handed to StandIn.start,
        // so both are running before the app begins loading.
        StandIn.start(GameSocketServer.launch().lobbyAddress());
        final MainTabActivity activity = launch().get();
        // The first child of tab_layout holds one view per category tab, which the later count of
        // 3 relies on. Waiting until it has any child means the categories have arrived.
        MainLooper.await(new Callable<Boolean>() {
            public Boolean call() {
                return ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.tab_layout)).getChildAt(0)).getChildCount() > 0;
            }
        });

        List<String> tabs = new ArrayList<>();
        collectTexts(activity.findViewById(R.id.ll_dynamic_tabs), tabs);
        List<String> screen = new ArrayList<>();
        collectTexts(activity.findViewById(R.id.main_tab_container), screen);
        // The collected texts are printed so a run shows what the bottom tabs and the current
        // screen display.
        System.out.println("TABS: " + tabs);
        System.out.println("SCREEN: " + screen);
        // There must be at least four visible tab labels, and one of them must be the home tab's
        // string.
        assertTrue(tabs.size() >= 4);
        assertTrue(tabs.contains(activity.getString(R.string.tab_home)));
        // One category tab for each of the stand-in's room categories, on the very first start.
        assertEquals(3, ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.tab_layout)).getChildAt(0)).getChildCount());
    }

    @Test
    public void failedLoadOpensTheTabsFromTheCachedConfig() throws Exception {
        // Port 1 on the loopback address accepts no connections, so every request fails and the
        // launcher has to fall back to the cached config.
        System.setProperty(ApiConfig.SERVER, "http://127.0.0.1:1");
        MainTabActivity activity = launch().get();
        // The home tab is not told the config is loaded, so it asks for it again itself.
        assertFalse(activity.getIntent().getBooleanExtra("extra_is_from_splash", true));
        // All four bottom tabs are still built, from the cached config.
        assertEquals(4, ((ViewGroup) activity.findViewById(R.id.ll_dynamic_tabs)).getChildCount());
    }

    /**
     * Walks depth-first and adds the text of every visible, non-empty TextView in child order. A
     * null or hidden view cuts off its whole subtree, so text under a GONE container is never
     * collected.
     */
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
