/*
 * Gives the app static entry points for two outside services: ending the signed-in profile in
 * MobclickAgent analytics, and opening CustomerServiceActivity. openCustomerService only delegates
 * to contactCustomer, so both paths build the same intent.
 */
package com.ralvato.hlqzww.thirdparty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralvato.hlqzww.modular.system.ui.CustomerServiceActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 第三方服务：统计的用户记录、客服入口
 */
public class ThirdPartyServices {

    /**
     * 退出登录时结束统计中的用户记录
     */
    public static void clearUserTrack() {
        MobclickAgent.onProfileSignOff();
    }

    /**
     * 打开客服
     */
    public static void openCustomerService(Activity activity) {
        contactCustomer(activity);
    }

    /**
     * 联系客服，可从非Activity的Context打开
     */
    public static void contactCustomer(Context context) {
        Intent intent = new Intent(context, CustomerServiceActivity.class);
        // A non-Activity context such as the application has no task to start into, so
        // startActivity needs FLAG_ACTIVITY_NEW_TASK there. An Activity context starts the screen
        // in its own task without the flag.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
