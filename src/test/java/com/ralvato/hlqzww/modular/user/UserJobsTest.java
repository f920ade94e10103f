/*
 * Exercises the user screens against the ApiStandIn server: the login guard and login routes, the
 * mine tab of MainTabActivity, phone binding, the VIP club, another user's profile with follow and
 * reward, account switching, invitation codes, the profile's address and birthday pickers, scheme
 * jumps and a failed avatar upload. setUp starts the server, keeps its base address and loads the
 * cached app-start config before any screen reads SystemConfig; forgetWrites resets the server
 * after each test. Tests put the user id and token through SpUtils before building a screen, which
 * sets who is logged in and whether a profile is one's own. Async results are waited out with
 * MainLooper.await, and showMine and dialogWith give shared ways into the mine page and its
 * dialogs.
 */
package com.ralvato.hlqzww.modular.user;

import static com.ralvato.hlqzww.testsupport.MainLooper.await;
import static com.ralvato.hlqzww.testsupport.MainLooper.later;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvato.hlqzww.MainTabActivity;
import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.d.SpUtils;
import com.ralvato.hlqzww.common.hlistview.HListView;
import com.ralvato.hlqzww.common.gridimage.MNImageBrowserActivity;
import com.ralvato.hlqzww.common.scheme.support.UrlParser;
import com.ralvato.hlqzww.common.widget.statebutton.StateButton;
import com.ralvato.hlqzww.common.scheme.util.ChannelUtils;
import com.ralvato.hlqzww.modular.grabdoll.dialog.AddressRepository;
import com.ralvato.hlqzww.modular.grabdoll.dialog.DollDialogs;
import com.ralvato.hlqzww.modular.system.startup.SystemApi;
import com.ralvato.hlqzww.modular.system.util.SystemConfig;
import com.ralvato.hlqzww.modular.user.ui.BindPhoneNumberActivity;
import com.ralvato.hlqzww.modular.user.ui.ChangeBindPhoneNumberActivity;
import com.ralvato.hlqzww.modular.user.ui.ExceptionalToMineFragment;
import com.ralvato.hlqzww.modular.user.ui.InvitationCodeActivity;
import com.ralvato.hlqzww.modular.user.ui.InviteRewardsActivity;
import com.ralvato.hlqzww.modular.user.ui.PersonalDetailsActivity;
import com.ralvato.hlqzww.modular.user.ui.LoginActivity;
import com.ralvato.hlqzww.modular.user.ui.VIPClubActivity;
import com.ralvato.hlqzww.modular.user.bean.SQDollListInfo;
import com.ralvato.hlqzww.modular.user.bean.VestBean;
import com.ralvato.hlqzww.modular.user.utils.FlowLayout;
import com.ralvato.hlqzww.modular.user.utils.SchemeJumpUtils;
import com.ralvato.hlqzww.modular.user.utils.UserPrefs;
import com.ralvato.hlqzww.testsupport.StandIn;
import com.ralvato.hlqzww.testsupport.Views;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import standin.api.ApiStandIn;

