/*
 * Drives the room screen end to end under Robolectric, starting the way the app does: each test
 * opens the home tab, taps its first room and builds GrabDollDetailNewActivity from the intent
 * that tap started. Setup then waits until the video loading view is gone and the doll name and
 * balance are filled. Tests watch the screen's views, the dialogs ShadowDialog reports, the
 * services the app started, and the GrabSocketEvent posts this test collects from the EventBus.
 * One GameSocketServer is kept for the whole class in a static field, while StandIn is started
 * before each test and reset after it. The helpers poll with await, and tap waits out the click
 * debounce before it clicks.
 */
package com.ralvato.hlqzww.modular.grabdoll.ui;

import static com.ralvato.hlqzww.testsupport.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvato.hlqzww.AppStartTest;
import com.ralvato.hlqzww.MainTabActivity;
import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.upload.ScreenRecordUploadService;
import com.ralvato.hlqzww.common.listener.SafeClickListener;
import com.ralvato.hlqzww.modular.grabdoll.dialog.SoundPlayer;
import com.ralvato.hlqzww.modular.grabdoll.event.GrabSocketEvent;
import com.ralvato.hlqzww.modular.grabdoll.event.WebSocketMode;
import com.ralvato.hlqzww.modular.grabdoll.socket.GameSocketManager;
import com.ralvato.hlqzww.modular.grabdoll.widget.TxPlayerLayout;
import com.ralvato.hlqzww.testsupport.StandIn;
import com.ralvato.hlqzww.testsupport.Views;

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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;
import standin.GameSocketServer;
import standin.api.ApiStandIn;

