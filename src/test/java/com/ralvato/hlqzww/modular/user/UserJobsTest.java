package com.ralvato.hlqzww.modular.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvato.hlqzww.MainTabActivity;
import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.d.SpUtils;
import com.ralvato.hlqzww.modular.system.startup.SystemApi;
import com.ralvato.hlqzww.modular.system.util.SystemConfig;
import com.ralvato.hlqzww.modular.user.ui.BindPhoneNumberActivity;
import com.ralvato.hlqzww.modular.user.ui.ChangeBindPhoneNumberActivity;
import com.ralvato.hlqzww.modular.user.ui.InvitationCodeActivity;
import com.ralvato.hlqzww.modular.user.ui.InviteRewardsActivity;
import com.ralvato.hlqzww.modular.user.ui.PersonalDetailsActivity;
import com.ralvato.hlqzww.modular.user.ui.LoginActivity;
import com.ralvato.hlqzww.modular.user.ui.MineFragment;
import com.ralvato.hlqzww.modular.user.ui.VIPClubActivity;
import com.ralvato.hlqzww.modular.user.utils.UserPrefs;
import com.ralvato.hlqzww.testsupport.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Issue 11's jobs through the user screens against the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {
    private Context app;

    @Before
    public void setUp() {
        StandIn.start();
        app = RuntimeEnvironment.getApplication();
        SystemConfig.loadAppStartCache(app);
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the next tap through SafeClickListener's debounce. */
    private static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void guardedActionOpensLoginAndGuestLoginReturns() throws Exception {
        final Activity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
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
        assertTrue(UserPrefs.isLoggedIn(app));
        assertEquals("standin-token", UserPrefs.getUserToken(app));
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
        assertFalse(UserPrefs.getUserId(app).isEmpty());
        assertFalse(UserPrefs.getOpenId(app).isEmpty());
    }

    private View showMine() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final MineFragment mine = new MineFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mine).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return mine.getView();
    }

    @Test
    public void bindPhoneStoresTheNumberAndChangeReplacesIt() throws Exception {
        final BindPhoneNumberActivity bind = Robolectric.buildActivity(BindPhoneNumberActivity.class).setup().get();
        ((EditText) bind.findViewById(R.id.et_phone)).setText("13912345678");
        bind.findViewById(R.id.tv_get_code).performClick();
        ((EditText) bind.findViewById(R.id.et_code)).setText("1234");
        later();
        bind.findViewById(R.id.tv_bind).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return bind.isFinishing();
            }
        });
        assertEquals("13912345678", UserPrefs.getMobile(app));

        final ChangeBindPhoneNumberActivity change = Robolectric.buildActivity(ChangeBindPhoneNumberActivity.class).setup().get();
        ((EditText) change.findViewById(R.id.et_phone)).setText("13700000000");
        ((EditText) change.findViewById(R.id.et_code)).setText("1234");
        change.findViewById(R.id.tv_bind).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return change.isFinishing();
            }
        });
        assertEquals("13700000000", UserPrefs.getMobile(app));
    }

    @Test
    public void vipClubListsBenefitsAndClaimsOne() throws Exception {
        SpUtils.putString(app, UserPrefs.LEVEL_NAME, "VIP3");
        final VIPClubActivity activity = Robolectric.buildActivity(VIPClubActivity.class).setup().get();
        final LinearLayout row = (LinearLayout) ((android.view.ViewGroup) activity.findViewById(R.id.hlv_permissions)).getChildAt(0);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return row.getChildCount() > 0;
            }
        });
        assertTrue(row.getChildCount() > 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_vip_level).getVisibility());
        activity.receiveInterest("2", "2");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertNotNull(ShadowToast.getLatestToast());
    }
    @Test
    public void profileFollowsAndUnfollowsAnotherUser() throws Exception {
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
        final String loaded = activity.getUserInfo().fans_num;
        assertEquals(loaded, fans.getText().toString());
        activity.findViewById(R.id.tv_attention).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !loaded.equals(fans.getText().toString());
            }
        });
        assertEquals(Integer.parseInt(loaded) + 1 + "", fans.getText().toString());
        later();
        activity.findViewById(R.id.tv_attention).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return loaded.equals(fans.getText().toString());
            }
        });
        assertEquals(loaded, fans.getText().toString());
    }

    @Test
    public void vestDialogSwitchesAccount() throws Exception {
        SpUtils.putString(app, UserPrefs.USER_ID, "old");
        SpUtils.putString(app, UserPrefs.USER_TOKEN, "old");
        final View mine = showMine();
        mine.findViewById(R.id.tv_switch_account).performClick();
        final android.widget.ListView vests = (android.widget.ListView) ShadowDialog.getLatestDialog().findViewById(R.id.vest_list_view);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return vests.getAdapter().getCount() > 0;
            }
        });
        View row = vests.getAdapter().getView(0, null, vests);
        later();
        row.findViewById(R.id.vest_switch_sb).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !"old".equals(UserPrefs.getUserToken(app));
            }
        });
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
        assertTrue(((TextView) rewards.findViewById(R.id.tv_invite_code)).getText().length() > 0);

        final InvitationCodeActivity entry = Robolectric.buildActivity(InvitationCodeActivity.class).setup().get();
        ((EditText) entry.findViewById(R.id.et_code)).setText("ABC123");
        entry.findViewById(R.id.tv_submit).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !entry.findViewById(R.id.tv_submit).isEnabled();
            }
        });
        assertFalse(entry.findViewById(R.id.et_code).isEnabled());
    }
}
