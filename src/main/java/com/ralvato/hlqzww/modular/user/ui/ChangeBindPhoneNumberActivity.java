/*
 * Keeps the bind screen's fields and its code request, still sent with type "1", and swaps only
 * submit to send a change request with type "2".
 */
package com.ralvato.hlqzww.modular.user.ui;

import com.ralvato.hlqzww.common.web.api.ApiCallback;
import com.ralvato.hlqzww.modular.grabdoll.api.GrabDollApi;

/**
 * 修改绑定手机号: as binding, but replaces the bound number.
 */
public class ChangeBindPhoneNumberActivity extends BindPhoneNumberActivity {

    @Override
    protected void submit(String phone, String code, ApiCallback<String> callback) {
        GrabDollApi.changeMobile(this, phone, code, System.currentTimeMillis() / 1000 + "", "2", callback);
    }
}