/**
 * The room screen, opened as the app opens it (tap the first room of the home tab) against the
 * API and game-socket stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class GrabDollDetailNewActivityTest {
    /**
     * Launched on the first setup and then kept, so later tests only change its behaviour through
     * setCatchEvery.
     */
    private static GameSocketServer gameServer;

    private ActivityController<GrabDollDetailNewActivity> controller;
    private GrabDollDetailNewActivity room;
    /**
     * JUnit builds a new instance for each test, so this list only holds events delivered during
     * the current test, in the order they arrived.
     */
    private final List<GrabSocketEvent> deviceEvents = new ArrayList<>();

    @Before
    public void openRoom() throws Exception {
        if (gameServer == null) {
            gameServer = GameSocketServer.launch();
        }
        // StandIn is pointed at the game server's lobby, so the app-start config the app loads
        // names the lobby of this server.
        StandIn.start(gameServer.lobbyAddress());
        // With 1 the grab in startGame tests ends in the win dialog. The outcome test switches to
        // 0 to get the miss dialog.
        gameServer.setCatchEvery(1);
        // The app as it starts, with the app-start config naming this test's lobby.
        final MainTabActivity home = AppStartTest.launch().get();
        // A one-element array, because the anonymous Callable can only write to an effectively
        // final local.
        final RecyclerView[] rooms = new RecyclerView[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                rooms[0] = Views.find(home.getWindow().getDecorView(), RecyclerView.class);
                return rooms[0] != null && rooms[0].getChildCount() > 0;
            }
        });
        // Robolectric records the started activity instead of launching it, so the test reads the
        // intent back and builds the room from it with setup (create, start, resume).
        rooms[0].getChildAt(0).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(GrabDollDetailNewActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(GrabDollDetailNewActivity.class, intent).setup();
        room = controller.get();
        // Registered only after setup, so deviceEvents holds the events posted from here on.
        EventBus.getDefault().register(this);
        // The room is ready when the video loading overlay is GONE and both the doll name and the
        // balance have text. Every test starts from this state.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return room.findViewById(R.id.video_loading_ly).getVisibility() == View.GONE
                        && ((TextView) room.findViewById(R.id.product_name_tv)).length() > 0
                        && text(R.id.user_amount_tv).length() > 0;
            }
        });
    }

    @After
    public void closeRoom() throws Exception {
        StandIn.reset();
        EventBus.getDefault().unregister(this);
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The greenrobot EventBus finds this handler by its onEventMainThread name and runs it on the
     * main thread. Renaming it silently stops the collection.
     */
    public void onEventMainThread(GrabSocketEvent event) {
        deviceEvents.add(event);
    }

    @Test
    public void roomShowsDollAndCamerasAndSwitchesCamera() throws Exception {
        assertTrue(text(R.id.product_name_tv).length() > 0);
        assertTrue(text(R.id.product_desc_tv).length() > 0);
        // count walks the whole subtree, so this checks that exactly two doll picture views exist
        // anywhere in the horizontal list.
        assertEquals(2, count(room.findViewById(R.id.hlv_doll_pic), R.id.iv_doll_pic));
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The catch record list fills asynchronously from the server. The test waits until
                // it holds two rows and is shown.
                ListAdapter records = ((ListView) room.findViewById(R.id.lv_catch_record)).getAdapter();
                return records.getCount() == 2 && room.findViewById(R.id.lv_catch_record).getVisibility() == View.VISIBLE;
            }
        });
        View turn = room.findViewById(R.id.iv_turn);
        assertEquals(View.VISIBLE, turn.getVisibility());
        // Switching cameras hides the front player with INVISIBLE, which keeps its layout space,
        // and shows the reverse one.
        turn.performClick();
        assertEquals(View.VISIBLE, room.findViewById(R.id.tx_video_reverse).getVisibility());
        assertEquals(View.INVISIBLE, room.findViewById(R.id.tx_video_positive).getVisibility());
    }

    @Test
    public void backgroundMusicPlaysOnlyWhileTheRoomShowsAndIsSwitchedOn() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // One bound service connection exists while the room is resumed. Pausing unbinds it, and
        // with the music setting off, resuming does not bind again.
        assertEquals(1, app.getBoundServiceConnections().size());
        controller.pause();
        assertEquals(0, app.getBoundServiceConnections().size());
        SystemSettings.setMusicBgmEnabled(room, false);
        controller.resume();
        assertEquals(0, app.getBoundServiceConnections().size());
    }

    @Test
    public void startWithEnoughCoinsSendsStartGameAndShowsTheClawControls() throws Exception {
        startGame();
        // startGame has already waited for the controls and the charge, so this only checks that
        // the server's start-game reply carried status "1".
        assertTrue(received(WebSocketMode.LISTEN_START_GAME, "status", "1"));
    }

    @Test
    public void startWithTooFewCoinsOrWithoutTheRoomsLevelShowsItsDialog() throws Exception {
        // The value is a JSON string, hence the inner quotes. Pause and resume make the room
        // reload the account, so the balance then shows 5.
        ApiStandIn.set("user_getUserAccount.amount", "\"5\"");
        controller.pause().resume();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "5".equals(text(R.id.user_amount_tv));
            }
        });
        // Starting with too few coins shows the dialog holding iv_sunshine and leaves the claw
        // controls hidden.
        tap(R.id.iv_apply);
        await(dialogWith(R.id.iv_sunshine));
        assertEquals(View.GONE, room.findViewById(R.id.ll_catching).getVisibility());

        // With the room auth answer changed, recreate builds a new activity instance that loads
        // the room again, so room must be re-read from the controller.
        ApiStandIn.set("game_infoGameRoom.checkGameRoomAuth", "\"2\"");
        controller.recreate();
        room = controller.get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return room.findViewById(R.id.video_loading_ly).getVisibility() == View.GONE
                        && text(R.id.product_name_tv).length() > 0;
            }
        });
        tap(R.id.iv_apply);
        await(dialogWith(R.id.start_game_vip_center_ly));
        assertEquals(View.GONE, room.findViewById(R.id.ll_catching).getVisibility());
    }

    @Test
    public void movesAndGrabSendTheirFramesThenTheOutcomeShowsAndTheBalanceDrops() throws Exception {
        startGame();
        // The moves are sent one at a time, and each is awaited before the next. This makes the
        // order of the expected directions deterministic: left, right, up, down arrive as 2, 3, 1,
        // 0.
        int[] buttons = {R.id.iv_catching_left, R.id.iv_catching_right, R.id.iv_catching_up, R.id.iv_catching_down};
        for (int i = 0; i < buttons.length; i++) {
            room.findViewById(buttons[i]).performClick();
            final int sent = i + 1;
            await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return moves().size() == sent;
                }
            });
        }
        assertEquals("[2, 3, 1, 0]", moves().toString());
        // With catchEvery 1 the grab wins. The balance is awaited at 90 here and at 80 after the
        // second game, so each game lowers it by 10.
        tap(R.id.go_center_ly);
        await(dialogWith(R.id.grab_yes_center_ly));
        waitUntilBalance("90");
        // the game's clip, named by the number the server gave the game, goes to the upload service
        final Intent[] upload = new Intent[1];
        // Every started service is scanned and the last ScreenRecordUploadService intent is kept.
        // The wait ends once one has been seen.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Intent started : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
                    if (ScreenRecordUploadService.class.getName().equals(started.getComponent().getClassName())) {
                        upload[0] = started;
                    }
                }
                return upload[0] != null;
            }
        });
        assertTrue(upload[0].getStringExtra("extra_code_num").matches("\\d+"));

        // The win dialog is dismissed so the next game's dialog becomes the latest. catchEvery 0
        // makes that grab miss, after which the start button is shown again.
        ShadowDialog.getLatestDialog().dismiss();
        gameServer.setCatchEvery(0);
        startGame();
        tap(R.id.go_center_ly);
        await(dialogWith(R.id.grab_no_tips_tv));
        waitUntilBalance("80");
        assertEquals(View.VISIBLE, room.findViewById(R.id.ll_apply).getVisibility());
    }

    @Test
    public void eachGameSoundStartsAtOnceAndThePlayerItReplacesIsReleased() throws Exception {
        // The room's sounds (res/raw) load as media the shadow player can play.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo();
            }
        });
        startGame();
        room.findViewById(R.id.iv_catching_left).performClick();
        // SoundPlayer.player holds the current player. The grab must replace it with a new playing
        // player and move the old one to END, that is, released.
        MediaPlayer moveSound = SoundPlayer.player;
        assertTrue(moveSound.isPlaying());
        tap(R.id.go_center_ly);
        MediaPlayer grabSound = SoundPlayer.player;
        assertTrue(grabSound != moveSound && grabSound.isPlaying());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(moveSound).getState());

        // On API 21 the created player is already prepared too: it plays without a prepared callback.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 21);
        try {
            SoundPlayer.getInstance(room).playResource(room, R.raw.device);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // On API 21 the new player must replace the grab player and already be playing, with no
        // prepared callback involved.
        assertTrue(SoundPlayer.player != grabSound && SoundPlayer.player.isPlaying());
    }

    @Test
    public void recordingDoesNotStartWithoutTheCameraPlayers() {
        // There is no assertion: the test passes as long as starting and stopping a recording
        // after release, and on a view built without players, throws nothing.
        TxPlayerLayout cameras = (TxPlayerLayout) room.findViewById(R.id.tx_player_layout);
        cameras.release();
        cameras.startRecord();
        cameras.stopRecord();
        // built in code with only a context, the view has no players
        new TxPlayerLayout(room).startRecord();
    }

    @Test
    public void speakSendsABarrageAndRechargeOpensTheRechargeDialog() throws Exception {
        // The barrage goes over the game socket, so the test waits until the manager reports a
        // connection before speaking.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return GameSocketManager.getInstance().isConnected();
            }
        });
        tap(R.id.iv_speak);
        // The speak dialog is the latest one shown because the tap just opened it.
        Dialog speak = ShadowDialog.getLatestDialog();
        ((EditText) speak.findViewById(R.id.et_danmu)).setText("hello");
        speak.findViewById(R.id.tv_send).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return received(WebSocketMode.LISTEN_ROOM_BARRAGE, "content", "hello");
            }
        });
        tap(R.id.iv_recharge);
        await(dialogWith(R.id.rv_recharge));
    }

    /** Taps a control whose clicks are debounced (SafeClickListener), after the debounce time. */
    private void tap(int id) {
        // Advancing the main looper clock by SafeClickListener.MIN_INTERVAL puts any earlier click
        // outside the debounce window, so this click is not dropped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SafeClickListener.MIN_INTERVAL));
        room.findViewById(id).performClick();
    }

    /**
     * optString gives "" for a missing key, so an event without the key never matches a non-empty
     * value.
     */
    private boolean received(WebSocketMode mode, String key, String value) {
        for (GrabSocketEvent event : deviceEvents) {
            if (event.getMode() == mode && value.equals(event.getData().optString(key))) {
                return true;
            }
        }
        return false;
    }

    private void waitUntilBalance(final String amount) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return amount.equals(text(R.id.user_amount_tv));
            }
        });
    }

    private void startGame() throws Exception {
        final String before = ApiStandIn.get("user_getUserAccount.amount");
        tap(R.id.iv_apply);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return room.findViewById(R.id.ll_catching).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, room.findViewById(R.id.ll_apply).getVisibility());
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return !ApiStandIn.get("user_getUserAccount.amount").equals(before);
            }
        });
    }

    /**
     * Only rudder events are kept, and their direction strings stay in the order they were
     * received.
     */
    private List<String> moves() {
        List<String> directions = new ArrayList<>();
        for (GrabSocketEvent event : deviceEvents) {
            if (event.getMode() == WebSocketMode.LISTEN_MODE_DEVICE_RUDDER) {
                directions.add(event.getData().optString("direction"));
            }
        }
        return directions;
    }

    /**
     * Only the latest dialog is checked. An older dialog that contains the view does not satisfy
     * the wait once a newer one is shown.
     */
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

    /**
     * Counts the view itself plus every match in its subtree. For example, a group with two
     * iv_doll_pic children and no other matches gives 0 + 1 + 1 = 2.
     */
    private static int count(View view, int id) {
        int count = view.getId() == id ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                count += count(((ViewGroup) view).getChildAt(i), id);
            }
        }
        return count;
    }
}
