/*
 * Signs the user in with WeChat or as a guest, and both paths end in the same callback. That
 * callback first reopens the activity whose class name came with the launching intent, if there is
 * one. It then reports RESULT_OK and closes, so a caller that started this screen for a result
 * learns that the login succeeded.
 */
package com.ralvato.hlqzww.modular.user.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.udesk.config.UDialogUtils;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.base.BaseActivity;
import com.ralvato.hlqzww.common.listener.SafeClickListener;
import com.ralvato.hlqzww.common.scheme.util.ChannelUtils;
import com.ralvato.hlqzww.modular.user.api.UserApi;
import com.ralvato.hlqzww.modular.user.bean.LoginPlatform;

/**
 * 登录: WeChat sign-in or guest login; on success it goes back to the activity named by
 * "extra_activity_class_name" (UserPrefs.requireLogin), or to the screen below.
 */
public class LoginActivity extends BaseActivity {
    public static final String EXTRA_ACTIVITY_CLASS_NAME = "extra_activity_class_name";

    private final UserApi.SuccessCallback loginCallback = new UserApi.SuccessCallback() {
        @Override
        public void onDone() {
            String className = getIntent().getStringExtra(EXTRA_ACTIVITY_CLASS_NAME);
            // With no class name, only the result is set and this screen closes, revealing
            // whatever was beneath it.
            if (!TextUtils.isEmpty(className)) {
                Intent intent = new Intent();
                intent.setClassName(LoginActivity.this, className);
                // CLEAR_TOP together with SINGLE_TOP brings an existing instance of that activity
                // forward and removes the screens above it, instead of stacking a new copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
            setResult(RESULT_OK);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        findViewById(R.id.tv_wechat_login).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onViewClick(View v) {
                // A new loading dialog is built on each tap and passed to loginWithPlatform along
                // with the WeChat platform.
                UserApi.loginWithPlatform(UDialogUtils.buildLoadingDialog(LoginActivity.this), LoginActivity.this,
                        LoginPlatform.WEXIN, loginCallback);
            }
        });
        findViewById(R.id.tv_guest_login).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onViewClick(View v) {
                // The guest login passes the identifier from ChannelUtils.getIdentifier and no
                // loading dialog.
                UserApi.guestLogin(LoginActivity.this, ChannelUtils.getIdentifier(LoginActivity.this), loginCallback);
            }
        });
    }
}
