package com.ralvato.hlqzww.modular.user.ui;

/**
 * The bind-phone screen as the scheme route "bind_phone" opens it (from a web page).
 */
public class BindMobileSchemeActivity extends BindPhoneNumberActivity {
}
