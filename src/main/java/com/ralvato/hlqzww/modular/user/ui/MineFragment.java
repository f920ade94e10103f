/*
 * Builds the profile tab once and refills it from UserInfoHelper each time the tab becomes
 * visible. The inflated view is kept in rootView and reused whenever the view is created again, so
 * its click listeners are wired only once. The login button and the portrait go through
 * UserPrefs.requireLogin with MainTabActivity as the screen to return to, and the portrait then
 * opens the user's own personal page. refresh() is the one place that loads the header, the invite
 * code, the message dot and the option rows. It runs on every resume and after an account switch.
 */
package com.ralvato.hlqzww.modular.user.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvato.hlqzww.MainTabActivity;
import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.base.BaseFragment;
import com.ralvato.hlqzww.common.listener.SafeClickListener;
import com.ralvato.hlqzww.common.widget.statebutton.StateButton;
import com.ralvato.hlqzww.modular.user.callback.Callback;
import com.ralvato.hlqzww.modular.user.utils.UserInfoHelper;
import com.ralvato.hlqzww.modular.user.utils.UserPrefs;

/**
 * 我的: the account header, invite code, message dot and the option rows of the app-start
 * config, all filled by UserInfoHelper; the header opens the own page, the VIP badge the VIP club,
 * the switch entry the account (vest) dialog.
 */
public class MineFragment extends BaseFragment {
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Later calls return the cached view as it is, without inflating again or adding listeners
        // again.
        if (rootView == null) {
            // Inflated with no parent, so no layout params from the container are applied.
            rootView = inflater.inflate(R.layout.fragment_mine, null);
            rootView.findViewById(R.id.sb_login).setOnClickListener(new SafeClickListener() {
                @Override
                protected void onViewClick(View v) {
                    // Passes only the return target, with no follow-up action.
                    UserPrefs.requireLogin(v.getContext(), MainTabActivity.class.getName(), null);
                }
            });
            rootView.findViewById(R.id.iv_portrait).setOnClickListener(new SafeClickListener() {
                @Override
                protected void onViewClick(final View v) {
                    // The page is opened inside the callback, so the user id is read from
                    // UserPrefs when the callback runs, not at tap time.
                    UserPrefs.requireLogin(v.getContext(), MainTabActivity.class.getName(), new Callback() {
                        @Override
                        public void onDone() {
                            Intent intent = new Intent(v.getContext(), PersonalDetailsActivity.class);
                            intent.putExtra(PersonalDetailsActivity.UID_EXTRA_KEY, UserPrefs.getUserId(v.getContext()));
                            startActivity(intent);
                        }
                    });
                }
            });
            rootView.findViewById(R.id.iv_vip_status).setOnClickListener(new SafeClickListener() {
                @Override
                protected void onViewClick(View v) {
                    // Unlike the portrait, the VIP club is opened without a login check here.
                    startActivity(new Intent(v.getContext(), VIPClubActivity.class));
                }
            });
            rootView.findViewById(R.id.tv_switch_account).setOnClickListener(new SafeClickListener() {
                @Override
                protected void onViewClick(View v) {
                    // After a successful account switch, refresh() reloads every section for the
                    // new account.
                    UserInfoHelper.showVestDialog(getActivity(), new UserInfoHelper.LoginSuccessCallback() {
                        @Override
                        public void onSuccess() {
                            refresh();
                        }
                    });
                }
            });
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume picks up changes made elsewhere while this tab was hidden.
        refresh();
    }

    private void refresh() {
        // Skips the work when the view isn't built yet or the fragment has no activity, since
        // every loader below needs both.
        if (rootView == null || getActivity() == null) {
            return;
        }
        // The header views are looked up again on each refresh and passed together to one loader.
        UserInfoHelper.loadUserInfo(getActivity(), (TextView) rootView.findViewById(R.id.tv_local_tip),
                (StateButton) rootView.findViewById(R.id.sb_login), (TextView) rootView.findViewById(R.id.tv_name),
                (TextView) rootView.findViewById(R.id.tv_price), (TextView) rootView.findViewById(R.id.tv_grab),
                (TextView) rootView.findViewById(R.id.tv_recharge), (ImageView) rootView.findViewById(R.id.iv_portrait),
                (ImageView) rootView.findViewById(R.id.iv_club), (ImageView) rootView.findViewById(R.id.iv_vip_status));
        // The invite code, the message dot and the option rows each load separately into their own
        // views.
        UserInfoHelper.loadInviteCode(getActivity(), (TextView) rootView.findViewById(R.id.tv_invite_code));
        UserInfoHelper.loadMessageStatus(getActivity(), rootView.findViewById(R.id.iv_msg_status));
        UserInfoHelper.updateOptions(getActivity(), (LinearLayout) rootView.findViewById(R.id.ll_options));
    }
}
