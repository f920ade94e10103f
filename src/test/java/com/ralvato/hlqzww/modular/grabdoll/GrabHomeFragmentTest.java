/*
 * Starts the app afresh for each test through AppStartTest.launch, with StandIn started on the
 * lobby address of a new GameSocketServer, and checks the home tab hosted by MainTabActivity.
 * setUp closes any lobby socket left open and resets ScreenUtils.lastFastClickTime, then waits
 * until the first category page lists at least four rooms. tearDown closes the pop-up, the
 * activity, the socket and the game server, in that order. The private await moves Robolectric's
 * main-looper clock on in 20 ms steps, and the helpers find rooms through the first ViewPager
 * page's RecyclerView. The tests cover the balance, banner and pop-up, paging and refresh, room
 * and group navigation, a lobby status frame, daily tasks and the rank list.
 */
package com.ralvato.hlqzww.modular.grabdoll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvato.hlqzww.AppStartTest;
import com.ralvato.hlqzww.MainTabActivity;
import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.d.ScreenUtils;
import com.ralvato.hlqzww.common.scheme.ui.BrowserActivity;
import com.ralvato.hlqzww.common.widget.banner.AutoFlingPagerAdapter;
import com.ralvato.hlqzww.modular.grabdoll.widget.DailyTaskLayout;
import com.ralvato.hlqzww.common.widget.banner.Banner;
import com.ralvato.hlqzww.modular.grabdoll.bean.HouseEntity;
import com.ralvato.hlqzww.modular.grabdoll.dialog.DollDialogs;
import com.ralvato.hlqzww.modular.grabdoll.socket.GameSocketManager;
import com.ralvato.hlqzww.modular.grabdoll.ui.GrabDollDetailNewActivity;
import com.ralvato.hlqzww.modular.grabdoll.ui.RoomChildClassifyActivity;
import com.ralvato.hlqzww.modular.system.util.SystemConfig;
import com.ralvato.hlqzww.testsupport.MainLooper;
import com.ralvato.hlqzww.testsupport.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import standin.GameSocketServer;

