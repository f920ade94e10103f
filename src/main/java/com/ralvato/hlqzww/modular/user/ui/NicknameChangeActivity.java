/*
 * Edits a single profile text with a save button. Subclasses reuse the layout and the click
 * handling and override only save(). The button trims the text and passes it to save(), which
 * sends it through updateUserInfo. savedCallback() then decides whether the screen closes.
 */
package com.ralvato.hlqzww.modular.user.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.base.BaseActivity;
import com.ralvato.hlqzww.common.listener.SafeClickListener;
import com.ralvato.hlqzww.common.web.api.ApiCallback;
import com.ralvato.hlqzww.common.widget.toast.ToastUtils;
import com.ralvato.hlqzww.modular.community.api.CommunityApi;

/**
 * 修改昵称: edits one profile field and saves it with CommunityApi.updateUserInfo; closes once
 * saved. Subclasses save another field.
 */
public class NicknameChangeActivity extends BaseActivity {
    /**
     * Protected so that subclasses can prefill it once onContentReady has run.
     */
    protected EditText contentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_field);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        contentEdit = (EditText) findViewById(R.id.et_content);
        findViewById(R.id.tv_save).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onViewClick(View v) {
                save(contentEdit.getText().toString().trim());
            }
        });
    }

    protected void save(String text) {
        // An empty nickname is not sent at all, so the tap has no effect.
        if (text.length() == 0) {
            return;
        }
        // The text goes in the second string argument, and every other slot is empty.
        CommunityApi.updateUserInfo(this, "", text, "", "", "", "", "", "", "", "", savedCallback());
    }

    /**
     * Shared with subclasses. Success closes the screen, while failure keeps it open and shows the
     * server message.
     */
    protected ApiCallback<String> savedCallback() {
        return new ApiCallback<String>() {
            @Override
            public void onSuccess(Context context, String data) {
                finish();
            }

            @Override
            public void onFailure(Context context, String code, String msg) {
                ToastUtils.showSimpleToast(msg);
            }
        };
    }
}
