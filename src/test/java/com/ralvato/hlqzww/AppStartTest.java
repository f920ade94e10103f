package com.ralvato.hlqzww;

import static com.ralvato.hlqzww.testsupport.MainLooper.await;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvato.hlqzww.modular.user.utils.UserPrefs;
import com.ralvato.hlqzww.testsupport.StandIn;

import org.junit.Test;
import standin.GameSocketServer;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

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
        final MainTabActivity activity = (MainTabActivity) Robolectric.buildActivity(launcher, launch).setup().get();
        final List<String> tabs = new ArrayList<>();
        final List<String> screen = new ArrayList<>();
        // the app-start config brings the tabs, the home tab's replies the balance and rooms
        await(new Callable<Boolean>() {
            public Boolean call() {
                tabs.clear();
                screen.clear();
                collectTexts(activity.findViewById(R.id.ll_dynamic_tabs), tabs);
                collectTexts(activity.findViewById(R.id.main_tab_container), screen);
                String balance = UserPrefs.getUserAmount(activity);
                return tabs.size() >= 4 && !balance.isEmpty() && screen.contains(balance)
                        && listsRows(activity.findViewById(R.id.main_tab_container));
            }
        });
        System.out.println("TABS: " + tabs);
        System.out.println("SCREEN: " + screen);
        assertTrue(tabs.size() >= 4);
        assertTrue(tabs.contains(activity.getString(R.string.tab_home)));
    }

    /** Whether a list under the view shows rows. */
    private static boolean listsRows(View view) {
        if (view instanceof RecyclerView) {
            return ((RecyclerView) view).getChildCount() > 0;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (listsRows(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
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
