/*
 * Reads display settings out of the start payload held in AppGlobals.appStart, returning fallback
 * values whenever the payload or a field is missing. loadAppStartCache fills that global from the
 * raw JSON saved by SystemApi.fetchAppStart, and only when nothing is loaded yet, so a fresher
 * network result is never replaced by the cache. The getters share no state beyond that global,
 * and most catch exceptions to return their defaults. addTabItem is the one view helper, building
 * a tab cell for a caller-owned layout and list set.
 */
package com.ralvato.hlqzww.modular.system.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.app.AppGlobals;
import com.ralvato.hlqzww.common.util.StringUtils;
import com.ralvato.hlqzww.common.d.LogUtil;
import com.ralvato.hlqzww.common.d.SpUtils;
import com.ralvato.hlqzww.common.d.ViewUtils;
import com.ralvato.hlqzww.modular.system.bean.AppStart;
import com.ralvato.hlqzww.modular.system.bean.BannerBean;
import com.ralvato.hlqzww.modular.system.bean.BottomTabConfig;
import com.ralvato.hlqzww.modular.system.bean.OptionsConfig;
import com.ralvato.hlqzww.modular.system.bean.TopActivityConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统配置工具类
 */
public class SystemConfig {

    /**
     * app启动数据缓存
     */
    public static final String SP_APP_START_KEY = "sp_app_start";

    /**
     * 消息跳转url缓存
     */
    public static final String SP_MESSAGE_URL_KEY = "sp_message_url";

    /**
     * Tab type codes matched against BottomTabConfig.type by getTabName and getTabIndex.
     */
    public static final String TAB_TYPE_HOME = "1";
    public static final String TAB_TYPE_COMMUNITY = "2";
    public static final String TAB_TYPE_RED_ENVELOPE = "3";
    public static final String TAB_TYPE_MINE = "4";
    public static final String TAB_TYPE_5 = "5";
    public static final String TAB_TYPE_0 = "0";

    public static final String TAB_FLAG_1 = "1";
    public static final String TAB_FLAG_2 = "2";
    public static final String TAB_FLAG_4 = "4";

    public static void loadAppStartCache(Context context) {
        try {
            // Skipped when a payload is already present; if the cache is empty, fromJson returns
            // null and the global stays null.
            if (context != null && AppGlobals.appStart == null) {
                String result = SpUtils.getString(context, SP_APP_START_KEY, "");
                Gson gson = new GsonBuilder().create();
                AppGlobals.appStart = gson.fromJson(result, AppStart.class);
            }
        } catch (Exception e) {
            LogUtil.error(e.getMessage());
        }
    }

    public static String getSecondImage() {
        String url = "";
        try {
            // Returns "" when the payload, second_image or its image is missing or empty;
            // getSecondImageUrl follows the same pattern for url.
            if (AppGlobals.appStart != null && AppGlobals.appStart.second_image != null && !TextUtils.isEmpty(AppGlobals.appStart.second_image.image)) {
                url = AppGlobals.appStart.second_image.image;
            }
        } catch (Exception e) {
            LogUtil.error(e.getMessage());
        }
        return url;
    }

    public static String getSecondImageUrl() {
        String url = "";
        try {
            if (AppGlobals.appStart != null && AppGlobals.appStart.second_image != null && !TextUtils.isEmpty(AppGlobals.appStart.second_image.url)) {
                url = AppGlobals.appStart.second_image.url;
            }
        } catch (Exception e) {
            LogUtil.error(e.getMessage());
        }
        return url;
    }

    public static List<BottomTabConfig> getBottomTabs() {
        List<BottomTabConfig> tabs = new ArrayList<>();
        try {
            if (AppGlobals.appStart != null) {
                if (AppGlobals.appStart.app_bottom_menu != null && AppGlobals.appStart.app_bottom_menu.size() > 0) {
                    // Returns the payload's own list, not a copy, so callers that modify it change
                    // AppGlobals.appStart; an absent or empty menu yields a new empty list.
                    tabs = AppGlobals.appStart.app_bottom_menu;
                }
            }
        } catch (Exception e) {
            LogUtil.error(e.getMessage());
        }
        return tabs;
    }

