/*
 * Two buttons drive the flow: the code button sends the trimmed number to request a code, and the
 * bind button sends the number and code through submit, which subclasses override to change the
 * request. Only a success stores the number and closes the screen. A failure shows the server
 * message as a toast. Empty fields make either button do nothing, with no prompt.
 */
package com.ralvato.hlqzww.modular.user.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.base.BaseActivity;
import com.ralvato.hlqzww.common.d.SpUtils;
import com.ralvato.hlqzww.common.listener.SafeClickListener;
import com.ralvato.hlqzww.common.web.api.ApiCallback;
import com.ralvato.hlqzww.common.widget.toast.ToastUtils;
import com.ralvato.hlqzww.modular.grabdoll.api.GrabDollApi;
import com.ralvato.hlqzww.modular.user.utils.UserPrefs;

/**
 * 绑定手机号: asks a code for the number, then binds it; once bound the number is kept under
 * UserPrefs.MOBILE, where the mine page reads it.
 */
public class BindPhoneNumberActivity extends BaseActivity {
    /**
     * Looked up in onContentReady; the click handlers read them at tap time.
     */
    private EditText phoneEdit;
    private EditText codeEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        codeEdit = (EditText) findViewById(R.id.et_code);
        findViewById(R.id.tv_get_code).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onViewClick(View v) {
                String phone = phoneEdit.getText().toString().trim();
                // An empty number sends no request and gives no feedback.
                if (phone.length() == 0) {
                    return;
                }
                // Sends the current time in seconds and type "1"; only onFailure is overridden
                // here, so a sent code shows no sign on this screen.
                GrabDollApi.getMobileCode(BindPhoneNumberActivity.this, phone, time(), "1", new ApiCallback<String>() {
                    @Override
                    public void onFailure(Context context, String code, String msg) {
                        ToastUtils.showSimpleToast(msg);
                    }
                });
            }
        });
        findViewById(R.id.tv_bind).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onViewClick(View v) {
                // Final so that the success callback stores the exact number that was submitted.
                final String phone = phoneEdit.getText().toString().trim();
                String code = codeEdit.getText().toString().trim();
                if (phone.length() == 0 || code.length() == 0) {
                    return;
                }
                submit(phone, code, new ApiCallback<String>() {
                    @Override
                    public void onSuccess(Context context, String data) {
                        // Saved only after the server accepts it, so a failed bind leaves the
                        // stored number as it was.
                        SpUtils.putString(context, UserPrefs.MOBILE, phone);
                        finish();
                    }

                    @Override
                    public void onFailure(Context context, String code, String msg) {
                        ToastUtils.showSimpleToast(msg);
                    }
                });
            }
        });
    }

    /** Binds the number; the change screen replaces the bound one instead. */
    protected void submit(String phone, String code, ApiCallback<String> callback) {
        // Binding uses type "1", the same type as the code request.
        GrabDollApi.bindMobile(this, phone, code, time(), "1", callback);
    }

    private static String time() {
        // Whole seconds since the epoch as a decimal string; for example, 1500000000123 ms gives
        // "1500000000".
        return System.currentTimeMillis() / 1000 + "";
    }
}
