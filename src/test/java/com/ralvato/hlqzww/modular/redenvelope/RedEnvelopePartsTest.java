/*
 * Unit-checks three red-envelope pieces under Robolectric with no server: the ranking dialog's
 * list adapter, the vertically switching message view and the packet countdown formatter. The
 * adapter tests expect list rows only for entries past the first three, which the dialog header
 * shows. The switcher tests step the paused main looper's clock with pass to move the message
 * rotation on, and check that rotation pauses while the view is off the window. Each test builds
 * its own activity and views, so no state carries from one test to the next.
 */
package com.ralvato.hlqzww.modular.redenvelope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.modular.redenvelope.adapter.RankingListDialogAdapter;
import com.ralvato.hlqzww.modular.redenvelope.bean.RedEnvelopeMessageInfoBean;
import com.ralvato.hlqzww.modular.redenvelope.bean.RedPacketUserSortInfoBean;
import com.ralvato.hlqzww.modular.redenvelope.utils.TextVerticalSwitcherRedEnvelope;
import com.ralvato.hlqzww.modular.redenvelope.widget.RedPackageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RedEnvelopePartsTest {

    @Test
    public void rankingListBelowTheTopThreeIsEmptyNotNegative() {
        // A fresh adapter holds no entries, so no rows are expected.
        RankingListDialogAdapter adapter = new RankingListDialogAdapter();
        assertEquals(0, adapter.getCount());
        List<RedPacketUserSortInfoBean> two = new ArrayList<>();
        two.add(new RedPacketUserSortInfoBean());
        two.add(new RedPacketUserSortInfoBean());
        // Two entries are fewer than the three that go to the header: 2 minus 3 would be -1, and
        // the count must stay at 0.
        adapter.replaceItems(two);
        assertEquals(0, adapter.getCount());
    }

    @Test
    public void rankingRowOfAMissingEntryShowsTheDefaultPortraitAndNoLevel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RankingListDialogAdapter adapter = new RankingListDialogAdapter();
        List<RedPacketUserSortInfoBean> four = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            four.add(new RedPacketUserSortInfoBean());
        }
        // The fourth entry is the first one below the top three, so list position 0 maps to this
        // null.
        four.add(null);
        adapter.replaceItems(four);
        // No recycled view is passed, so the row is built from scratch for the null entry.
        View row = adapter.getView(0, null, new ListView(activity));
        // A missing entry must still give a row, with the level icon hidden rather than a failure
        // on the null.
        assertEquals(View.GONE, row.findViewById(R.id.iv_user_level).getVisibility());
    }

    /**
     * Only content is set; every other field of the message keeps its default.
     */
    private static RedEnvelopeMessageInfoBean message(String content) {
        RedEnvelopeMessageInfoBean message = new RedEnvelopeMessageInfoBean();
        message.content = content;
        return message;
    }

    /** The texts of the switcher's two views: the one switched in holds the latest message. */
    private static String shown(TextVerticalSwitcherRedEnvelope switcher) {
        // Both children are joined as "first|second" because which one is current after a switch
        // is not pinned, so callers test with contains.
        return ((TextView) switcher.getChildAt(0)).getText() + "|" + ((TextView) switcher.getChildAt(1)).getText();
    }

    private static void pass(long millis) {
        // idleFor moves the paused main looper's clock forward and runs every task due by then;
        // pass(0) runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void rankTipsShowAMessageWithAPercentSignAndGoOnToTheNext() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextVerticalSwitcherRedEnvelope switcher = new TextVerticalSwitcherRedEnvelope(activity);
        activity.setContentView(switcher);
        List<RedEnvelopeMessageInfoBean> messages = new ArrayList<>();
        messages.add(message("user1 +30 (100%)"));
        messages.add(message("user2 +20"));
        switcher.setMessages(messages);
        // Runs the first display that setMessages posts.
        pass(0);
        assertTrue(shown(switcher).contains("user1 +30 (100%)"));
        // The test expects one switch within 2800 ms, after which the second message sits in one
        // of the two views.
        pass(2800);
        assertTrue(shown(switcher).contains("user2 +20"));
    }

    @Test
    public void rankTipsStopWhileTheViewIsDetachedAndGoOnWhenItIsBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        TextVerticalSwitcherRedEnvelope switcher = new TextVerticalSwitcherRedEnvelope(activity);
        parent.addView(switcher);
        List<RedEnvelopeMessageInfoBean> messages = new ArrayList<>();
        messages.add(message("user1 +30"));
        messages.add(message("user2 +20"));
        switcher.setMessages(messages);
        pass(0);
        assertTrue(shown(switcher).contains("user1 +30"));

        // Detached, the rotation must stop: 6000 ms covers more than two 2800 ms steps, yet the
        // second message must not appear.
        parent.removeView(switcher);
        pass(6000);
        assertFalse(shown(switcher).contains("user2 +20"));

        // Reattached, the next message is expected at once, with no further time passed.
        parent.addView(switcher);
        pass(0);
        assertTrue(shown(switcher).contains("user2 +20"));
    }

    @Test
    public void packetCountdownReadsAsClockTime() {
        // 3725 s = 3600 s (1 h) + 120 s (2 min) + 5 s, each part padded to two digits.
        assertEquals("01:02:05", RedPackageView.formatTime(3725));
        // Under a minute, hours and minutes still show as 00.
        assertEquals("00:00:09", RedPackageView.formatTime(9));
    }
}
