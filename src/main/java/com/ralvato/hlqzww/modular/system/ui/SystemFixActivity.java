/*
 * Inflates the notice layout, then fetches the notice and fills the title and content views when
 * it arrives. If the result is null, the views keep whatever the layout shows.
 */
package com.ralvato.hlqzww.modular.system.ui;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.base.BaseActivity;
import com.ralvato.hlqzww.common.d.ViewUtils;
import com.ralvato.hlqzww.common.web.api.ApiCallback;
import com.ralvato.hlqzww.modular.system.bean.SystemFixEntity;
import com.ralvato.hlqzww.modular.system.startup.SystemApi;

/**
 * 系统维护: shows the server's maintenance notice (SystemApi.fetchMaintenance).
 */
public class SystemFixActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_fix);
        // These are final so that the callback can still reach the views after onCreate has
        // returned.
        final TextView title = (TextView) findViewById(R.id.tv_title);
        final TextView content = (TextView) findViewById(R.id.tv_content);
        SystemApi.fetchMaintenance(this, new ApiCallback<SystemFixEntity>() {
            @Override
            public void onSuccess(Context context, SystemFixEntity entity) {
                // A null entity leaves both views untouched instead of blanking them.
                if (entity != null) {
                    ViewUtils.setText(title, entity.title);
                    ViewUtils.setText(content, entity.content);
                }
            }
        });
    }
}
