package com.ralvato.hlqzww.modular.grabdoll.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvato.hlqzww.MainTabActivity;
import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.d.SpUtils;
import com.ralvato.hlqzww.modular.grabdoll.bean.HouseDetailEntity;
import com.ralvato.hlqzww.modular.grabdoll.event.GrabSocketEvent;
import com.ralvato.hlqzww.modular.grabdoll.event.WebSocketMode;
import com.ralvato.hlqzww.modular.grabdoll.widget.GrabControlLayout;
import com.ralvato.hlqzww.testsupport.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import com.ralvato.hlqzww.modular.system.util.SystemSettings;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;
import standin.GameSocketServer;

/**
 * The room screen, opened as the app opens it (tap the first room of the home tab) against the
 * API and game-socket stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class GrabDollDetailNewActivityTest {
    private static GameSocketServer gameServer;

    private ActivityController<GrabDollDetailNewActivity> controller;
    private GrabDollDetailNewActivity room;
    private final List<GrabSocketEvent> deviceEvents = new ArrayList<>();

    @Before
    public void openRoom() throws Exception {
        if (gameServer == null) {
            gameServer = GameSocketServer.launch();
        }
        StandIn.start(gameServer.lobbyAddress());
        gameServer.setCatchEvery(1);
        final MainTabActivity home = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        final RecyclerView[] rooms = new RecyclerView[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                rooms[0] = find(home.getWindow().getDecorView(), RecyclerView.class);
                return rooms[0] != null && rooms[0].getChildCount() > 0;
            }
        });
        rooms[0].getChildAt(0).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(GrabDollDetailNewActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(GrabDollDetailNewActivity.class, intent).setup();
        room = controller.get();
        EventBus.getDefault().register(this);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return room.findViewById(R.id.video_loading_ly).getVisibility() == View.GONE
                        && ((TextView) room.findViewById(R.id.product_name_tv)).length() > 0
                        && text(R.id.user_amount_tv).length() > 0;
            }
        });
    }

    @After
    public void closeRoom() {
        EventBus.getDefault().unregister(this);
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void onEventMainThread(GrabSocketEvent event) {
        deviceEvents.add(event);
    }

    @Test
    public void roomShowsDollAndCamerasAndSwitchesCamera() throws Exception {
        assertTrue(text(R.id.product_name_tv).length() > 0);
        assertTrue(text(R.id.product_desc_tv).length() > 0);
        assertEquals(2, count(room.findViewById(R.id.hlv_doll_pic), R.id.iv_doll_pic));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListAdapter records = ((ListView) room.findViewById(R.id.lv_catch_record)).getAdapter();
                return records.getCount() == 2 && room.findViewById(R.id.lv_catch_record).getVisibility() == View.VISIBLE;
            }
        });
        View turn = room.findViewById(R.id.iv_turn);
        assertEquals(View.VISIBLE, turn.getVisibility());
        turn.performClick();
        assertEquals(View.VISIBLE, room.findViewById(R.id.tx_video_reverse).getVisibility());
        assertEquals(View.INVISIBLE, room.findViewById(R.id.tx_video_positive).getVisibility());
    }

    @Test
    public void backgroundMusicPlaysOnlyWhileTheRoomShowsAndIsSwitchedOn() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        assertEquals(1, app.getBoundServiceConnections().size());
        controller.pause();
        assertEquals(0, app.getBoundServiceConnections().size());
        SystemSettings.setMusicBgmEnabled(room, false);
        controller.resume();
        assertEquals(0, app.getBoundServiceConnections().size());
    }

    private void startGame() throws Exception {
        room.findViewById(R.id.iv_apply).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return room.findViewById(R.id.ll_catching).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, room.findViewById(R.id.ll_apply).getVisibility());
    }

    private List<String> moves() {
        List<String> directions = new ArrayList<>();
        for (GrabSocketEvent event : deviceEvents) {
            if (event.getMode() == WebSocketMode.LISTEN_MODE_DEVICE_RUDDER) {
                directions.add(event.getData().optString("direction"));
            }
        }
        return directions;
    }

    private static Callable<Boolean> dialogWith(final int id) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && dialog.findViewById(id) != null;
            }
        };
    }

    private String text(int id) {
        return ((TextView) room.findViewById(id)).getText().toString();
    }

    private static int count(View view, int id) {
        int count = view.getId() == id ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                count += count(((ViewGroup) view).getChildAt(i), id);
            }
        }
        return count;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }
}
