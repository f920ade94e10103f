/*
 * Drives MainTabActivity's community tab end to end. openCommunityTab points ApiConfig.SERVER at
 * the server ApiStandIn.start returns for the stubs data folder, saves a viewer user id and
 * launches the app. It opens the second tab and waits until the feed and the experts list are
 * filled. The static helpers find the feed adapter, locate rows by type or content, read the
 * latest toast and find shown dialogs. Each test acts through clicks, long clicks and pulls, then
 * uses MainLooper.await to run the looper until server replies have changed the adapter, views or
 * dialogs.
 */
package com.ralvato.hlqzww.modular.community;

import static com.ralvato.hlqzww.testsupport.MainLooper.await;
import static com.ralvato.hlqzww.testsupport.MainLooper.later;
import static com.ralvato.hlqzww.testsupport.MainLooper.pullDown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvato.hlqzww.AppStartTest;
import com.ralvato.hlqzww.MainTabActivity;
import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.d.SpUtils;
import com.ralvato.hlqzww.common.gridimage.MNImageBrowserActivity;
import com.ralvato.hlqzww.common.hlistview.HListView;
import com.ralvato.hlqzww.common.web.api.ApiCallback;
import com.ralvato.hlqzww.common.web.api.ApiConfig;
import com.ralvato.hlqzww.modular.community.adapter.CommunityItemAdapter;
import com.ralvato.hlqzww.modular.community.api.CommunityApi;
import com.ralvato.hlqzww.modular.community.bean.CommunityItemEntity;
import com.ralvato.hlqzww.modular.community.bean.TopicActivityItemEntity;
import com.ralvato.hlqzww.modular.community.bean.TopicAwardEntity;
import com.ralvato.hlqzww.modular.community.bean.TopicRankItemEntity;
import com.ralvato.hlqzww.modular.community.utils.CommunityItemBuilder;
import com.ralvato.hlqzww.modular.community.widget.SignSingleDayView;
import com.ralvato.hlqzww.modular.system.util.SystemConfig;
import com.ralvato.hlqzww.modular.user.utils.UserPrefs;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.GameSocketServer;
import standin.api.ApiStandIn;

