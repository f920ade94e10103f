/*
 * Checks the message centre opened from the community tab's message button. The reply and praise
 * counts must show first; then each of the reply, praise and follow entries opens its list, and
 * the list's first row is tapped. openListAndFirstItem reads the center field set by
 * countsAndLists, so it can only run once the centre is built. Reply rows open the topic detail
 * marked as coming from the message centre with a reply id, praise rows carry a topic id, and
 * follower rows open a person's details.
 */
package com.ralvato.hlqzww.modular.community;

import static com.ralvato.hlqzww.testsupport.MainLooper.await;
import static com.ralvato.hlqzww.testsupport.MainLooper.later;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvato.hlqzww.MainTabActivity;
import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.modular.community.ui.MessageCenterActivity;
import com.ralvato.hlqzww.modular.community.ui.MyAttentionActivity;
import com.ralvato.hlqzww.modular.community.ui.ReceivePriseActivity;
import com.ralvato.hlqzww.modular.community.ui.ReplyToMeActivity;
import com.ralvato.hlqzww.modular.community.ui.TopicDetailActivity;
import com.ralvato.hlqzww.modular.user.ui.PersonalDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * The message centre, opened from the community tab: unread counts and its three lists against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterActivityTest {

    /**
     * Set in countsAndLists before openListAndFirstItem reads it.
     */
    private MessageCenterActivity center;

    /** Opens one entry's list, waits for the server's items and taps the first one. */
    private Intent openListAndFirstItem(int entry, Class<? extends ReplyToMeActivity> listClass) throws Exception {
        // Lets pending main-looper work finish before the entry is tapped.
        later();
        center.findViewById(entry).performClick();
        Intent open = shadowOf(center).getNextStartedActivity();
        // The entry must start exactly the expected list screen.
        assertEquals(listClass.getName(), open.getComponent().getClassName());
        // Each list screen is built as a ReplyToMeActivity, the type listClass is bounded to, so
        // one helper serves all three lists.
        final ReplyToMeActivity list = Robolectric.buildActivity(listClass, open).setup().get();
        final ListView listView = (ListView) list.findViewById(R.id.lv_content);
        // Waits until the server's items reach the list adapter.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return listView.getAdapter().getCount() > 0;
            }
        });
        // Builds the first row's view and clicks it. The intent it starts is returned without
        // being launched, for the caller to inspect.
        listView.getAdapter().getView(0, null, listView).performClick();
        return shadowOf(list).getNextStartedActivity();
    }

    @Test
    public void countsAndLists() throws Exception {
        MainTabActivity app = CommunityHomeFragmentTest.openCommunityTab();
        app.findViewById(R.id.iv_message).performClick();
        center = Robolectric.buildActivity(MessageCenterActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        final TextView replies = (TextView) center.findViewById(R.id.tv_reply);
        // tv_reply becomes visible only once the unread counts have arrived.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return replies.getVisibility() == View.VISIBLE;
            }
        });
        assertTrue(replies.getText().length() > 0);
        assertEquals(View.VISIBLE, center.findViewById(R.id.tv_prise).getVisibility());

        Intent reply = openListAndFirstItem(R.id.ll_reply, ReplyToMeActivity.class);
        assertEquals(TopicDetailActivity.class.getName(), reply.getComponent().getClassName());
        // The detail screen is told it was opened from the message centre and which reply to show.
        assertTrue(reply.getBooleanExtra(TopicDetailActivity.EXTRA_IS_FROM_MESSAGE_CENTER, false));
        assertTrue(reply.getStringExtra(TopicDetailActivity.EXTRA_MESSAGE_CENTER_REPLY_ID).length() > 0);

        Intent praise = openListAndFirstItem(R.id.ll_prise, ReceivePriseActivity.class);
        assertTrue(praise.getStringExtra(TopicDetailActivity.EXTRA_TOPIC_ID).length() > 0);

        Intent follower = openListAndFirstItem(R.id.ll_attention, MyAttentionActivity.class);
        assertEquals(PersonalDetailsActivity.class.getName(), follower.getComponent().getClassName());
    }
}
