package com.ralvato.hlqzww.modular.community;

import static com.ralvato.hlqzww.testsupport.MainLooper.await;
import static com.ralvato.hlqzww.testsupport.MainLooper.later;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

import java.util.concurrent.Callable;

/**
 * The topic detail screen opened from a feed row of the community tab, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicDetailActivityTest {

    private TopicDetailActivity detail;
    private TopicCommentAdapter comments;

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
        assertTrue(listed(content));
    }

    private void send(String text) {
        ((EditText) detail.findViewById(R.id.et_comment)).setText(text);
        later();
        detail.findViewById(R.id.tv_reply).performClick();
    }

    @Test
    public void commentReplyLikeAndLoadMore() throws Exception {
        MainTabActivity app = CommunityHomeFragmentTest.openCommunityTab();
        CommunityItemAdapter feed = CommunityHomeFragmentTest.feed(app);
        ListView feedList = (ListView) app.findViewById(R.id.lv_content);
        feed.getView(CommunityHomeFragmentTest.firstLatest(feed), null, feedList).performClick();
        detail = Robolectric.buildActivity(TopicDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        final ListView list = (ListView) detail.findViewById(R.id.lv_comment);
        comments = (TopicCommentAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return comments.getCount() > 0;
            }
        });
        View header = list.getAdapter().getView(0, null, list);
        assertTrue(((TextView) header.findViewById(R.id.tv_name)).getText().length() > 0);

        send("nice doll");
        awaitListed("nice doll");

        TopicCommentItemEntity first = comments.getComments().get(0);
        comments.getView(0, null, list).performClick();
        assertEquals(first.reply_id, ((TopicShareInfo) detail.findViewById(R.id.et_comment).getTag()).shareImage);
        send("thanks");
        awaitListed("thanks");

        final TextView count = (TextView) detail.findViewById(R.id.tv_praise);
        final String liked = String.valueOf(Integer.parseInt(count.getText().toString()) + 1);
        later();
        detail.findViewById(R.id.iv_praise).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return count.getText().toString().equals(liked);
            }
        });
        assertFalse(detail.findViewById(R.id.iv_praise).isEnabled());

        // pulling up at the end of the comments loads the next page
        for (int i = 0; i < 20 && list.canScrollVertically(1); i++) {
            list.scrollListBy(list.getHeight());
            later();
        }
        View refresh = detail.findViewById(R.id.srl_layout);
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        for (int y = 30; y <= 300; y += 30) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, 400 - y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 100, 100, 0));
        awaitListed("older");
        assertEquals("older", comments.getComments().get(comments.getCount() - 1).content);
    }
}
