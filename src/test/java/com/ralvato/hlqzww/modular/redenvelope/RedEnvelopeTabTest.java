/*
 * Drives the red-envelope tab of MainTabActivity end to end against the ApiStandIn server: rain
 * rounds, the rules and ranking dialogs, interest packets guarded by a quiz, sending a packet and
 * the my-packets screens. setUp starts the server, opens the main activity on tab index 3 and
 * finds the RedEnvelopeFragment, whose root view every test searches; forgetWrites resets the
 * server afterwards so values put with ApiStandIn.set do not leak into the next test. Asynchronous
 * results are waited out with MainLooper.await, while pass moves the paused main looper's clock.
 * Dialogs are found through ShadowDialog; started activities are read from the shadow's queue and
 * built by the test itself.
 */
package com.ralvato.hlqzww.modular.redenvelope;

import static com.ralvato.hlqzww.testsupport.MainLooper.await;
import static com.ralvato.hlqzww.testsupport.MainLooper.pullDown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.ralvato.hlqzww.MainTabActivity;
import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.modular.redenvelope.ui.InterestingDetailActivity;
import com.ralvato.hlqzww.modular.redenvelope.ui.MyInterestingActivity;
import com.ralvato.hlqzww.modular.redenvelope.ui.RedEnvelopeRainActivity;
import com.ralvato.hlqzww.modular.redenvelope.ui.SendRedEnvelopeActivity;
import com.ralvato.hlqzww.modular.redenvelope.utils.RedPacketTextView;
import com.ralvato.hlqzww.modular.redenvelope.widget.RedPackageView;
import com.ralvato.hlqzww.testsupport.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.api.ApiStandIn;

/**
 * The red-envelope tab against the API stand-in, whose next rain round begins 3 s after its "now".
 */
@RunWith(RobolectricTestRunner.class)
public class RedEnvelopeTabTest {

    /**
     * Rebuilt in every setUp; the tests read started intents from this activity's shadow.
     */
    private MainTabActivity activity;
    /**
     * The fragment found in setUp; a test also reads its private fields by reflection.
     */
    private RedEnvelopeFragment tab;
    private View root;

    @After
    public void forgetWrites() {
        // Runs after every test, so writes made by the app or by ApiStandIn.set are dropped before
        // the next one.
        StandIn.reset();
    }

