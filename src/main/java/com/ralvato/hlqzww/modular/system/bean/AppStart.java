/*
 * Holds the app-start config as public fields with no logic of its own: flags and amounts as
 * strings; lists of slides, bottom tabs, top buttons and me-page options; and small nested holders
 * for the second image, the red-packet rule and the socket addresses.
 */
package com.ralvato.hlqzww.modular.system.bean;

import com.ralvato.hlqzww.common.base.BaseModel;
import com.ralvato.hlqzww.modular.grabdoll.bean.MoneyListBean;

import java.util.List;

/**
 * The app-start config (api/system/appstart), cached as "sp_app_start".
 */
public class AppStart extends BaseModel {

    /**
     * Flags and amounts are strings rather than booleans or numbers, so callers compare or parse
     * the text themselves.
     */
    public String checkSinglePointLogin;
    public String android_in_check;
    public String change_ui;
    public String freight_money;
    public String binding_mobile_money;
    public String user_flag;
    public List<String> sign_count;
    public List<MoneyListBean> cash_money;
    public List<BannerBean> slides;
    public List<BottomTabConfig> app_bottom_menu;
    public List<TopActivityConfig> app_top_button;
    public List<OptionsConfig> me_options;
    public SecondImage second_image;
    public RedPacket red_packet;
    /**
     * SplashActivity connects the lobby socket only after this config has loaded successfully.
     */
    public Socket socket;

    public static class SecondImage extends BaseModel {
        public String image;
        public String url;
    }

    public static class RedPacket extends BaseModel {
        public String red_packet_rob_rule;
    }

    /** Socket addresses (host:port); "game" is the lobby socket. */
    public static class Socket extends BaseModel {
        public String game;
    }
}