    public static String getTabName(String tabType, String defName) {
        String name = defName;
        try {
            List<BottomTabConfig> tabConfigs = getBottomTabs();
            if (tabConfigs != null && tabConfigs.size() > 0) {
                // 取第一个类型匹配且名称不为空的配置
                for (BottomTabConfig config : tabConfigs) {
                    if (TextUtils.equals(tabType, config.type) && !StringUtils.isEmpty(config.name)) {
                        name = config.name;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // 配置异常时使用默认值
        }
        return name;
    }

    public static String getTabIndex(String tabType, String defIndex) {
        // The result is the 1-based position of the last entry whose type matches. Example: types
        // "1","3","4" with tabType "3" give "2". Because getBottomTabs never returns null,
        // defIndex is used only when the menu is empty; a non-empty menu with no match gives "1".
        String index = "1";
        try {
            List<BottomTabConfig> tabConfigs = getBottomTabs();
            if (tabConfigs != null && tabConfigs.size() > 0) {
                for (int i = 0; i < tabConfigs.size(); i++) {
                    BottomTabConfig config = tabConfigs.get(i);
                    if (TextUtils.equals(tabType, config.type)) {
                        index = (i + 1) + "";
                    }
                }
            } else {
                index = defIndex;
            }
        } catch (Exception e) {
            // 配置异常时使用默认值
        }
        return index;
    }

    /**
     * Each call adds one ImageView and one TextView to tabIvs and tvs, in the same order as the
     * cells in llDynamicTabs, so positions in the lists match tab positions. Zero width with
     * weight 1 splits the row equally among all tabs.
     */
    public static void addTabItem(LinearLayout llDynamicTabs, List<TextView> tvs, List<ImageView> tabIvs, String tabName, String normalImg, int placeholderRes) {
        Context context = llDynamicTabs.getContext();
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        View itemView = LayoutInflater.from(context).inflate(R.layout.common_tab_item, null);
        TextView tvTabName = (TextView) itemView.findViewById(R.id.tab_item_tv);
        ImageView iv = (ImageView) itemView.findViewById(R.id.tab_item_iv);
        tabIvs.add(iv);
        tvs.add(tvTabName);
        ViewUtils.setText(tvTabName, tabName, true);
        ViewUtils.loadImage(normalImg, iv, placeholderRes);
        param.weight = 1.0F;
        llDynamicTabs.addView(itemView, param);
    }

    public static List<BannerBean> getBanners() {
        List<BannerBean> banners = null;
        try {
            // Like getBottomTabs, a present slides list is returned directly, even when empty;
            // otherwise a new empty list.
            if (AppGlobals.appStart != null && AppGlobals.appStart.slides != null) {
                banners = AppGlobals.appStart.slides;
            }
        } catch (Exception e) {
            LogUtil.error(e.getMessage());
        }
        if (banners == null) {
            banners = new ArrayList<>();
        }
        return banners;
    }

    /**
     * 获取配置的me_options
     */
    public static List<OptionsConfig> getMeOptions() {
        List<OptionsConfig> meOptions = new ArrayList<>();
        try {
            if (AppGlobals.appStart != null) {
                if (AppGlobals.appStart.me_options != null && AppGlobals.appStart.me_options.size() > 0) {
                    meOptions = AppGlobals.appStart.me_options;
                }
            }
        } catch (Exception e) {
            // 配置异常时返回空列表
        }
        return meOptions;
    }

    /**
     * 获取配置的me_options中type为1的描述
     */
    public static String getMeDesc() {
        String desc = "";
        try {
            List<OptionsConfig> configs = getMeOptions();
            for (OptionsConfig config : configs) {
                // No break, so the last option of type "1" wins; if its desc is null the final
                // check turns it into "".
                desc = (TextUtils.equals("1", config.type)) ? config.desc : desc;
            }
        } catch (Exception e) {
            // 配置异常时返回空字符串
        }

        return TextUtils.isEmpty(desc) ? "" : desc;
    }

    public static boolean isAndroidCheckPassed() {
        boolean passed = true;
        // Passes when the flag is absent or empty; when set, only "0" passes. Example: "1" gives
        // false.
        if (AppGlobals.appStart != null && !TextUtils.isEmpty(AppGlobals.appStart.android_in_check)) {
            passed = TextUtils.equals("0", AppGlobals.appStart.android_in_check);
        }
        return passed;
    }

    public static List<TopActivityConfig> getTopActivityConfigs() {
        List<TopActivityConfig> configs = null;
        // An empty app_top_button list is treated like a missing one and replaced with a new empty
        // list.
        if (AppGlobals.appStart != null && AppGlobals.appStart.app_top_button != null && AppGlobals.appStart.app_top_button.size() > 0) {
            configs = AppGlobals.appStart.app_top_button;
        }
        if (configs == null) {
            configs = new ArrayList<>();
        }
        return configs;
    }

    public static String getRedPacketRobRule() {
        String ruleUrl = "";
        if (AppGlobals.appStart != null) {
            if (AppGlobals.appStart.red_packet != null && !TextUtils.isEmpty(AppGlobals.appStart.red_packet.red_packet_rob_rule)) {
                ruleUrl = AppGlobals.appStart.red_packet.red_packet_rob_rule;
            }
        }
        return ruleUrl;
    }

    /**
     * 是否为ui改造版本
     */
    public static boolean isUiChanged() {
        // Only the exact value "1" means the changed UI; no payload means false.
        if (AppGlobals.appStart != null) {
            return TextUtils.equals(AppGlobals.appStart.change_ui, "1");
        } else {
            return false;
        }
    }
}