    @Before
    public void setUp() {
        StandIn.start();
        // The "index" extra is passed as the string "3", which is expected to select the
        // red-envelope tab, as checked below.
        activity = Robolectric.buildActivity(MainTabActivity.class,
                new Intent().putExtra("index", "3")).setup().get();
        // Lets the fragment transactions posted during setup run before the fragment list is
        // searched.
        idle();
        // If more than one RedEnvelopeFragment were attached, the last one in the list would win.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RedEnvelopeFragment) {
                tab = (RedEnvelopeFragment) fragment;
            }
        }
        assertNotNull(tab);
        assertTrue(activity.isRedEnvelopeTabSelected());
        // Taken only after idle, so the fragment's view already exists.
        root = tab.getView();
    }

    private static void idle() {
        // Runs only tasks already due; the clock does not move.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pass(int seconds) {
        // Moves the clock in whole seconds and runs every task that falls due on the way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static Dialog shownDialog(final int viewId) throws Exception {
        // Polls until the latest dialog both shows and holds the id, because an earlier dialog can
        // still be the latest one when the call starts.
        await(new Callable<Boolean>() {
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && dialog.findViewById(viewId) != null;
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        // The id must name a TextView; any other view type throws ClassCastException.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private void selectTab(int index) {
        // The children of segment_tab_ly are the tab buttons in order; the rain tests use index 1.
        ViewGroup tabs = (ViewGroup) root.findViewById(R.id.segment_tab_ly);
        tabs.getChildAt(index).performClick();
        idle();
    }

    /**
     * Walks the tree depth first, parent before children, appending every match to out; callers
     * pass a fresh list on each poll so earlier matches do not pile up.
     */
    private static <T extends View> List<T> find(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
        return out;
    }

    private Activity started(Class<? extends Activity> type) {
        // Takes the oldest queued start from the main activity and removes it; with no start
        // queued, intent is null and the next line throws.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built with the captured intent so the new screen sees the extras the tab put in.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void rainRoundCountsDownRainsGrabsAndReportsTheRound() throws Exception {
        // animations end at once: falling packets would otherwise keep Robolectric's frames
        // advancing the clock through the whole round
        ValueAnimator.setDurationScale(0f);
        selectTab(1);
        // The first child of hlistView holds one view per rain round; the server is expected to
        // list two.
        final ViewGroup rounds = (ViewGroup) ((ViewGroup) root.findViewById(R.id.hlistView)).getChildAt(0);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return rounds.getChildCount() == 2;
            }
        });
        final TextSwitcher tips = (TextSwitcher) root.findViewById(R.id.home_rank_tv_switcher);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for the tip switcher's current view to show the first ranking message.
                return ((TextView) tips.getCurrentView()).getText().toString().equals("user1 +30");
            }
        });
        // 3 s before the round: the animated 10..1 countdown is shown
        await(new Callable<Boolean>() {
            public Boolean call() {
                return root.findViewById(R.id.iv_downtime_number).getVisibility() == View.VISIBLE;
            }
        });

        // Four seconds passes the round's 3 s start, so the rain view must now be showing.
        pass(4);
        final ViewGroup rain = (ViewGroup) root.findViewById(R.id.rain_view);
        assertEquals(View.VISIBLE, rain.getVisibility());
        final List<View> packets = new ArrayList<>();
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Children with a click listener count as packets; the list only grows across
                // polls, and only its first entry is used.
                for (int i = 0; i < rain.getChildCount(); i++) {
                    if (rain.getChildAt(i).hasOnClickListeners()) {
                        packets.add(rain.getChildAt(i));
                    }
                }
                return !packets.isEmpty();
            }
        });
        // A grab is expected to put a RedPacketTextView somewhere in the window, so the search
        // starts at the decor view rather than the rain view.
        packets.get(0).performClick();
        final View decor = activity.getWindow().getDecorView();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !find(decor, RedPacketTextView.class, new ArrayList<RedPacketTextView>()).isEmpty();
            }
        });

        // Eleven more seconds run past the end of the round, after which the result dialog holding
        // tv_num must appear.
        pass(11);
        Dialog result = shownDialog(R.id.tv_num);
        // The result dialog is expected to show a count containing 3 and money containing 15.
        assertTrue(text(result, R.id.tv_num).contains("3"));
        assertTrue(text(result, R.id.tv_money).contains("15"));
    }

    @Test
    public void rulesDialogAndRainRanking() throws Exception {
        root.findViewById(R.id.red_package_rule_tv).performClick();
        Dialog rules = shownDialog(R.id.rule_tips_tv);
        rules.findViewById(R.id.dialog_close_iv).performClick();
        // The close icon must dismiss the rules dialog at once, without any looper idle.
        assertFalse(rules.isShowing());

        selectTab(1);
        // One second on tab 1 lets the ranking button turn visible.
        pass(1);
        assertEquals(View.VISIBLE, root.findViewById(R.id.rank_list_sb).getVisibility());
        root.findViewById(R.id.rank_list_sb).performClick();
        final Dialog rank = shownDialog(R.id.rank_lv);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "user1".contentEquals(((TextView) rank.findViewById(R.id.tv_nickname_one)).getText());
            }
        });
        // The server's own rank, mine_sort, is expected to read 6.
        assertEquals("6", text(rank, R.id.tv_ranking));
        // top three in the header, users 4 and 5 in the list
        ListView list = (ListView) rank.findViewById(R.id.rank_lv);
        assertTrue(list.getAdapter().getCount() >= 1 + 2);
    }

    @Test
    public void pullingTheRainRankingDownAsksForItAgain() throws Exception {
        selectTab(1);
        root.findViewById(R.id.rank_list_sb).performClick();
        final Dialog rank = shownDialog(R.id.rank_lv);
        // no ranking request in flight (a pull meanwhile is ignored): only the pull can bring the 7
        final Field loading = RedEnvelopeFragment.class.getDeclaredField("loadingRank");
        loading.setAccessible(true);
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return !loading.getBoolean(tab) && "6".equals(text(rank, R.id.tv_ranking));
            }
        });
        // The value is JSON text, so the quoted "7" becomes the string 7 in the next ranking
        // response.
        ApiStandIn.set("redenvelope_rain_rank.mine_sort", "\"7\"");
        // pullDown from the test support triggers the dialog's refresh gesture on refresh_layout.
        pullDown(rank.findViewById(R.id.refresh_layout));
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "7".equals(text(rank, R.id.tv_ranking));
            }
        });
    }

    @Test
    public void interestPacketsTickAndOnlyARightAnswerGrabsOne() throws Exception {
        // The cloud is expected to hold three interest packets once they load.
        final ViewGroup cloud = (ViewGroup) root.findViewById(R.id.red_package_cloud);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return cloud.getChildCount() == 3;
            }
        });
        RedPackageView visible = null;
        RedPackageView grabbable = null;
        // Packets are told apart by their name text: user2 is still counting toward visibility,
        // and user1 can be grabbed.
        for (RedPackageView packet : find(cloud, RedPackageView.class, new ArrayList<RedPackageView>())) {
            String name = ((TextView) packet.findViewById(R.id.tv_name)).getText().toString();
            if (name.equals("user2")) {
                visible = packet;
            } else if (name.equals("user1")) {
                grabbable = packet;
            }
        }
        // the "visible" packet counts down its 2 s and then goes on as grabbable for two hours
        pass(4);
        // A two-hour count that has run about 2 s reads 01:59:58 or so, hence the 01:59:5 prefix.
        assertTrue(((TextView) visible.findViewById(R.id.tv_cut_down)).getText().toString().startsWith("01:59:5"));

        // The first tap on a grabbable packet shows a tip dialog with btn_know before the
        // question.
        grabbable.findViewById(R.id.iv_bg).performClick();
        Dialog tip = shownDialog(R.id.btn_know);
        tip.findViewById(R.id.btn_know).performClick();
        // Four seconds let the question dialog come up after the tip is closed.
        pass(4);
        Dialog question = shownDialog(R.id.tv_option_b);
        assertEquals("1 + 1 = ?", text(question, R.id.tv_title));
        // Option a is the wrong answer for this question.
        question.findViewById(R.id.tv_option_a).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        // The toast uses a custom layout, so its text is read from tv_toast rather than from
        // ShadowToast's text.
        assertEquals("wrong answer", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString());
        // A wrong answer must leave the packet in place for another try.
        assertEquals(View.VISIBLE, grabbable.getVisibility());

        // The second tap shows a dialog with tv_count instead of the tip, then the question after
        // 4 s.
        grabbable.findViewById(R.id.iv_bg).performClick();
        shownDialog(R.id.tv_count);
        pass(4);
        question = shownDialog(R.id.tv_option_b);
        // Option b is the right answer; it must open the dialog with the money and hide the
        // packet.
        question.findViewById(R.id.tv_option_b).performClick();
        Dialog grabbed = shownDialog(R.id.tv_money);
        assertTrue(text(grabbed, R.id.tv_money).contains("8"));
        assertEquals(View.GONE, grabbable.getVisibility());
    }

    @Test
    public void sendingAnInterestPacket() throws Exception {
        root.findViewById(R.id.send_red_envelope_sb).performClick();
        Activity send = started(SendRedEnvelopeActivity.class);
        final RecyclerView nums = (RecyclerView) send.findViewById(R.id.rv_num);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until the list under rv_num has loaded its three items.
                return nums.getAdapter().getItemCount() == 3;
            }
        });
        // the stand-in's account holds 100 coins
        EditText money = (EditText) send.findViewById(R.id.et_money);
        // 5000 is above the 100 coins held, so the dialog with tv_pay is expected and closed at
        // once.
        money.setText("5000");
        send.findViewById(R.id.btn_send).performClick();
        shownDialog(R.id.tv_pay).dismiss();

        // One second between the two sends.
        pass(1);
        // 60 fits within the 100 coins, so this send is expected to succeed and show the dialog
        // with tv_next.
        money.setText("60");
        send.findViewById(R.id.btn_send).performClick();
        shownDialog(R.id.tv_next);

        // On the default tab this button opens MyInterestingActivity; after selectTab(1) the same
        // button opens RedEnvelopeRainActivity.
        root.findViewById(R.id.my_red_envelope_sb).performClick();
        Activity mine = started(MyInterestingActivity.class);
        final ListView sent = (ListView) mine.findViewById(R.id.all_list_view);
        final List<View> rows = new ArrayList<>();
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The adapter stays null until the list loads; rows are built with getView and
                // never laid out, and the poll keeps rows whose coin text is exactly 60.
                for (int i = 0; sent.getAdapter() != null && i < sent.getAdapter().getCount(); i++) {
                    View row = sent.getAdapter().getView(i, null, sent);
                    if ("60".contentEquals(((TextView) row.findViewById(R.id.coin_tv)).getText())) {
                        rows.add(row);
                    }
                }
                return !rows.isEmpty();
            }
        });
        // A packet just sent is expected to carry this status text.
        assertEquals("火热疯抢中", ((TextView) rows.get(0).findViewById(R.id.status_tv)).getText().toString());
    }

    @Test
    public void mySentReceivedDetailAndRainLists() throws Exception {
        root.findViewById(R.id.my_red_envelope_sb).performClick();
        final Activity mine = started(MyInterestingActivity.class);
        final ListView sent = (ListView) mine.findViewById(R.id.all_list_view);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return sent.getAdapter() != null && sent.getAdapter().getCount() >= 1;
            }
        });
        View row = sent.getAdapter().getView(0, null, sent);
        assertEquals("火热疯抢中", ((TextView) row.findViewById(R.id.status_tv)).getText().toString());
        // Clicking the first sent row must start the detail screen with that packet's id.
        sent.performItemClick(row, 0, 0);
        Intent intent = shadowOf(mine).getNextStartedActivity();
        // The first sent packet from the server has id 501, passed as a string extra.
        assertEquals("501", intent.getStringExtra("extra_interesting_detail_id"));
        final Activity detail = Robolectric.buildActivity(InterestingDetailActivity.class, intent).setup().get();
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The detail list is expected to hold one grab.
                return ((ListView) detail.findViewById(R.id.detail_lv)).getAdapter().getCount() == 1;
            }
        });

        // The received tab loads its own list and coin total.
        mine.findViewById(R.id.tv_tab_received).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ((ListView) mine.findViewById(R.id.received_lv)).getAdapter().getCount() == 1;
            }
        });
        // The received total is expected to read 8.
        assertEquals("8", ((TextView) mine.findViewById(R.id.received_coin_tv)).getText().toString());

        // Tab 1 must be selected, with a second passed, before the same button leads to the rain
        // records.
        selectTab(1);
        pass(1);
        root.findViewById(R.id.my_red_envelope_sb).performClick();
        final Activity rain = started(RedEnvelopeRainActivity.class);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ((RecyclerView) rain.findViewById(R.id.rain_record_rv)).getAdapter().getItemCount() == 1;
            }
        });
        // The rain record total is expected to read 15.
        assertEquals("15", ((TextView) rain.findViewById(R.id.tv_money)).getText().toString());
    }
}