/**
 * The home tab's jobs from the launcher (MainTabActivity hosting GrabHomeFragment) against the API and game socket stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class GrabHomeFragmentTest {

    private GameSocketServer game;
    private ActivityController<MainTabActivity> controller;
    private MainTabActivity host;

    @Before
    public void setUp() throws Exception {
        // A new game server for each test, stopped again in tearDown.
        game = GameSocketServer.launch();
        StandIn.start(game.lobbyAddress());
        // A fresh start has no lobby socket yet: one left open by an earlier test is closed.
        GameSocketManager.getInstance().disconnect();
        // Each test is a fresh app start: the home tab's resume refresh is not a repeat of the last test's.
        Field lastResume = ScreenUtils.class.getDeclaredField("lastFastClickTime");
        lastResume.setAccessible(true);
        // A time far in the past. Using half of Long.MIN_VALUE leaves room, so the current time
        // minus it stays positive, whereas subtracting Long.MIN_VALUE itself would overflow to a
        // negative value.
        lastResume.setLong(null, Long.MIN_VALUE / 2);
        controller = AppStartTest.launch();
        host = controller.get();
        // Setup ends once page 0 exists and holds at least four rooms, positions 0 to 3, which the
        // tests use.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return pageAdapter(0) != null && pageAdapter(0).getItemCount() >= 4;
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        DollDialogs.dismissPopWindowDialog();
        // Runs the activity's lifecycle down to destroy before the socket and the server it used
        // are closed.
        controller.pause().stop().destroy();
        GameSocketManager.getInstance().disconnect();
        game.stop(1000);
    }

    /** Runs the main looper (its clock 20 ms a step) until the condition holds or 20 s passed. */
    private static void await(Callable<Boolean> condition) throws Exception {
        // 1000 rounds of 20 ms give the 20 s limit. The loop gives up without failing, so every
        // test asserts its condition again afterwards.
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // The real sleep gives other threads time to post their results to the looper.
            Thread.sleep(10);
        }
    }

    /** The shown dialog that holds a view with this id. */
    private static Dialog shownDialogWith(int id) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Skips dismissed dialogs; the first showing dialog that holds the id is returned.
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog;
            }
        }
        return null;
    }

    private RecyclerView pageList(int page) {
        ViewPager pager = (ViewPager) host.findViewById(R.id.viewPager);
        // getChildAt returns null for a page not created yet, so callers get null instead of an
        // exception.
        View pageView = pager.getChildAt(page);
        return pageView == null ? null : (RecyclerView) pageView.findViewById(R.id.recycler_view);
    }

    private RecyclerView.Adapter pageAdapter(int page) {
        RecyclerView list = pageList(page);
        return list == null ? null : list.getAdapter();
    }

    /** The first page's room cell at a position (the stand-in lists rooms 101..104), scrolled into view. */
    private View roomCell(final int position) throws Exception {
        final RecyclerView list = pageList(0);
        // Scrolling first lets the RecyclerView bind the cell; findViewHolderForAdapterPosition
        // stays null until the cell is laid out.
        list.scrollToPosition(position);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list.findViewHolderForAdapterPosition(position) != null;
            }
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of the latest toast (the app's toasts carry their own view). */
    private static String toastText() {
        // Reads the text from tv_toast inside the toast's own view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    @Test
    public void homeShowsBalanceBannerActivitiesTabsTaskIconAndPopWindow() throws Exception {
        final TextView coin = (TextView) host.findViewById(R.id.home_my_coin_tv);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The balance and the pop-up both arrive after start, so the wait covers both.
                return "100".equals(coin.getText().toString())
                        && DollDialogs.popWindowDialog != null && DollDialogs.popWindowDialog.isShowing();
            }
        });
        assertEquals("100", coin.getText().toString());
        assertTrue(DollDialogs.popWindowDialog.isShowing());
        DollDialogs.dismissPopWindowDialog();
        // The first child of tab_layout holds one view per tab, so it should have three.
        assertEquals(3, ((ViewGroup) ((ViewGroup) host.findViewById(R.id.tab_layout)).getChildAt(0)).getChildCount());
        assertEquals(View.VISIBLE, host.findViewById(R.id.iv_daily_task).getVisibility());

        ViewGroup activities = (ViewGroup) host.findViewById(R.id.grab_activity_ly);
        assertEquals(2, activities.getChildCount());
        ((ViewGroup) activities.getChildAt(0)).getChildAt(0).performClick();
        // The first activity entry opens a link ending in /h5/task.
        assertTrue(shadowOf(host).getNextStartedActivity().getStringExtra("url").endsWith("/h5/task"));

        final ViewPager slides = ((Banner) host.findViewById(R.id.grab_banner)).getViewPager();
        // Two real slides sit behind the banner's pager.
        assertEquals(2, ((AutoFlingPagerAdapter) slides.getAdapter()).getRealCount());
        final int first = slides.getCurrentItem();
        // Waits for the banner to advance on its own.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return slides.getCurrentItem() > first;
            }
        });
        assertTrue(slides.getCurrentItem() > first);
        slides.getChildAt(0).performClick();
        Intent link = shadowOf(host).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), link.getComponent().getClassName());
        assertTrue(link.getStringExtra("url").matches(".*/h5/(activity|recharge)"));
    }

    @Test
    public void categoryPageListsLoadsMoreAndRefreshes() throws Exception {
        View cell = roomCell(1);
        assertEquals("兔子", ((TextView) cell.findViewById(R.id.tv_name)).getText().toString());
        assertTrue(((TextView) cell.findViewById(R.id.tv_price)).getText().toString().contains("30"));
        // The room at position 2 shows the maintenance badge.
        assertEquals(View.VISIBLE, roomCell(2).findViewById(R.id.maintain_view).getVisibility());

        final int shown = pageAdapter(0).getItemCount();
        // Bringing the last cell into view triggers the next page.
        roomCell(shown - 1);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return pageAdapter(0).getItemCount() > shown;
            }
        });
        final int loaded = pageAdapter(0).getItemCount();
        assertTrue(loaded > shown);

        pageList(0).scrollToPosition(0);
        // A page asked for while at the end (empty past the last room) is let finish: the page
        // drops a reload while a request is out.
        final Fragment page = host.getSupportFragmentManager().findFragmentByTag(SystemConfig.TAB_TYPE_HOME)
                .getChildFragmentManager().getFragments().get(0);
        // Reads the page fragment's private loading flag by reflection, so the wait knows the
        // load-more request is over before the pull-down.
        final Field loading = page.getClass().getDeclaredField("loading");
        loading.setAccessible(true);
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return !loading.getBoolean(page);
            }
        });
        MainLooper.pullDown(host.findViewById(R.id.grab_refresh_ly));
        // The refresh reloads the page from page 1, so fewer rows than were loaded are shown.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return pageAdapter(0).getItemCount() < loaded;
            }
        });
        assertTrue(pageAdapter(0).getItemCount() < loaded);
    }

    @Test
    public void roomOpensRoomScreenAndGroupOpensItsRooms() throws Exception {
        roomCell(0).performClick();
        Intent room = shadowOf(host).getNextStartedActivity();
        assertEquals(GrabDollDetailNewActivity.class.getName(), room.getComponent().getClassName());
        // Position 0 is room 101, carried whole in the intent as a HouseEntity.
        assertEquals("101", ((HouseEntity) room.getSerializableExtra("extra_bundle_house")).rid);

        // Position 3 is a group cell, so it opens RoomChildClassifyActivity rather than a room.
        roomCell(3).performClick();
        Intent group = shadowOf(host).getNextStartedActivity();
        assertEquals(RoomChildClassifyActivity.class.getName(), group.getComponent().getClassName());
        final RoomChildClassifyActivity child = Robolectric.buildActivity(RoomChildClassifyActivity.class, group).setup().get();
        assertEquals("公仔专区", ((TextView) child.findViewById(R.id.tv_title)).getText().toString());
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ((RecyclerView) child.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 10;
            }
        });
        // The group's first page of rooms (the stand-in pages by 10).
        assertEquals(10, ((RecyclerView) child.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void lobbyFrameChangesAShownRoomsBadge() throws Exception {
        // Room 101 starts without a badge.
        assertEquals(View.GONE, roomCell(0).findViewById(R.id.maintain_view).getVisibility());
        // The start opened the lobby socket, so the first visit's join reaches the lobby.
        await(new Callable<Boolean>() {
            public Boolean call() {
                // A listener count above zero means the app's room visit has reached the lobby, so
                // a status frame will be delivered.
                return game.roomListenerCount() > 0;
            }
        });
        // The server sends a new status for room 101, which should make the cell show its badge.
        game.setRoomStatus("101", "2");
        // Polled without scrolling: a scroll's layout request would hold back the cell's update.
        final RecyclerView list = pageList(0);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Position 0 is room 101's cell, read where it already is.
                return list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.maintain_view).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.maintain_view).getVisibility());
    }

    @Test
    public void dailyTasksClaimReloadsAndGoOpensTheTasksLink() throws Exception {
        host.findViewById(R.id.iv_daily_task).performClick();
        final Dialog dialog = shownDialogWith(R.id.daily_task_layout);
        final DailyTaskLayout tasks = (DailyTaskLayout) dialog.findViewById(R.id.daily_task_layout);
        final RecyclerView rows = (RecyclerView) dialog.findViewById(R.id.recycler_view_daily_task);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until the dialog lists three task rows.
                return rows.getChildCount() == 3;
            }
        });
        assertEquals("60", ((TextView) dialog.findViewById(R.id.tv_daily_task)).getText().toString());

        // Keeps the task list object, so a reload is detected by reference rather than by content.
        final Object shown = tasks.dailyTasks;
        // Claiming row 1 should reload the task list and show the success toast.
        rows.getChildAt(1).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return tasks.dailyTasks != shown;
            }
        });
        assertTrue(tasks.dailyTasks != shown);
        assertEquals("领取成功！", toastText());

        // Row 2 opens the browser at /h5/play and closes the dialog.
        rows.getChildAt(2).performClick();
        Intent go = shadowOf(host).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), go.getComponent().getClassName());
        assertTrue(go.getStringExtra("url").endsWith("/h5/play"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rankListShowsTheServersRanking() throws Exception {
        DollDialogs.showRankListDialog(host);
        final Dialog dialog = shownDialogWith(R.id.tv_first_name);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "阿星".equals(((TextView) dialog.findViewById(R.id.tv_first_name)).getText().toString());
            }
        });
        assertEquals("小米", ((TextView) dialog.findViewById(R.id.tv_second_name)).getText().toString());
        assertEquals("豆豆", ((TextView) dialog.findViewById(R.id.tv_third_name)).getText().toString());
        ListView list = (ListView) dialog.findViewById(R.id.list_view);
        assertNotNull(list.getAdapter());
        assertTrue(list.getAdapter().getCount() >= 3);
        // Row 1 of the list adapter holds the next ranked nickname after the top three names.
        assertEquals("团子", ((com.ralvato.hlqzww.modular.grabdoll.bean.RankListItemEntity)
                list.getAdapter().getItem(1)).nickname);

        // binding the last row asks for the next page (empty here): the rows shown stay once each
        final int rows = list.getAdapter().getCount();
        // A one-slot flag that the observer sets and the wait polls.
        final boolean[] changed = new boolean[1];
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changed[0] = true;
            }
        });
        list.getAdapter().getView(rows - 1, null, list);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return changed[0];
            }
        });
        // The empty next page leaves the count unchanged.
        assertEquals(rows, list.getAdapter().getCount());
    }
}
