/*
 * Names the stored preference keys for the signed-in user's profile, share data, location and
 * onboarding flags, and reads them through SpUtils with string fallbacks. isLoggedIn treats a
 * stored user id plus token as a session, and requireLogin uses that test to either run a callback
 * or open LoginActivity. saveUserInfo and clearUserInfo write or remove keys first and then
 * rebuild ApiConfig.headers. clearUserInfo removes only account-bound keys, so device, location
 * and guide keys survive a logout.
 */
package com.ralvato.hlqzww.modular.user.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ralvato.hlqzww.common.d.SpUtils;
import com.ralvato.hlqzww.common.scheme.util.ChannelUtils;
import com.ralvato.hlqzww.common.web.api.ApiConfig;
import com.ralvato.hlqzww.modular.user.callback.Callback;
import com.ralvato.hlqzww.modular.user.ui.LoginActivity;
import com.ralvato.hlqzww.thirdparty.ThirdPartyServices;

/**
 *
 * 保存用户信息的键
 *
 */
public class UserPrefs {

    /**
     * Level and packet keys. All four are removed by clearUserInfo, and their getters return an
     * empty string when unset.
     */
    public static final String  LEVEL_ICON    = "sp_level_icon";
    public static final String  NEXT_LEVEL_NAME    = "sp_next_level_name";
    public static final String  ROB_PACKET_NUM    = "sp_rob_packet_num";

    /**
     * The guide step flags and IS_HAS_REG_USER are not removed by clearUserInfo, so they persist
     * across accounts on the device.
     */
    public static final String NEWBIE_GUIDE_STEP_DIALOG_NEED_DO="sp_newbie_guide_step_dialog_need_do";;
    public static final String NEWBIE_GUIDE_STEP_ONE_NEED_DO="sp_newbie_guide_step_one_need_do";
    public static final String NEWBIE_GUIDE_STEP_TWO_NEED_DO="sp_newbie_guide_step_two_need_do";
    public static final String NEWBIE_GUIDE_STEP_FOUR_NEED_DO="sp_newbie_guide_step_four_need_do";
    public static final String IS_HAS_REG_USER="sp_is_has_reg_user";//是否有注册用户

    /**
     * Each share key has a getter below and is removed on logout.
     */
    public static final String SHARE_CONTENT="sp_share_content";
    public static final String SHARE_ICON="sp_share_icon";
    public static final String SHARE_REWARD="sp_share_reward";
    public static final String SHARE_TITLE="sp_share_title";
    public static final String SHARE_URL="sp_share_url";

    /**
     * A second set of share keys kept apart from the SHARE_* set, with matching getters.
     * clearUserInfo removes both sets.
     */
    public static final String UNCACHE_SHARE_CONTENT="sp_uncache_share_content";
    public static final String UNCACHE_SHARE_ICON="sp_uncache_share_icon";
    public static final String UNCACHE_SHARE_REWARD="sp_uncache_share_reward";
    public static final String UNCACHE_SHARE_TITLE="sp_uncache_share_title";
    public static final String UNCACHE_SHARE_URL="sp_uncache_share_url";

    /**
     * Device id and identifier token are not touched by clearUserInfo, so unlike USER_TOKEN they
     * outlive a logout.
     */
    public static final String DEVICE_ID= "sp_device_id";
    public static final String IDENTIFIER_TOKEN= "sp_identifier_token";
    public static final String USER_TOKEN= "sp_user_token";
    /**
     * These user keys carry no sp_ prefix. USER_MOBILE and the later MOBILE are separate keys, and
     * both are removed on logout.
     */
    public static final String USER_ID= "user_id";
    public static final String USER_NAME= "user_name";
    public static final String USER_MOBILE = "user_mobile";
    public static final String USER_PORTRAIT= "user_portrait";
    public static final String OPEN_ID= "sp_open_id";
    public static final String ORI_PORTRAIT= "sp_ori_portrait";
    public static final String IS_NEW_USER= "sp_is_new_user";
    public static final String USER_GENDER= "user_gender";
    /**
     * Location keys are stored as strings and kept through clearUserInfo, so the last location
     * remains after logout.
     */
    public static final String LONGITUDE= "sp_longitude";
    public static final String LATITUDE= "sp_latitude";
    public static final String PROVINCE= "sp_province";
    public static final String CITY= "sp_city";
    public static final String DISTRICT= "sp_district";
    public static final String USER_AMOUNT = "user_amount";

    /**
     * MOBILE, GRAB_NUM and AMOUNT are read as strings that default to empty, so callers that parse
     * them as numbers must handle an empty value.
     */
    public static final String MOBILE = "sp_mobile";
    public static final String GRAB_NUM = "sp_grab_num";
    public static final String AMOUNT = "sp_amount";
    public static final String EMPTY_KEY = "";

