/*
 * Opens the latest post from the community feed in TopicDetailActivity and checks its comment
 * list. openLatestTopic must run first: it sets the detail and comments fields that every helper
 * reads, and waits for the first page of comments. awaitListChange attaches a DataSetObserver to
 * the comment adapter before running a step, so only a change caused by that step ends the wait.
 * One test checks that refreshing and the author-only filter replace the shown comments rather
 * than adding to them. The other sends a comment and a reply, likes the topic, and pulls up to
 * load an older page.
 */
package com.ralvato.hlqzww.modular.community;

import static com.ralvato.hlqzww.testsupport.MainLooper.await;
import static com.ralvato.hlqzww.testsupport.MainLooper.later;
import static com.ralvato.hlqzww.testsupport.MainLooper.pullDown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.DataSetObserver;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvato.hlqzww.MainTabActivity;
import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.modular.community.adapter.CommunityItemAdapter;
import com.ralvato.hlqzww.modular.community.adapter.TopicCommentAdapter;
import com.ralvato.hlqzww.modular.community.bean.TopicCommentItemEntity;
import com.ralvato.hlqzww.modular.community.bean.TopicShareInfo;
import com.ralvato.hlqzww.modular.community.ui.TopicDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The topic detail screen opened from a feed row of the community tab, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicDetailActivityTest {

    private TopicDetailActivity detail;
    private TopicCommentAdapter comments;

    /**
     * Scans the adapter's current comments in a straight line for an exact content match.
     */
    private boolean listed(String content) {
        for (TopicCommentItemEntity comment : comments.getComments()) {
            if (content.equals(comment.content)) {
                return true;
            }
        }
        return false;
    }

    private void awaitListed(final String content) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return listed(content);
            }
        });
        // Fails the test if the wait ended without the comment being listed.
        assertTrue(listed(content));
    }

    private void send(String text) {
        ((EditText) detail.findViewById(R.id.et_comment)).setText(text);
        // Lets the text change settle before the reply button is tapped.
        later();
        detail.findViewById(R.id.tv_reply).performClick();
    }

    /** The reply ids listed, in order. */
    private List<String> replyIds() {
        List<String> ids = new ArrayList<>();
        for (TopicCommentItemEntity comment : comments.getComments()) {
            // Collects each comment's reply_id in list order, so two loads can be compared as
            // sequences.
            ids.add(comment.reply_id);
        }
        return ids;
    }

    /** Runs the step and waits for the next reply the comment list takes. */
    private void awaitListChange(Runnable step) throws Exception {
        // A one-slot counter that the observer raises and the wait polls.
        final int[] changes = {0};
        DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        };
        // Registered before the step, so a change the step causes at once is not missed.
        comments.registerDataSetObserver(observer);
        step.run();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return changes[0] > 0;
            }
        });
        // Unregistered after the wait, so later steps are not counted.
        comments.unregisterDataSetObserver(observer);
    }

    /** Opens the feed's first latest post from the community tab and waits for its comments. */
    private ListView openLatestTopic() throws Exception {
        MainTabActivity app = CommunityHomeFragmentTest.openCommunityTab();
        CommunityItemAdapter feed = CommunityHomeFragmentTest.feed(app);
        ListView feedList = (ListView) app.findViewById(R.id.lv_content);
        // Clicking the first latest row starts the detail screen, whose intent is then built by
        // hand.
        feed.getView(CommunityHomeFragmentTest.firstLatest(feed), null, feedList).performClick();
        detail = Robolectric.buildActivity(TopicDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        final ListView list = (ListView) detail.findViewById(R.id.lv_comment);
        // The comment list has a header view, so its adapter is a wrapper; the comment adapter is
        // taken from inside it.
        comments = (TopicCommentAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return comments.getCount() > 0;
            }
        });
        return list;
    }

    @Test
    public void refreshAndAuthorOnlyReplaceTheComments() throws Exception {
        final ListView list = openLatestTopic();
        final List<String> firstPage = replyIds();

        // pulling down reloads the first page in place of the one shown
        awaitListChange(new Runnable() {
            public void run() {
                pullDown(detail.findViewById(R.id.srl_layout));
            }
        });
        // The same ids in the same order show that the refresh replaced the page rather than
        // appending to it.
        assertEquals(firstPage, replyIds());

        // the author's replies only, in place of all of them
        final View header = list.getAdapter().getView(0, null, list);
        later();
        awaitListChange(new Runnable() {
            public void run() {
                header.findViewById(R.id.iv_see_object).performClick();
            }
        });
        assertTrue(detail.isLandlordOnly());
        // The list still equals the first page, so the filtered load replaced the shown rows
        // rather than adding to them.
        assertEquals(firstPage, replyIds());
        later();
        awaitListChange(new Runnable() {
            public void run() {
                pullDown(detail.findViewById(R.id.srl_layout));
            }
        });
        // A refresh while author-only is on reloads the same first page.
        assertEquals(firstPage, replyIds());
    }

    @Test
    public void commentReplyLikeAndLoadMore() throws Exception {
        final ListView list = openLatestTopic();
        View header = list.getAdapter().getView(0, null, list);
        assertTrue(((TextView) header.findViewById(R.id.tv_name)).getText().length() > 0);

        send("nice doll");
        awaitListed("nice doll");

        // Keeps the first comment before its row is tapped, to check the reply target against it.
        TopicCommentItemEntity first = comments.getComments().get(0);
        comments.getView(0, null, list).performClick();
        // Tapping a row puts a TopicShareInfo tag on the input, and its shareImage field holds the
        // reply id being answered.
        assertEquals(first.reply_id, ((TopicShareInfo) detail.findViewById(R.id.et_comment).getTag()).shareImage);
        send("thanks");
        awaitListed("thanks");

        final TextView count = (TextView) detail.findViewById(R.id.tv_praise);
        // The expected count is one more than the count shown; for example, 5 becomes 6.
        final String liked = String.valueOf(Integer.parseInt(count.getText().toString()) + 1);
        later();
        detail.findViewById(R.id.iv_praise).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return count.getText().toString().equals(liked);
            }
        });
        // Once the topic is liked, the praise button is disabled.
        assertFalse(detail.findViewById(R.id.iv_praise).isEnabled());

        // pulling up at the end of the comments loads the next page
        for (int i = 0; i < 20 && list.canScrollVertically(1); i++) {
            list.scrollListBy(list.getHeight());
            later();
        }
        View refresh = detail.findViewById(R.id.srl_layout);
        long t = SystemClock.uptimeMillis();
        // A hand-made swipe: press at y 400, then ten moves of 30 pixels up to y 100, then release
        // at t+400, which is a 300-pixel pull-up.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        for (int y = 30; y <= 300; y += 30) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, 400 - y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 100, 100, 0));
        awaitListed("older");
        // The older page is appended, so its comment comes last.
        assertEquals("older", comments.getComments().get(comments.getCount() - 1).content);
    }
}
