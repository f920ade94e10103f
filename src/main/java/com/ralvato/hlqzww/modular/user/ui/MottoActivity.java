/*
 * Reuses the single-field editor for the motto: it prefills the text from saved preferences and
 * sends it in a different updateUserInfo slot.
 */
package com.ralvato.hlqzww.modular.user.ui;

import com.ralvato.hlqzww.common.d.SpUtils;
import com.ralvato.hlqzww.modular.community.api.CommunityApi;
import com.ralvato.hlqzww.modular.user.utils.UserPrefs;

/**
 * 座右铭: edits the motto (shown from "sp_motto"); an empty text clears it ("empty" for the API).
 */
public class MottoActivity extends NicknameChangeActivity {

    @Override
    protected void onContentReady() {
        super.onContentReady();
        contentEdit.setText(SpUtils.getString(this, UserPrefs.MOTTO, ""));
    }

    @Override
    protected void save(String text) {
        // Unlike the nickname, an empty motto is still sent, as "empty", so that it can be
        // cleared.
        CommunityApi.updateUserInfo(this, "", "", "", "", "", "", "", text.length() == 0 ? "empty" : text, "", "", savedCallback());
    }
}