    public static final String MOTTO = "sp_motto";
    /**
     * These three keys have no getter here and survive clearUserInfo.
     */
    public static final String IS_NEED_DIALOG="is_need_dialog";
    public static final String HAS_SEE_NEED_KNOW="sp_has_see_need_know";
    public static final String SEND_RED_PACKAGE_RULE_SHOW_COUNT = "sp_send_red_package_rule_show_count";//红包规则显示次数

    public static final String LEVEL_NAME= "sp_level_name";

    /**
     * Each getter reads a string with a fixed fallback. Most fall back to an empty string, so an
     * unset key and a stored empty value look the same to callers.
     */
    public static String getUncacheShareContent(Context context) {
        return SpUtils.getString(context, UNCACHE_SHARE_CONTENT,"");
    }

    public static String getUncacheShareIcon(Context context) {
        return SpUtils.getString(context, UNCACHE_SHARE_ICON,"");
    }

    public static String getUncacheShareReward(Context context) {
        return SpUtils.getString(context, UNCACHE_SHARE_REWARD,"");
    }

    public static String getUncacheShareTitle(Context context) {
        return SpUtils.getString(context, UNCACHE_SHARE_TITLE,"");
    }

    public static String getUncacheShareUrl(Context context) {
        return SpUtils.getString(context, UNCACHE_SHARE_URL,"");
    }

    public static String getShareContent(Context context) {
        return SpUtils.getString(context, SHARE_CONTENT,"");
    }

    public static String getShareIcon(Context context) {
        return SpUtils.getString(context, SHARE_ICON,"");
    }

    public static String getShareReward(Context context) {
        return SpUtils.getString(context, SHARE_REWARD,"");
    }

    public static String getShareTitle(Context context) {
        return SpUtils.getString(context, SHARE_TITLE,"");
    }

    public static String getShareUrl(Context context) {
        return SpUtils.getString(context, SHARE_URL,"");
    }


    public static String getUserAmount(Context context) {
        // Falls back to "0" rather than empty, so after logout callers receive "0".
        return SpUtils.getString(context, USER_AMOUNT,"0");
    }

    public static String getUserGender(Context context) {
        // Falls back to "1", which is also what callers see once clearUserInfo has removed
        // USER_GENDER.
        return SpUtils.getString(context, USER_GENDER,"1");
    }

    /**
     * 获取openId
     */
    public static String getOpenId(Context context) {
        return SpUtils.getString(context, OPEN_ID,"");
    }

    /**
     * 获取oriPortrait
     */
    public static String getOriPortrait(Context context) {
        return SpUtils.getString(context, ORI_PORTRAIT,"");
    }

    /**
     * 获取longitude
     */
    public static String getLongitude(Context context) {
        return SpUtils.getString(context, LONGITUDE,"");
    }
    /**
     * 获取latitude
     */
    public static String getLatitude(Context context) {
        return SpUtils.getString(context, LATITUDE,"");
    }
    /**
     * 获取province
     */
    public static String getProvince(Context context) {
        return SpUtils.getString(context, PROVINCE,"");
    }
    /**
     * 获取city
     */
    public static String getCity(Context context) {
        return SpUtils.getString(context, CITY,"");
    }
    /**
     * 获取district
     */
    public static String getDistrict(Context context) {
        return SpUtils.getString(context, DISTRICT,"");
    }

    /**
     * 获取用户ID
     */
    public static String getUserId(Context context) {
        return SpUtils.getString(context, USER_ID,"");
    }

    /**
     * 获得用户Token
     */
    public static String getUserToken(Context context) {
        return SpUtils.getString(context, USER_TOKEN,"");
    }

    /**
     * 获取昵称
     */
    public static String getUserName(Context context) {
        return SpUtils.getString(context, USER_NAME,"");
    }

    /**
     * 获取个人头像
     */
    public static String getUserPortrait(Context context) {
        return SpUtils.getString(context, USER_PORTRAIT,"");
    }

    /**
     * 获取mobile
     */
    public static String getMobile(Context context) {
        return SpUtils.getString(context, MOBILE,"");
    }

    /**
     * 获取grab_num
     */
    public static String getGrabNum(Context context) {
        return SpUtils.getString(context, GRAB_NUM,"");
    }
    /**
     * 获取amount
     */
    public static String getAmount(Context context) {
        return SpUtils.getString(context, AMOUNT,"");
    }

    /**
     * 获取空键对应的值
     */
    public static String getBlankValue(Context context) {
        return SpUtils.getString(context, EMPTY_KEY,"");
    }



