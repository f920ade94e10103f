/*
 * Once content is ready, reads the qq and phone extras and hides each row whose value is empty. A
 * tap on the QQ row opens its link in a viewer with two query parameters appended. A tap on the
 * phone row shows a call dialog for the chosen number.
 */
package com.ralvato.hlqzww.modular.system.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.base.BaseActivity;
import com.ralvato.hlqzww.common.d.ViewUtils;
import com.ralvato.hlqzww.common.listener.SafeClickListener;
import com.ralvato.hlqzww.modular.system.util.SystemConfig;
import com.ralvato.hlqzww.modular.system.util.SystemSettings;

/**
 * 客服: a QQ link (extra "qq", as the /kefu page link opens it) and a phone call dialog (extra
 * "phone", else the "me" options' customer-service number, SystemConfig.getMeDesc).
 */
public class CustomerServiceActivity extends BaseActivity {

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_service);
    }

    @Override
    protected void onContentReady() {
        final String qq = getIntent().getStringExtra("qq");
        String phoneExtra = getIntent().getStringExtra("phone");
        // A missing or empty phone extra falls back to the configured number; if both are empty,
        // the row stays hidden.
        final String phone = TextUtils.isEmpty(phoneExtra) ? SystemConfig.getMeDesc() : phoneExtra;
        TextView qqView = (TextView) findViewById(R.id.tv_kefu_qq);
        TextView phoneView = (TextView) findViewById(R.id.tv_kefu_phone);
        ViewUtils.setVisible(qqView, !TextUtils.isEmpty(qq));
        ViewUtils.setVisible(phoneView, !TextUtils.isEmpty(phone));
        qqView.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onViewClick(View v) {
                // The parameters are joined with "&", so the qq value is expected to carry a query
                // string already; for example "x?a=1" becomes "x?a=1&version=1&src_type=web".
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qq + "&version=1&src_type=web")));
            }
        });
        phoneView.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onViewClick(View v) {
                SystemSettings.showCallPhoneDialog(CustomerServiceActivity.this, phone);
            }
        });
    }
}
