/*
 * Starts a recharge payment. Each static method builds request parameters, shows a loading dialog,
 * posts them through ApiClient.requestPay, and on success turns the server reply into a payment
 * launch. Parsing or decryption failures inside onSuccess are rerouted to onError with
 * ResultCode.UN_KNOW, which shows the message as a toast. The dialog is dismissed on success, on
 * error and again in onFinish, so it can receive more than one dismiss; the error and finish paths
 * wrap that call in try blocks.
 */
package com.ralvato.hlqzww.modular.capital.payment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import cn.udesk.config.UDialogUtils;

import com.ralvato.hlqzww.common.scheme.SchemeRouter;
import com.ralvato.hlqzww.common.d.AesCipher;
import com.ralvato.hlqzww.common.d.LogUtil;
import com.ralvato.hlqzww.common.web.api.ApiCallback2;
import com.ralvato.hlqzww.common.web.api.ApiClient;
import com.ralvato.hlqzww.common.web.api.ApiConfig;
import com.ralvato.hlqzww.common.web.api.ResultCode;
import com.ralvato.hlqzww.common.widget.toast.ToastUtils;
import com.ralvato.hlqzww.modular.system.event.BoardCastEvent;
import com.ralvato.hlqzww.thirdparty.AlipayHelper;
import com.ralvato.hlqzww.thirdparty.WeChatHelper;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 充值支付
 */
public class PayHelper {

    /**
     * Requests a WeChat prepay order for totalFee and payType, sending an empty goods_tag. It then
     * opens an H5 payment URL when the reply has one, and the in-app payment otherwise.
     */
    public static void weChatPay(final Context context, final String totalFee, String payType) {
        String params = ApiConfig.buildParams(Pair.create("total_fee", totalFee), Pair.create("goods_tag", ""), Pair.create("pay_type", payType));
        final Dialog dialog = UDialogUtils.buildLoadingDialog(context);
        dialog.show();
        ApiClient.requestPay(context, "api/recharge/prepayId", params, new ApiCallback2<JSONObject>() {
            @Override
            public void onSuccess(Context context, JSONObject response) {
                super.onSuccess(context, response);
                try {
                    // Each field of result is optional; a missing one stays null and is passed on
                    // as null.
                    String prepayid = null;
                    // getJSONObject throws if "result" is missing or not an object. The catch
                    // below reports it as UN_KNOW through onError, as alipayPay does.
                    JSONObject result = response.getJSONObject("result");

                    if (result.has("prepayid")) {
                        prepayid = result.getString("prepayid");
                    }
                    String sign = null;
                    if (result.has("sign")) {
                        sign = result.getString("sign");
                    }
                    String noncestr = null;
                    if (result.has("noncestr")) {
                        noncestr = result.getString("noncestr");
                    }
                    String timestamp = null;
                    if (result.has("timestamp")) {
                        timestamp = result.getString("timestamp");
                    }
                    String packageValue = null;
                    if (result.has("package")) {
                        packageValue = result.getString("package");
                    }
                    String weChatPayAppId = null;
                    if (result.has("appid")) {
                        weChatPayAppId = result.getString("appid");
                    }

                    String weChatPayPartnerId = null;
                    if (result.has("partnerid")) {
                        weChatPayPartnerId = result.getString("partnerid");
                    }

                    // The appid and partnerid arrive encrypted and are decrypted with AesCipher
                    // only when non-empty, so empty or missing values reach WeChatHelper
                    // unchanged.
                    if (!TextUtils.isEmpty(weChatPayAppId)) {
                        weChatPayAppId = AesCipher.decrypt(weChatPayAppId);
                    }
                    if (!TextUtils.isEmpty(weChatPayPartnerId)) {
                        weChatPayPartnerId = AesCipher.decrypt(weChatPayPartnerId);
                    }

                    String mwebUrl = null;
                    if (result.has("mweb_url")) {
                        mwebUrl = result.getString("mweb_url");
                    }
                    // A non-empty mweb_url takes priority over the prepay fields: it is opened
                    // through SchemeRouter, and a CLOSE_RECHARGE_DIALOG event is posted on the
                    // default EventBus.
                    if (!TextUtils.isEmpty(mwebUrl)) { //拉起h5支付
                        SchemeRouter.openUrl(context, mwebUrl);
                        EventBus.getDefault().post(new BoardCastEvent(BoardCastEvent.BoardCastEventType.CLOSE_RECHARGE_DIALOG));
                    } else {
                        WeChatHelper.payWeChat(context, weChatPayAppId, weChatPayPartnerId, prepayid, packageValue, noncestr, timestamp, sign);
                    }
                    // Reached only when every step above succeeds. After an exception, onError
                    // dismisses the dialog.
                    dialog.dismiss();
                } catch (Exception e) {
                    LogUtil.d(e.getMessage());
                    // Calls this callback's own onError, so the toast and the dialog dismissal
                    // happen the same way as for a server error.
                    onError(context, ResultCode.UN_KNOW.code, ResultCode.UN_KNOW.msg);
                }
            }

            @Override
            public void onError(Context context, String errorCode, String errorMessage) {
                // Shows either the server's message or the UN_KNOW message as a toast; exceptions
                // from dismiss are swallowed so they do not escape the callback.
                super.onError(context, errorCode, errorMessage);
                ToastUtils.showSimpleToast(errorMessage);
                try {
                    dialog.dismiss();
                } catch (Exception e) {

                }
            }
            @Override
            public void onFinish(Context context) {
                // Dismisses the dialog in case neither onSuccess nor onError did; exceptions are
                // ignored.
                super.onFinish(context);
                try {
                    dialog.dismiss();
                } catch (Exception e) {

                }

            }
        });
    }


    /**
     * Requests an Alipay order string for totalAmount and payType. An Activity is needed because
     * AlipayHelper.pay receives it along with the decrypted order info.
     */
    public static void alipayPay(final Activity activity, String totalAmount, String payType) {
        String params = ApiConfig.buildParams(Pair.create("total_amount", totalAmount), Pair.create("pay_type", payType));
        final Dialog dialog = UDialogUtils.buildLoadingDialog(activity);
        dialog.show();
        ApiClient.requestPay(activity, "api/recharge/alipay", params, new ApiCallback2<JSONObject>() {
            @Override
            public void onSuccess(Context context, JSONObject response) {
                super.onSuccess(context, response);
                try {
                    // Here result is read as a string holding the encrypted order info; getString
                    // throws if it is missing, which ends in onError.
                    String content = response.getString("result");
                    LogUtil.d("onSucceed" + content);
                    String orderInfo = AesCipher.decrypt(content);
                    AlipayHelper.getInstance().pay(activity, orderInfo);
                    dialog.dismiss();
                } catch (Exception e) {
                    onError(context, ResultCode.UN_KNOW.code, ResultCode.UN_KNOW.msg);
                }
            }

            @Override
            public void onError(Context context, String errorCode, String errorMessage) {
                super.onError(context, errorCode, errorMessage);
                ToastUtils.showSimpleToast(errorMessage);
                try {
                    dialog.dismiss();
                } catch (Exception e) {

                }
            }

            @Override
            public void onFinish(Context context) {
                super.onFinish(context);
                try {
                    dialog.dismiss();
                } catch (Exception e) {

                }
            }
        });
    }
}
