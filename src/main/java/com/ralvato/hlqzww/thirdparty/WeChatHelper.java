/*
 * Drives WeChat through two SDKs. Login uses UMShareAPI to fetch the user's platform info, copies
 * it into a WeChatBean, caches the avatar URL, hands the bean to a WeChatCallback and then deletes
 * the authorization. Mini-program launch and payment go straight through an IWXAPI built for each
 * call. payWeChat stores the app id in the static wxAppId field and posts a CLOSE_RECHARGE_DIALOG
 * event on the default EventBus once the pay request is sent. Each path first checks that the
 * WeChat client is installed and otherwise reports by toast or callback.
 */
package com.ralvato.hlqzww.thirdparty;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ralvato.hlqzww.common.d.LogUtil;
import com.ralvato.hlqzww.common.d.SpUtils;
import com.ralvato.hlqzww.common.widget.toast.ToastUtils;
import com.ralvato.hlqzww.modular.system.event.BoardCastEvent;
import com.ralvato.hlqzww.modular.user.bean.WeChatBean;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import de.greenrobot.event.EventBus;

import java.util.Map;

/**
 * 微信相关的一些接口封装
 */

public class WeChatHelper {

    /**
     * Set only by payWeChat, to the app id of the latest payment; it stays null until a payment
     * starts.
     */
    public static String wxAppId;


    /**
     * 微信授权登录，获取用户信息后回调
     */
    public static void loginWeChat(final Activity activity, final WeChatCallback callback) {
        // With a null callback the method returns without starting any request.
        if (callback != null) {
            final UMShareAPI authApi = UMShareAPI.get(activity);
            // When WeChat is missing, onError2 is called at once, without the finishing-activity
            // check that the listener applies.
            if (authApi.isInstall(activity, SHARE_MEDIA.WEIXIN)) {
                UMAuthListener listener = new UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                        try {
                            WeChatBean bean = new WeChatBean();
                            // Each key is copied only if present, so a missing key leaves that
                            // bean field at its default.
                            if (map.containsKey("openid")) {
                                bean.openId = map.get("openid");
                            }

                            if (map.containsKey("unionid")) {
                                bean.unionId = map.get("unionid");
                            }

                            if (map.containsKey("name")) {
                                bean.nickName = map.get("name");
                            }

                            if (map.containsKey("country")) {
                                bean.country = map.get("country");
                            }

                            if (map.containsKey("province")) {
                                bean.province = map.get("province");
                            }

                            if (map.containsKey("city")) {
                                bean.city = map.get("city");
                            }

                            if (map.containsKey("gender")) {
                                bean.gender = map.get("gender");
                            }

                            if (map.containsKey("iconurl")) {
                                bean.iconUrl = map.get("iconurl");
                            }

                            // An absent or empty avatar URL is replaced by a fixed default URL, so
                            // the value saved below is never empty.
                            if (TextUtils.isEmpty(bean.iconUrl)){
                                bean.iconUrl = "http://www.baidu.com";
                            }

                            // The avatar URL is saved under sp_ori_portrait before the callback
                            // check, even if the activity has since finished.
                            SpUtils.put(activity,"sp_ori_portrait",bean.iconUrl);


                            if (activity != null && !activity.isFinishing()) {
                                callback.onSuccess(activity, bean);
                            }

                            // Authorization is deleted after each completed fetch, whether or not
                            // onSuccess ran.
                            logout(activity);
                        } catch (Exception e) {
                            // An exception anywhere above, including inside onSuccess, is only
                            // logged and is never reported through the callback.
                            LogUtil.error(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                        if (activity != null && !activity.isFinishing()) {
                            String errorStr = throwable.toString();
                            callback.onError2(activity, errorStr);
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media, int i) {
                        if (activity != null && !activity.isFinishing()) {
                            callback.onCancel(activity);
                        }
                    }
                };

                // Results arrive later through the listener; the method returns right after
                // starting the request.
                authApi.getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, listener);
            } else {
                String errorStr = "未安装微信客户端，请先安装！";
                callback.onError2(activity, errorStr);
            }
        }
    }

    /**
     * 注销,清除授权信息
     */
    public static void logout(Activity activity) {
        final UMShareAPI authApi = UMShareAPI.get(activity);
        authApi.deleteOauth(activity, SHARE_MEDIA.WEIXIN, null);
    }

    /**
     * 跳转到指定账号的微信网页
     */
    public static boolean openMiniProgram(Context context,String wx_appid,String user_name) {

        String WX_APP_ID = wx_appid;

        // Becomes true only in the branch that sends the launch request, so each false return
        // follows one of the two toasts.
        boolean flag = false;
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
        if (!msgApi.isWXAppInstalled() && null != context) {
            ToastUtils.showSimpleToast("请先安装微信应用");
        } else if (msgApi.getWXAppSupportAPI() < Build.LAUNCH_MINIPROGRAM_SUPPORTED_SDK_INT && null != context) {
            ToastUtils.showSimpleToast("微信版本过低，请先更新微信应用");
        } else {
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = user_name;
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
            msgApi.sendReq(req);
            flag = true;
        }
        return flag;
    }

    public static void payWeChat(Context context, String appId, String partnerId, String prepayId, String packageStr, String nonceStr, String timeStamp, String sign) {
        // The API object is created without an app id and then registered with the caller's id,
        // which is also kept in wxAppId.
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
        wxAppId = appId;
        msgApi.registerApp(wxAppId);
        if (!msgApi.isWXAppInstalled()) {
            ToastUtils.showSimpleToast("未安装微信，请先安装微信客户端");
        } else {
            PayReq request = new PayReq();
            request.appId = wxAppId;
            request.partnerId = partnerId;
            request.prepayId = prepayId;
            request.packageValue = packageStr;
            request.nonceStr = nonceStr;
            request.timeStamp = timeStamp;
            request.sign = sign;
            msgApi.sendReq(request);
            // Posted as soon as the request is sent, before any payment result is known, and not
            // posted when WeChat is missing.
            EventBus.getDefault().post(new BoardCastEvent(BoardCastEvent.BoardCastEventType.CLOSE_RECHARGE_DIALOG));
        }
    }


    /**
     * Receives login outcomes; onError2 also gets the not-installed message, and each method
     * receives the login activity as its context.
     */
    public interface WeChatCallback {
        void onSuccess(Context context, WeChatBean bean);

        void onError2(Context context, String msg);

        void onCancel(Context context);
    }
}
