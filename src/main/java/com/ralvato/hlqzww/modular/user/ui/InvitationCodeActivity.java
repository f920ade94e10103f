/*
 * Takes a friend's invite code, asks the server whether one was already entered, and only then
 * submits it. The click handler runs two calls in sequence: the check comes first, and the
 * submission is made inside its success callback, so a code is never sent before the check
 * answers. Either path ends with the field and the submit button disabled, which keeps the screen
 * from sending a code again.
 */
package com.ralvato.hlqzww.modular.user.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.base.BaseActivity;
import com.ralvato.hlqzww.common.listener.SafeClickListener;
import com.ralvato.hlqzww.common.web.api.ApiCallback;
import com.ralvato.hlqzww.common.widget.toast.ToastUtils;
import com.ralvato.hlqzww.modular.grabdoll.api.GrabDollApi;
import com.ralvato.hlqzww.modular.grabdoll.bean.IsSubmitEntity;

/**
 * 输入邀请码: sends a friend's invite code once; the server's isSubmit answer ("1" = a code was
 * already entered, with that code) blocks a second one.
 */
public class InvitationCodeActivity extends BaseActivity {
    private EditText codeEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_code);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        codeEdit = (EditText) findViewById(R.id.et_code);
        findViewById(R.id.tv_submit).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onViewClick(View v) {
                // Trimmed so that a code made only of spaces counts as empty and is not sent.
                final String code = codeEdit.getText().toString().trim();
                if (code.length() == 0) {
                    return;
                }
                GrabDollApi.checkInviteSubmitted(InvitationCodeActivity.this, new ApiCallback<IsSubmitEntity>() {
                    @Override
                    public void onSuccess(Context context, IsSubmitEntity state) {
                        // A null answer, or any invite value other than "1", falls through to
                        // submitting. For example, invite "0" submits the typed code.
                        if (state != null && TextUtils.equals("1", state.invite)) {
                            showSubmitted(state);
                            return;
                        }
                        // Sends the code captured at click time, so edits made to the field while
                        // the check runs are not used.
                        GrabDollApi.handleInviteCode(context, code, "1", new ApiCallback<IsSubmitEntity>() {
                            @Override
                            public void onSuccess(Context context, IsSubmitEntity result) {
                                // Locks the form after a successful submission, the same way
                                // showSubmitted does for an earlier one.
                                codeEdit.setEnabled(false);
                                findViewById(R.id.tv_submit).setEnabled(false);
                            }

                            @Override
                            public void onFailure(Context context, String errCode, String msg) {
                                ToastUtils.showSimpleToast(msg);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Shows the code the server remembers, if it has one, and locks the form. An empty stored code
     * leaves the typed text in place.
     */
    private void showSubmitted(IsSubmitEntity state) {
        if (!TextUtils.isEmpty(state.invite_code)) {
            codeEdit.setText(state.invite_code);
        }
        codeEdit.setEnabled(false);
        findViewById(R.id.tv_submit).setEnabled(false);
    }
}