    /**
     * 判断是否已登录：只要有USER_ID和TOKEN就认为已登录
     */
    public static boolean isLoggedIn(Context context) {
        // Only checks that both strings are non-empty, not that the token is still accepted. For
        // example, id 42 with no stored token gives false. After clearUserInfo both are gone, so
        // this returns false.
        return !TextUtils.isEmpty(getUserId(context)) && !TextUtils.isEmpty(getUserToken(context));
    }

    /**
     *  获取等级名称
     */
    public static String getLevelName(Context context) {
        return SpUtils.getString(context, LEVEL_NAME,"");
    }
    /**
     *  获取等级icon
     */
    public static String getLevelIcon(Context context) {
        return SpUtils.getString(context, LEVEL_ICON,"");
    }
    /**
     *   获取下一个等级名称
     */
    public static String getNextLevelName(Context context) {
        return SpUtils.getString(context, NEXT_LEVEL_NAME,"");
    }
    /**
     *  获取抢到的红包数量
     */
    public static String getRobPacketNum(Context context) {
        return SpUtils.getString(context, ROB_PACKET_NUM,"");
    }

    /**
     * 已登录时执行回调，否则跳转登录界面
     *
     * @param className 传给登录页的Activity类名，可为空
     */
    public static void requireLogin(Context context, String className, Callback callback) {
        // The callback runs only when already logged in. After a login started here, nothing in
        // this method calls it. A non-empty class name is passed to LoginActivity under
        // extra_activity_class_name.
        if (isLoggedIn(context)) {
            if (callback != null) {
                callback.onDone();
            }
        } else {
            Intent intent = new Intent(context, LoginActivity.class);
            if (!TextUtils.isEmpty(className)) {
                intent.putExtra("extra_activity_class_name", className);
            }
            context.startActivity(intent);
        }
    }

    /**
     * 保存用户昵称和头像
     */
    public static void saveUserInfo(Context context, String userName, String portrait) {
        // Empty or null arguments are skipped, so an existing name or portrait is not blanked. The
        // header rebuild below still runs on every call.
        if (!TextUtils.isEmpty(userName)) {
            SpUtils.putString(context, USER_NAME, userName);
        }
        if (!TextUtils.isEmpty(portrait)) {
            SpUtils.putString(context, USER_PORTRAIT, portrait);
        }
        // 刷新请求头
        ApiConfig.headers = ChannelUtils.buildHeaders(context);
    }

    /**
     * 移除保存的用户信息
     */
    public static void clearUserInfo(Context context) {
        // Token and id are removed first, and from then on isLoggedIn returns false. Device id,
        // identifier token, location, guide flags and the new-user flag are left in place.
        SpUtils.remove(context, USER_TOKEN);
        SpUtils.remove(context, USER_ID);
        SpUtils.remove(context, USER_NAME);
        SpUtils.remove(context, USER_MOBILE);
        SpUtils.remove(context, USER_PORTRAIT);
        SpUtils.remove(context, USER_AMOUNT);
        SpUtils.remove(context, USER_GENDER);

        SpUtils.remove(context, MOBILE);
        SpUtils.remove(context, GRAB_NUM);
        SpUtils.remove(context, AMOUNT);
        SpUtils.remove(context, EMPTY_KEY);

        SpUtils.remove(context, MOTTO);
        SpUtils.remove(context, LEVEL_NAME);
        SpUtils.remove(context, LEVEL_ICON);
        SpUtils.remove(context, NEXT_LEVEL_NAME);
        SpUtils.remove(context, ROB_PACKET_NUM);

        SpUtils.remove(context, OPEN_ID);
        SpUtils.remove(context, ORI_PORTRAIT);

        SpUtils.remove(context,SHARE_CONTENT);//分享内容
        SpUtils.remove(context,SHARE_ICON);//分享图标
        SpUtils.remove(context,SHARE_REWARD);//分享奖励
        SpUtils.remove(context,SHARE_TITLE);//分享标题
        SpUtils.remove(context,SHARE_URL);//分享地址


        SpUtils.remove(context,UNCACHE_SHARE_CONTENT);//未缓存的分享内容
        SpUtils.remove(context,UNCACHE_SHARE_ICON);//未缓存的分享图标
        SpUtils.remove(context,UNCACHE_SHARE_REWARD);//未缓存的分享奖励
        SpUtils.remove(context,UNCACHE_SHARE_TITLE);//未缓存的分享标题
        SpUtils.remove(context,UNCACHE_SHARE_URL);//未缓存的分享地址

        // 刷新请求头
        ApiConfig.headers = ChannelUtils.buildHeaders(context);
        // Comes after the header rebuild and resets third-party user tracking as the final step.
        ThirdPartyServices.clearUserTrack();
    }

	}