/**
 * The user screens' jobs against the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {
    /**
     * The Robolectric application, shared by the preference helpers and the intents built here.
     */
    private Context app;
    /**
     * The base address returned by StandIn.start, used to build expected image URLs.
     */
    private String server;

    @After
    public void forgetWrites() {
        StandIn.reset();
    }

    @Before
    public void setUp() {
        server = StandIn.start();
        app = RuntimeEnvironment.getApplication();
        // Loads the saved app-start config, so screens that read SystemConfig have data before the
        // server answers.
        SystemConfig.loadAppStartCache(app);
    }

    @Test
    public void guardedActionOpensLoginAndGuestLoginReturns() throws Exception {
        final Activity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // With no user stored, the guard is expected to start LoginActivity and carry the class
        // name that login should return to.
        UserPrefs.requireLogin(from, MainTabActivity.class.getName(), null);
        Intent login = shadowOf(from).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        activity.findViewById(R.id.tv_guest_login).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        // Guest login must store the channel identifier as the user id and the token the server
        // returns.
        assertEquals(ChannelUtils.getIdentifier(app), UserPrefs.getUserId(app));
        assertEquals("standin-token", UserPrefs.getUserToken(app));
        // After login, the activity named to requireLogin is started again.
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), back.getComponent().getClassName());
    }

    @Test
    public void weChatLoginStoresTheAccount() throws Exception {
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.tv_wechat_login).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        // WeChat login must leave an open id, and the user id is that id with a "u" in front.
        assertFalse(UserPrefs.getOpenId(app).isEmpty());
        assertEquals("u" + UserPrefs.getOpenId(app), UserPrefs.getUserId(app));
    }

    /** The launcher, logged in: once the app-start config is in, its last tab (mine) is tapped. */
    private ActivityController<MainTabActivity> showMine() throws Exception {
        // Storing "old" for both marks a logged-in user and gives the account-switch test a value
        // to watch change.
        SpUtils.putString(app, UserPrefs.USER_ID, "old");
        SpUtils.putString(app, UserPrefs.USER_TOKEN, "old");
        ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class).setup();
        await(new Callable<Boolean>() {
            public Boolean call() {
                // A non-empty list of mine options shows that the app-start config has loaded,
                // which the tabs need before they are built.
                return !SystemConfig.getMeOptions().isEmpty();
            }
        });
        android.view.ViewGroup tabs = (android.view.ViewGroup) main.get().findViewById(R.id.ll_dynamic_tabs);
        // The last of the dynamic tabs is the mine tab.
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The mine tab's page. */
    private static View mine(MainTabActivity main) {
        // Found by the TAB_TYPE_MINE tag; this is null until the mine tab has been shown once, so
        // call it only after showMine.
        return main.getSupportFragmentManager().findFragmentByTag(SystemConfig.TAB_TYPE_MINE).getView();
    }

    /** The shown dialog that holds the view id. */
    private static android.app.Dialog dialogWith(int id) {
        // getShownDialogs also lists dialogs that were shown and later closed, so isShowing
        // filters them; the first match in that list wins, and null means none.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void minePageShowsTheAccountAndEachOptionRowActs() throws Exception {
        // A level name makes the page show the club icon checked below.
        ApiStandIn.set("user.levelName", "\"VIP3\"");
        ActivityController<MainTabActivity> controller = showMine();
        final MainTabActivity main = controller.get();
        View mine = mine(main);
        final LinearLayout rows = (LinearLayout) mine.findViewById(R.id.ll_options);
        final TextView name = (TextView) mine.findViewById(R.id.tv_name);
        final TextView coins = (TextView) mine.findViewById(R.id.tv_price);
        final TextView invite = (TextView) mine.findViewById(R.id.tv_invite_code);
        final View dot = mine.findViewById(R.id.iv_msg_status);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // All four fields are waited for together, then each is asserted alone so a
                // failure names the field that differs.
                return "user".equals(name.getText().toString()) && "100".equals(coins.getText().toString())
                        && invite.length() > 0 && dot.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("user", name.getText().toString());
        assertEquals("100", coins.getText().toString());
        assertEquals("ID: x", invite.getText().toString());
        assertEquals(View.VISIBLE, dot.getVisibility());
        // The stored portrait URL is the server address plus the image path.
        assertEquals(server + "/img/portrait.png", UserPrefs.getUserPortrait(app));
        assertNotNull(((android.widget.ImageView) mine.findViewById(R.id.iv_portrait)).getDrawable());
        // The server is expected to give six option rows, in the order the taps below use.
        assertEquals(6, rows.getChildCount());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.iv_club).getVisibility());

        // Row 0 opens a web screen whose url extra ends with /h5/invite.
        rows.getChildAt(0).performClick();
        Intent link = shadowOf(main).getNextStartedActivity();
        assertTrue(link.getStringExtra("url").endsWith("/h5/invite"));
        // Row 1 is expected to show a dialog holding tv_sure without any wait.
        rows.getChildAt(1).performClick();
        assertNotNull(dialogWith(R.id.tv_sure));
        rows.getChildAt(2).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                // updateDialog is a static field, so it can still hold a dialog left from another
                // test; the poll therefore also checks isShowing.
                return DollDialogs.updateDialog != null && DollDialogs.updateDialog.isShowing();
            }
        });
        assertTrue(DollDialogs.updateDialog.isShowing());
        // Closed so the dialog does not cover the rows tapped next.
        DollDialogs.updateDialog.dismiss();
        rows.getChildAt(3).performClick();
        Intent phone = shadowOf(main).getNextStartedActivity();
        // Accepts BindPhoneNumberActivity or any subclass of it.
        assertTrue(BindPhoneNumberActivity.class.isAssignableFrom(Class.forName(phone.getComponent().getClassName())));
        // A server row naming a screen by class: the link comes back to the tabs, which open it.
        rows.getChildAt(4).performClick();
        // newIntent hands the link the row started back to the tabs activity, which must then
        // start InviteRewardsActivity.
        controller.newIntent(shadowOf(main).getNextStartedActivity());
        assertEquals(InviteRewardsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bindPhoneStoresTheNumberAndChangeReplacesIt() throws Exception {
        final BindPhoneNumberActivity bind = Robolectric.buildActivity(BindPhoneNumberActivity.class).setup().get();
        ((EditText) bind.findViewById(R.id.et_phone)).setText("13912345678");
        // The code is requested before it is typed, as a user would do.
        bind.findViewById(R.id.tv_get_code).performClick();
        ((EditText) bind.findViewById(R.id.et_code)).setText("1234");
        later();
        bind.findViewById(R.id.tv_bind).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return bind.isFinishing();
            }
        });
        // Binding must store the number in the preferences.
        assertEquals("13912345678", UserPrefs.getMobile(app));

        final ChangeBindPhoneNumberActivity change = Robolectric.buildActivity(ChangeBindPhoneNumberActivity.class).setup().get();
        ((EditText) change.findViewById(R.id.et_phone)).setText("13700000000");
        ((EditText) change.findViewById(R.id.et_code)).setText("1234");
        // The change screen goes straight to binding with the new number, with no code request
        // first.
        change.findViewById(R.id.tv_bind).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return change.isFinishing();
            }
        });
        assertEquals("13700000000", UserPrefs.getMobile(app));

        // Clears the stored number so only the mine page's load can bring it back.
        SpUtils.remove(app, UserPrefs.MOBILE);
        ActivityController<MainTabActivity> mine = showMine();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "13700000000".equals(UserPrefs.getMobile(app));
            }
        });
        // Pause then resume makes the page rebuild its rows from the stored number.
        mine.pause().resume();
        TextView desc = (TextView) ((LinearLayout) mine(mine.get()).findViewById(R.id.ll_options))
                .getChildAt(3).findViewById(R.id.option_desc_tv);
        // The 11 digits are grouped 3-4-4 with two spaces: 137, 0000, 0000.
        assertEquals("137  0000  0000", desc.getText().toString());
    }

    @Test
    public void vipClubListsBenefitsAndClaimsOne() throws Exception {
        // With a level name stored, the club screen must show its level icon.
        SpUtils.putString(app, UserPrefs.LEVEL_NAME, "VIP3");
        final VIPClubActivity activity = Robolectric.buildActivity(VIPClubActivity.class).setup().get();
        // The first child of hlv_permissions holds one view per benefit; six are expected.
        final LinearLayout row = (LinearLayout) ((android.view.ViewGroup) activity.findViewById(R.id.hlv_permissions)).getChildAt(0);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return row.getChildCount() == 6;
            }
        });
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_vip_level).getVisibility());
        ((LinearLayout) row.getChildAt(5)).findViewById(R.id.tv_title).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals("10", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString());
    }

    @Test
    public void profileFollowsAndUnfollowsAnotherUser() throws Exception {
        // The viewer's id differs from the profile's uid 2, so the follow button applies.
        SpUtils.putString(app, UserPrefs.USER_ID, "viewer");
        Intent intent = new Intent(app, PersonalDetailsActivity.class).putExtra(PersonalDetailsActivity.UID_EXTRA_KEY, "2");
        final PersonalDetailsActivity activity = Robolectric.buildActivity(PersonalDetailsActivity.class, intent).setup().get();
        final TextView fans = (TextView) activity.findViewById(R.id.tv_fans_num);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.getUserInfo() != null;
            }
        });
        assertEquals("user", ((TextView) activity.findViewById(R.id.tv_nickname)).getText().toString());
        // The fan count is kept as loaded, as text.
        final String loaded = activity.getUserInfo().fans_num;
        assertEquals(loaded, fans.getText().toString());
        activity.findViewById(R.id.tv_attention).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !loaded.equals(fans.getText().toString());
            }
        });
        // Following must raise the count by one: a loaded 5, for example, must read 6.
        assertEquals(Integer.parseInt(loaded) + 1 + "", fans.getText().toString());
        later();
        // The second tap unfollows, and the count must return to its loaded value.
        activity.findViewById(R.id.tv_attention).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return loaded.equals(fans.getText().toString());
            }
        });
        assertEquals(loaded, fans.getText().toString());
    }

    @Test
    public void rewardListsShowAndRewardingAnotherUserSends() throws Exception {
        SpUtils.putString(app, UserPrefs.USER_ID, "viewer");
        // The literal "uid" key is used here, and personal_tab_index 4 opens the reward tab; both
        // reward lists are expected to fill.
        Intent intent = new Intent(app, PersonalDetailsActivity.class).putExtra("uid", "2").putExtra("personal_tab_index", "4");
        final PersonalDetailsActivity activity = Robolectric.buildActivity(PersonalDetailsActivity.class, intent).setup().get();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return lists(activity) == 2;
            }
        });
        assertEquals(2, lists(activity));

        activity.findViewById(R.id.ll_exceptional).performClick();
        final android.app.Dialog dialog = dialogWith(R.id.hlistView);
        // The first child of the dialog's HListView holds one view per amount.
        final LinearLayout amounts = (LinearLayout) ((HListView) dialog.findViewById(R.id.hlistView)).getChildAt(0);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return amounts.getChildCount() > 0;
            }
        });
        // One amount is picked and sent; success is shown by the dialog closing.
        amounts.getChildAt(0).performClick();
        dialog.findViewById(R.id.tv_exceptional).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !dialog.isShowing();
            }
        });
        assertFalse(dialog.isShowing());
    }

    /** Runs the main looper for a while, as the app would go on after a tap. */
    private static void settle() throws Exception {
        // About 200 idles with 10 ms sleeps, some 2 s in all, let background work post its
        // results; checking that nothing happened cannot be done with await, which waits for a
        // change.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** A reward tab tapped again clears its check marks and its choice, so a submit sends nothing. */
    @Test
    public void rewardTabTappedAgainSubmitsNoHiddenChoice() throws Exception {
        SpUtils.putString(app, UserPrefs.USER_ID, "viewer");
        Intent intent = new Intent(app, PersonalDetailsActivity.class).putExtra(PersonalDetailsActivity.UID_EXTRA_KEY, "2");
        final PersonalDetailsActivity activity = Robolectric.buildActivity(PersonalDetailsActivity.class, intent).setup().get();
        activity.findViewById(R.id.ll_exceptional).performClick();
        final android.app.Dialog dialog = dialogWith(R.id.hlistView);
        final HListView list = (HListView) dialog.findViewById(R.id.hlistView);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ((LinearLayout) list.getChildAt(0)).getChildCount() > 0;
            }
        });
        ((LinearLayout) list.getChildAt(0)).getChildAt(0).performClick();
        later();
        dialog.findViewById(R.id.rl_doll_coin).performClick();
        later();
        dialog.findViewById(R.id.tv_exceptional).performClick();
        settle();
        assertTrue(dialog.isShowing());

        later();
        // The same check on the rl_doll tab: switch to it, pick, tap it again, submit, and the
        // dialog must stay open.
        dialog.findViewById(R.id.rl_doll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((LinearLayout) list.getChildAt(0)).getChildAt(0).performClick();
        later();
        dialog.findViewById(R.id.rl_doll).performClick();
        later();
        dialog.findViewById(R.id.tv_exceptional).performClick();
        settle();
        assertTrue(dialog.isShowing());
    }

    /** How many of the profile's received/sent reward lists show rows. */
    private static int lists(PersonalDetailsActivity activity) {
        int filled = 0;
        // Counts only ExceptionalToMineFragment pages that have a view and at least one row;
        // others are skipped.
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ExceptionalToMineFragment && f.getView() != null
                    && ((android.widget.ListView) f.getView().findViewById(R.id.list_view)).getAdapter().getCount() > 0) {
                filled++;
            }
        }
        return filled;
    }

    @Test
    public void vestDialogSwitchesAccount() throws Exception {
        final MainTabActivity mine = showMine().get();
        mine(mine).findViewById(R.id.tv_switch_account).performClick();
        // The account list lives in the dialog that holds vest_list_view.
        final android.widget.ListView vests = (android.widget.ListView) dialogWith(R.id.vest_list_view).findViewById(R.id.vest_list_view);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return vests.getAdapter().getCount() > 1;
            }
        });
        // Row 1 is built with getView and never attached; its switch button is tapped directly.
        View row = vests.getAdapter().getView(1, null, vests);
        String chosen = ((VestBean) vests.getAdapter().getItem(1)).aid;
        later();
        row.findViewById(R.id.vest_switch_sb).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until the stored id is no longer the "old" value set by showMine.
                return !"old".equals(UserPrefs.getUserId(app));
            }
        });
        // The new id must equal the chosen row's aid, and the token must come from the server.
        assertEquals(chosen, UserPrefs.getUserId(app));
        assertEquals("standin-token", UserPrefs.getUserToken(app));
    }

    @Test
    public void inviteRewardsListAndCodeEntry() throws Exception {
        final InviteRewardsActivity rewards = Robolectric.buildActivity(InviteRewardsActivity.class).setup().get();
        final android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) rewards.findViewById(R.id.recycler_view);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() > 0;
            }
        });
        // The invite screen must show the user's own code once its list loads.
        assertTrue(((TextView) rewards.findViewById(R.id.tv_invite_code)).getText().length() > 0);

        final InvitationCodeActivity entry = Robolectric.buildActivity(InvitationCodeActivity.class).setup().get();
        ((EditText) entry.findViewById(R.id.et_code)).setText("ABC123");
        // A successful submit disables both the button and the code field.
        entry.findViewById(R.id.tv_submit).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !entry.findViewById(R.id.tv_submit).isEnabled();
            }
        });
        assertFalse(entry.findViewById(R.id.et_code).isEnabled());

        // A fresh screen after binding must show the bound code, ABC123, in place of the typed
        // ZZZ999, with submit disabled.
        final InvitationCodeActivity again = Robolectric.buildActivity(InvitationCodeActivity.class).setup().get();
        ((EditText) again.findViewById(R.id.et_code)).setText("ZZZ999");
        again.findViewById(R.id.tv_submit).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !again.findViewById(R.id.tv_submit).isEnabled();
            }
        });
        assertEquals("ABC123", ((EditText) again.findViewById(R.id.et_code)).getText().toString());
    }

    /**
     * The profile's address picker reads the province list the app start loads (the add-address
     * screen is never opened here); the second province's second city picks by the right index.
     */
    @Test
    public void profileAddressPickerSendsTheJoinedAddress() throws Exception {
        // The profile's uid matches the stored user id, so it is the user's own profile and its
        // address row can be edited.
        SpUtils.putString(app, UserPrefs.USER_ID, "self");
        Intent intent = new Intent(app, PersonalDetailsActivity.class).putExtra(PersonalDetailsActivity.UID_EXTRA_KEY, "self");
        final PersonalDetailsActivity activity = Robolectric.buildActivity(PersonalDetailsActivity.class, intent).setup().get();
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for the province list that app start fills, since the picker reads it.
                return !AddressRepository.getInstance().getProvinces().isEmpty();
            }
        });
        activity.findViewById(R.id.ll_address).performClick();
        android.app.Dialog picker = dialogWith(R.id.recycler_province);
        int[] lists = {R.id.recycler_province, R.id.recycler_city, R.id.recycler_county};
        // Rows picked in each list: the second province, the second city, then the first county.
        int[] rows = {1, 1, 0};
        for (int i = 0; i < lists.length; i++) {
            final RecyclerView list = (RecyclerView) picker.findViewById(lists[i]);
            later();
            // Each list is waited for because it fills only after a row in the list before it is
            // tapped.
            await(new Callable<Boolean>() {
                public Boolean call() {
                    return list.getVisibility() == View.VISIBLE && list.getChildCount() > 0;
                }
            });
            // getChildAt counts the laid-out children, so the index matches the position only
            // while the list is not scrolled.
            list.getChildAt(rows[i]).performClick();
        }
        // The first fragment holds the home page with the address row.
        final TextView row = (TextView) activity.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.tv_address);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return row.getText().toString().startsWith("广东省");
            }
        });
        // The parts are joined with two spaces between them.
        assertEquals("广东省  深圳市  南山区", row.getText().toString());
        // The server keeps the address as a JSON string, hence the quotes.
        assertEquals("\"广东省  深圳市  南山区\"", ApiStandIn.get("sq_user.user_info.address"));
    }

    @Test
    public void flowLayoutTextPaddingAttributesPadTheTexts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Sizes in px pass straight through, so the paddings can be compared as exact numbers.
        FlowLayout flow = new FlowLayout(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.fl_textPaddingH, "30px")
                .addAttribute(R.attr.fl_textPaddingV, "20px")
                .build());
        List<SQDollListInfo> dolls = new ArrayList<>();
        SQDollListInfo doll = new SQDollListInfo();
        doll.name = "user";
        dolls.add(doll);
        flow.setItems(false, dolls, new FlowLayout.ItemClickListener() {
            public void onItemClick(int position) {
            }
        });
        // One item gives one child text view, which carries the paddings.
        View text = flow.getChildAt(0);
        assertEquals(30, text.getPaddingLeft());
        assertEquals(30, text.getPaddingRight());
        assertEquals(20, text.getPaddingTop());
        assertEquals(20, text.getPaddingBottom());
    }

    @Test
    public void firstTapOnAnotherUsersAvatarOpensTheImageBrowser() throws Exception {
        SpUtils.putString(app, UserPrefs.USER_ID, "viewer");
        Intent intent = new Intent(app, PersonalDetailsActivity.class).putExtra(PersonalDetailsActivity.UID_EXTRA_KEY, "2");
        final PersonalDetailsActivity activity = Robolectric.buildActivity(PersonalDetailsActivity.class, intent).setup().get();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.getUserInfo() != null;
            }
        });
        // On another user's profile, the first tap on the avatar must open the image browser
        // rather than a picker.
        activity.findViewById(R.id.rl_circle_pic).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertNotNull(browser);
        assertEquals(MNImageBrowserActivity.class.getName(), browser.getComponent().getClassName());
        // The browser's first image must be the user's head_img.
        assertEquals(activity.getUserInfo().head_img, browser.getStringArrayListExtra("IntentKey_ImageList").get(0));
    }

    /** The own profile's home tab: the birthday picker's first day (1 January 1960) confirmed. */
    @Test
    public void ageFromABirthdayCountsToTheCurrentYear() throws Exception {
        SpUtils.putString(app, UserPrefs.USER_ID, "self");
        Intent intent = new Intent(app, PersonalDetailsActivity.class).putExtra(PersonalDetailsActivity.UID_EXTRA_KEY, "self");
        final PersonalDetailsActivity activity = Robolectric.buildActivity(PersonalDetailsActivity.class, intent).setup().get();
        final View home = activity.getSupportFragmentManager().getFragments().get(0).getView();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.getUserInfo() != null;
            }
        });
        // The age row opens a date picker; its StateButton confirms the first day, 1 January 1960.
        home.findViewById(R.id.ll_age).performClick();
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        Views.find(picker.getWindow().getDecorView(), StateButton.class).performClick();
        // A birthday on 1 January has always passed by any day of the year, so the age is simply
        // the current year minus 1960.
        final String age = Calendar.getInstance().get(Calendar.YEAR) - 1960 + "";
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) home.findViewById(R.id.tv_age)).getText().toString().startsWith(age + "岁");
            }
        });
        // The age is sent to the server as a JSON string.
        assertEquals("\"" + age + "\"", ApiStandIn.get("sq_user.user_info.age"));
    }

    @Test
    public void webLinkWithAQueryKeepsItsParametersInTheJump() {
        Activity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Type 3 is appended after the existing query as &type=3, and the whole web address goes
        // into the jump's url parameter.
        SchemeJumpUtils.jumpByType(from, "http://h5.example/page?a=1&b=2", 3);
        Intent jump = shadowOf(from).getNextStartedActivity();
        assertEquals("http://h5.example/page?a=1&b=2&type=3", UrlParser.parseUrl(jump.getData().toString()).getValue("url"));
        // The jump also carries disable_scroll set to 1.
        assertEquals("1", UrlParser.parseUrl(jump.getData().toString()).getValue("disable_scroll"));
    }

    /** A picked photo that is gone before it is read: its compression fails, the loading dialog closes. */
    @Test
    public void avatarThatCannotBeCompressedClosesTheLoadingDialogAndSaysSo() throws Exception {
        SpUtils.putString(app, UserPrefs.USER_ID, "self");
        Intent intent = new Intent(app, PersonalDetailsActivity.class).putExtra(PersonalDetailsActivity.UID_EXTRA_KEY, "self");
        final PersonalDetailsActivity activity = Robolectric.buildActivity(PersonalDetailsActivity.class, intent).setup().get();
        activity.findViewById(R.id.rl_circle_pic).performClick();
        // The photo option must start an ACTION_GET_CONTENT pick.
        dialogWith(R.id.popupwindows_Photo).findViewById(R.id.popupwindows_Photo).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The file is never created, so reading it must fail.
        File gone = new File(app.getCacheDir(), "gone.jpg");
        // The pick result is delivered with the missing file's URI.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(gone)));
        // The loading dialog must be showing as soon as the result arrives, before any looper work
        // runs.
        final android.app.Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !loading.isShowing();
            }
        });
        // When compression fails the loading dialog must close and this failure toast must be
        // shown.
        assertEquals("上传失败", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString());
    }
}