/**
 * The community tab's jobs, opened as the app starts (launcher, then the tab), against a fresh API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityHomeFragmentTest {

    private MainTabActivity app;
    private ListView list;
    private CommunityItemAdapter adapter;

    /**
     * Static and created on first use, so later calls reuse the same GameSocketServer, while
     * ApiStandIn.start runs anew on every call.
     */
    private static GameSocketServer lobby;

    /** A fresh stand-in, the app as the launcher starts it, then the community tab. */
    static MainTabActivity openCommunityTab() throws Exception {
        if (lobby == null) {
            lobby = GameSocketServer.launch();
        }
        // Assigned before ApiStandIn.start is called, so the server starts with the lobby address
        // already set.
        ApiStandIn.gameSocket = lobby.lobbyAddress();
        System.setProperty(ApiConfig.SERVER, ApiStandIn.start(new File("stubs/standin/api/data")));
        // Written before launch. rewardAuthorButNotOneself later switches back to this same
        // "viewer" id.
        SpUtils.putString(RuntimeEnvironment.getApplication(), UserPrefs.USER_ID, "viewer");
        // Launched through AppStartTest.launch. The next statement clicks child 1 of
        // ll_dynamic_tabs to open the community tab.
        final MainTabActivity app = AppStartTest.launch().get();
        ((ViewGroup) app.findViewById(R.id.ll_dynamic_tabs)).getChildAt(1).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                // the tab's three replies: the top posts, the latest posts and the experts
                CommunityItemAdapter feed = feed(app);
                // firstRow returns -1 for a null adapter, which is the case before the fragment
                // has a view. firstLatest has no null check, but && only reaches it after firstRow
                // found a row, and that needs a non-null adapter.
                return firstRow(feed, CommunityItemAdapter.TYPE_PRETTY) >= 0 && firstLatest(feed) >= 0
                        && ((ViewGroup) ((ViewGroup) app.findViewById(R.id.hlv_expert)).getChildAt(0)).getChildCount() > 0;
            }
        });
        return app;
    }

    static CommunityItemAdapter feed(MainTabActivity app) {
        // The first CommunityHomeFragment with a created view is used, and null is returned until
        // one exists. The list's adapter is a HeaderViewListAdapter, because a ListView with
        // headers or footers wraps its adapter, so the real one is unwrapped.
        for (Fragment fragment : app.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CommunityHomeFragment && fragment.getView() != null) {
                ListView list = (ListView) fragment.getView().findViewById(R.id.lv_content);
                return (CommunityItemAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
            }
        }
        return null;
    }

    static int firstRow(CommunityItemAdapter adapter, int type) {
        // Index of the first row with the given type, or -1 when none is found or the adapter is
        // null.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getCommunityItem(i).type == type) {
                return i;
            }
        }
        return -1;
    }

    /** The first post of the latest section. */
    static int firstLatest(CommunityItemAdapter adapter) {
        // Stops one short of the end because it reads row i+1. For example, a row at index 4 whose
        // title_type is TITLE_NEW, followed by a TYPE_NEW_TOPIC row, gives 5.
        for (int i = 0; i < adapter.getCount() - 1; i++) {
            if (adapter.getCommunityItem(i).title_type == CommunityItemAdapter.TITLE_NEW && adapter.getCommunityItem(i + 1).type == CommunityItemAdapter.TYPE_NEW_TOPIC) {
                return i + 1;
            }
        }
        return -1;
    }

    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Null when no toast was shown. Otherwise the text is read from the tv_toast view inside
        // the toast's view.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tv_toast)).getText().toString();
    }

    /** The shown dialog that holds a view with this id. */
    static Dialog shownDialogWith(int id) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // getShownDialogs also holds dialogs shown earlier and since dismissed, so isShowing
            // filters those out.
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog;
            }
        }
        return null;
    }

    @Before
    public void setUp() throws Exception {
        // Every test starts from a newly launched app against a newly started API server.
        app = openCommunityTab();
        list = (ListView) app.findViewById(R.id.lv_content);
        adapter = feed(app);
    }

    /**
     * Matches only TYPE_NEW_TOPIC rows, by exact equality with new_topic.show_content; returns -1
     * when no row matches.
     */
    private int rowWith(String content) {
        for (int i = 0; i < adapter.getCount(); i++) {
            CommunityItemEntity item = adapter.getCommunityItem(i);
            if (item.type == CommunityItemAdapter.TYPE_NEW_TOPIC && content.equals(item.new_topic.show_content)) {
                return i;
            }
        }
        return -1;
    }

    private View rowView(int position) {
        // Passing a null convertView inflates a fresh row view every time, so a row can be clicked
        // without scrolling it on screen.
        return adapter.getView(position, null, list);
    }

    @Test
    public void feedRefreshesAndLoadsOlderPosts() throws Exception {
        assertTrue(firstRow(adapter, CommunityItemAdapter.TYPE_PRETTY) >= 0);
        assertTrue(rowWith("newest") >= 0);
        assertTrue(((ViewPager) app.findViewById(R.id.award_view_pager)).getAdapter().getCount() > 0);

        // Kept for an identity check: after the refresh, the row with the same content must be a
        // different entity object, which shows it was rebuilt from a new reply.
        final CommunityItemEntity shown = adapter.getCommunityItem(rowWith("newest"));
        // a pull while the feed loads (more, as its rows are drawn) is ignored: pull when it does not
        final Fragment tab = app.getSupportFragmentManager().findFragmentByTag(SystemConfig.TAB_TYPE_COMMUNITY);
        // Both flags are private, so they are read by reflection from the fragment found by its
        // tab tag.
        final Field[] loading = {CommunityHomeFragment.class.getDeclaredField("isLoadingContent"),
                CommunityHomeFragment.class.getDeclaredField("isLoadingTopics")};
        loading[0].setAccessible(true);
        loading[1].setAccessible(true);
        // The pull happens inside the condition, so it is made on the first looper pass where both
        // flags are false. Returning true ends the wait, so it is made only once.
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                if (loading[0].getBoolean(tab) || loading[1].getBoolean(tab)) {
                    return false;
                }
                pullDown(app.findViewById(R.id.srl_layout));
                return true;
            }
        });
        await(new Callable<Boolean>() {
            public Boolean call() {
                return rowWith("newest") >= 0 && adapter.getCommunityItem(rowWith("newest")) != shown;
            }
        });
        assertTrue(adapter.getCommunityItem(rowWith("newest")) != shown);

        // Scrolls one list height at a time, at most 20 times, idling and sleeping 50 ms in
        // between so the next page's reply can land. The await that follows covers a reply still
        // in flight.
        for (int i = 0; i < 20 && rowWith("older") < 0; i++) {
            list.scrollListBy(list.getHeight());
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        await(new Callable<Boolean>() {
            public Boolean call() {
                return rowWith("older") >= 0;
            }
        });
        // The older posts must come after the post whose content is "new".
        assertTrue(rowWith("older") > rowWith("new"));
    }

    private static void layOut(ListView listView) {
        // A ListView that is never attached builds its child views only through this explicit
        // measure and layout.
        listView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        listView.layout(0, 0, 1080, 1920);
    }

    @Test
    public void extraRowsAndAwardSections() throws Exception {
        // a row of the extra type is laid out as an empty row, again after the rows change
        CommunityItemAdapter rows = new CommunityItemAdapter();
        // The list is bound directly to a bare adapter, outside the app's feed.
        ListView listView = new ListView(app);
        listView.setAdapter(rows);
        List<CommunityItemEntity> items = new ArrayList<>();
        CommunityItemEntity extra = new CommunityItemEntity();
        extra.type = CommunityItemAdapter.TYPE_EXTRA;
        items.add(extra);
        CommunityItemEntity divider = new CommunityItemEntity();
        divider.type = CommunityItemAdapter.TYPE_DIVIDER;
        items.add(divider);
        rows.setItems(items);
        layOut(listView);
        // It is laid out once, then again after notifyDataSetChanged, so both the first binding
        // and the rebinding are exercised. The extra row and the divider must both give a child.
        rows.notifyDataSetChanged();
        layOut(listView);
        assertEquals(2, listView.getChildCount());

        // ranked users and red-packet topics but no activity topics: no activity section
        TopicAwardEntity award = new TopicAwardEntity();
        award.active_ranking_list = new ArrayList<>();
        award.active_ranking_list.add(new TopicRankItemEntity());
        award.award_topic = new ArrayList<>();
        award.award_topic.add(new TopicActivityItemEntity());
        award.activity_topic = new ArrayList<>();
        // Ranking users and award topics give three items. Item 1 is a TITLE_EXTRA_2 title, and
        // item 2 carries the award_topic list as reward_topic_list. The empty activity list adds
        // nothing.
        List<CommunityItemEntity> sections = CommunityItemBuilder.buildAwardItems(award);
        assertEquals(3, sections.size());
        assertEquals(CommunityItemAdapter.TITLE_EXTRA_2, sections.get(1).title_type);
        assertEquals(award.award_topic, sections.get(2).reward_topic_list);
        // A null activity list counts the same as an empty one: still three items.
        award.activity_topic = null;
        assertEquals(3, CommunityItemBuilder.buildAwardItems(award).size());
    }

    @Test
    public void likeFollowPicturesAndAdminDelete() throws Exception {
        final int row = rowWith("newest");
        final CommunityItemEntity item = adapter.getCommunityItem(row);
        View rowView = rowView(row);
        // Clicking like on the inflated row. The await waits until the entity's attitude becomes
        // "1".
        rowView.findViewById(R.id.ll_prise_isdone).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "1".equals(item.new_topic.attitude);
            }
        });
        // The same row view shows the new praise count, and the like control is disabled so it
        // cannot be sent twice.
        assertEquals("点赞 11", ((TextView) rowView.findViewById(R.id.tv_praise)).getText().toString());
        assertFalse(rowView.findViewById(R.id.ll_prise_isdone).isEnabled());

        HListView experts = (HListView) app.findViewById(R.id.hlv_expert);
        final ImageView follow = (ImageView) ((ViewGroup) experts.getChildAt(0)).getChildAt(0).findViewById(R.id.iv_attention);
        // The drawable's source resource id identifies the icon. It must change after following
        // and return to this value after unfollowing, each time with the control enabled again.
        final int unfollowed = shadowOf(follow.getDrawable()).getCreatedFromResId();
        follow.performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return follow.isEnabled() && shadowOf(follow.getDrawable()).getCreatedFromResId() != unfollowed;
            }
        });
        later();
        follow.performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return follow.isEnabled() && shadowOf(follow.getDrawable()).getCreatedFromResId() == unfollowed;
            }
        });
        assertEquals(unfollowed, shadowOf(follow.getDrawable()).getCreatedFromResId());

        ((ViewGroup) rowView(row).findViewById(R.id.ly_multi_img)).getChildAt(0).performClick();
        // Clicking the first picture in ly_multi_img must start MNImageBrowserActivity, which is
        // checked through the next started intent's component.
        assertEquals(MNImageBrowserActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A long click opens a confirm dialog. tv_sure confirms it, and the await waits for the
        // entity to leave the adapter's items.
        rowView(row).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !adapter.getItems().contains(item);
            }
        });
        assertFalse(adapter.getItems().contains(item));
    }

    @Test
    public void signInDialogMarksToday() throws Exception {
        // the tab shows it once the sign-in reply is in, whenever that comes after the feed's
        await(new Callable<Boolean>() {
            public Boolean call() {
                return shownDialogWith(R.id.ll_days) != null;
            }
        });
        Dialog dialog = shownDialogWith(R.id.ll_days);
        ViewGroup days = (ViewGroup) dialog.findViewById(R.id.ll_days);
        int signed = 0;
        // The grid's rows hold SignSingleDayView cells, and a visible iv_signed counts as a signed
        // day. Three are expected, matching the number shown in tv_day.
        for (int r = 0; r < days.getChildCount(); r++) {
            ViewGroup line = (ViewGroup) days.getChildAt(r);
            for (int c = 0; c < line.getChildCount(); c++) {
                SignSingleDayView day = (SignSingleDayView) line.getChildAt(c);
                signed += day.findViewById(R.id.iv_signed).getVisibility() == View.VISIBLE ? 1 : 0;
            }
        }
        assertEquals(3, signed);
        assertEquals("3", ((TextView) dialog.findViewById(R.id.tv_day)).getText().toString());

        // the dialog signs in as it shows; that request is awaited at the server before asking again
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // The value is compared with its quotes included, in the form ApiStandIn.get
                // returns it.
                return "\"1\"".equals(ApiStandIn.get("sign_getSign.isHasSign"));
            }
        });
        final JSONObject[] sign = new JSONObject[1];
        // Asked only once the server has seen the dialog's sign-in, so the reply must show
        // isHasSign "1", with hasSignNum still the "3" the dialog showed.
        CommunityApi.getSignInfo(app, new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(Context context, JSONObject data) {
                sign[0] = data.optJSONObject("result");
            }
        });
        await(new Callable<Boolean>() {
            public Boolean call() {
                return sign[0] != null;
            }
        });
        assertEquals("1", sign[0].getString("isHasSign"));
        assertEquals("3", sign[0].getString("hasSignNum"));
    }

    @Test
    public void rewardAuthorButNotOneself() throws Exception {
        final int row = rowWith("newest");
        // Posing as the post's author, the reward click must only show the toast and must open no
        // dialog holding hlistView.
        SpUtils.putString(app, UserPrefs.USER_ID, adapter.getCommunityItem(row).new_topic.uid);
        rowView(row).findViewById(R.id.ll_exceptional).performClick();
        assertEquals("不能打赏给自己哦！", toast());
        assertTrue(shownDialogWith(R.id.hlistView) == null);

        SpUtils.putString(app, UserPrefs.USER_ID, "viewer");
        // Back as viewer, the same click opens the reward dialog. Its chip list fills after a
        // reply, so the await waits for the first child to have children.
        rowView(row).findViewById(R.id.ll_exceptional).performClick();
        final Dialog dialog = shownDialogWith(R.id.hlistView);
        final HListView chips = (HListView) dialog.findViewById(R.id.hlistView);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ((ViewGroup) chips.getChildAt(0)).getChildCount() > 0;
            }
        });
        ((ViewGroup) chips.getChildAt(0)).getChildAt(0).performClick();
        // The first chip is chosen before this confirm click, and the dialog is then expected to
        // close.
        dialog.findViewById(R.id.tv_exceptional).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !dialog.isShowing();
            }
        });
        assertFalse(dialog.isShowing());
    }
}
