/*
 * Static helpers that call the user-account backend and copy selected response fields into local
 * preferences through SpUtils and UserPrefs. Device activation signs the device identifier and a
 * timestamp with MD5 and stores the device token it gets back. Platform and guest login then post
 * a profile to the login endpoint and store the returned uid and user token. refreshUserInfo and
 * fetchAccountAmount copy profile and balance fields locally before notifying the caller, and
 * refreshUserInfo does nothing until UserPrefs reports a logged-in user. The chest, reward and
 * vest-user methods hand the caller's callback straight to ApiClient without touching local state.
 */
package com.ralvato.hlqzww.modular.user.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.ralvato.hlqzww.common.d.Md5Util;
import com.ralvato.hlqzww.common.d.SpUtils;
import com.ralvato.hlqzww.common.scheme.util.ChannelUtils;
import com.ralvato.hlqzww.common.web.api.ApiCallback;
import com.ralvato.hlqzww.common.web.api.SimpleApiCallback;
import com.ralvato.hlqzww.common.web.api.ApiClient;
import com.ralvato.hlqzww.common.web.api.ApiConfig;
import com.ralvato.hlqzww.common.web.api.ResultCode;
import com.ralvato.hlqzww.common.widget.toast.ToastUtils;
import com.ralvato.hlqzww.modular.user.bean.ClickRewardBean;
import com.ralvato.hlqzww.modular.user.bean.LoginPlatform;
import com.ralvato.hlqzww.modular.user.bean.OpenChestBean;
import com.ralvato.hlqzww.modular.user.bean.RewardListBean;
import com.ralvato.hlqzww.modular.user.bean.UserInfo;
import com.ralvato.hlqzww.modular.user.bean.VestBean;
import com.ralvato.hlqzww.modular.user.bean.VipClubBean;
import com.ralvato.hlqzww.modular.user.bean.VipClubNewBean;
import com.ralvato.hlqzww.modular.user.bean.WeChatBean;
import com.ralvato.hlqzww.modular.user.utils.UserPrefs;
import com.ralvato.hlqzww.thirdparty.WeChatHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserApi {

    /**
     * Callback with no arguments, used by both login methods once the uid and token have been
     * handled.
     */
    public interface SuccessCallback {

        void onDone();
    }

    /**
     * Callback that receives the Context of the response, used by refreshUserInfo and
     * fetchAccountAmount after they have written their preference values.
     */
    public interface DoneCallback {

        void onDone(Context context);
    }

  /**
   * Registers the device and stores the server's device id and token. The caller's callback gets
   * onSuccess only after both values have been parsed; a failed request or a malformed response
   * reaches its onFailure instead.
   */
  public static void activeDevice(Context context, final ResultCallback callback) {
    // Whole seconds, because integer division drops the milliseconds; for example 12345678 ms
    // becomes "12345".
    String timestamp = System.currentTimeMillis() / 1000 + "";
    String identifier = ChannelUtils.getIdentifier(context);
    // identifier=<identifier>&secret=<secret>&timestamp=<timestamp>
    StringBuilder signBuilder = new StringBuilder();
    signBuilder.append("identifier=");
    signBuilder.append(identifier);
    signBuilder.append("&secret=");
    signBuilder.append("YOUR_API_SECRET");
    signBuilder.append("&timestamp=");
    signBuilder.append(timestamp);
    // The signature is the uppercased MD5 of the joined string. The same timestamp and identifier
    // are then sent as plain parameters, so the signed values must match what is posted.
    String sign = Md5Util.md5(signBuilder.toString()).toUpperCase();
    String params = ApiConfig.buildParams(
        Pair.create("timestamp", timestamp),
        Pair.create("identifier", identifier),
        Pair.create("sign", sign)
    );
    ApiClient.requestLogin(context, "api/init/active", params,
        new SimpleApiCallback<JSONObject>() {

          @Override
          public void onSuccess(Context context, JSONObject response) {
            try {
              JSONObject result = response.getJSONObject("result");
              // getString throws if either key is missing, and the catch below reports that as
              // NET_ERROR. An exception thrown by the caller's own onSuccess is caught and
              // reported the same way.
              String device = result.getString("identifier");
              String token = result.getString("token");
              // Empty values are not written, so an earlier stored id or token stays in place.
              if (!TextUtils.isEmpty(device)) {
                SpUtils.putString(context, "sp_device_id", device);
              }
              if (!TextUtils.isEmpty(token)) {
                SpUtils.putString(context, "sp_identifier_token", token);
              }
              ApiConfig.channel = ChannelUtils.getChannel(context);
              if (callback != null) {
                callback.onSuccess();
              }
            } catch (Exception e) {
              onFailure(context, ResultCode.NET_ERROR.code, ResultCode.NET_ERROR.msg);
            }
          }

          @Override
          public void onFailure(Context context, String code, String msg) {
            if (callback != null) {
              callback.onFailure(context, code, msg);
            }
          }
        });
  }

  /**
   * Shows the loading dialog, gets a profile through WeChatHelper and posts it to the login
   * endpoint. The platform argument only picks the pid value. Every exit path (error, cancel,
   * failure, finish) tries to dismiss the dialog, but only while the activity is not finishing.
   */
  public static void loginWithPlatform(final Dialog mLoadingDialog, final Activity activity,
                                       final LoginPlatform platform, final SuccessCallback callback) {
    // show() is wrapped in a try so that an exception from it cannot stop the login from starting.
    if (mLoadingDialog != null){
      try {
        mLoadingDialog.show();
      }catch (Exception e){

      }
    }
    WeChatHelper.loginWeChat(activity, new WeChatHelper.WeChatCallback() {

      @Override
      public void onSuccess(Context context, WeChatBean weChat) {
        // Defaults to "1", so any platform other than QQ is sent as "1".
        String pid = "1";
        if (platform == LoginPlatform.WEXIN) {
          pid = "1";
        } else if (platform == LoginPlatform.QQ) {
          pid = "2";
        }
        String gender;
        // Only gender text equal to this literal maps to "1"; anything else, including null, maps
        // to "2".
        if (TextUtils.equals("男", weChat.gender)) {
            gender = "1";
        } else {
            gender = "2";
        }
        SpUtils.putString(context, "user_gender", gender);
        String params = ApiConfig.buildParams(
                Pair.create("aid", weChat.unionId),
                Pair.create("pid", pid),
                Pair.create("nickname", weChat.nickName),
                Pair.create("portrait", weChat.iconUrl),
                Pair.create("sex", gender)
        );
        // The open id is stored only when present. Nickname and icon are saved locally before the
        // request is sent, so they remain stored even if the login fails.
        if (!TextUtils.isEmpty(weChat.openId)) {
          SpUtils.putString(context, "sp_open_id", weChat.openId);
        }
        UserPrefs.saveUserInfo(context, weChat.nickName, weChat.iconUrl);
        Log.i("HYY","params:"+params);
        ApiClient.requestLogin(activity, "api/user/login", params, new ApiCallback<JSONObject>() {

          @Override
          public void onSuccess(Context context, JSONObject response) {
            try {
              JSONObject result = response.getJSONObject("result");
              // has() guards make uid and token optional; only a missing "result" object falls
              // into the catch.
              if (result.has("uid")) {
                SpUtils.putString(context, "user_id", result.getString("uid"));
              }
              if (result.has("token")) {
                SpUtils.putString(context, "sp_user_token", result.getString("token"));
              }
              ApiConfig.channel = ChannelUtils.getChannel(context);
              if (callback != null) {
                callback.onDone();
              }
            } catch (Exception e) {
              // Returns right after routing to onFailure, which has already tried to dismiss the
              // dialog, so the dismiss below is skipped.
              onFailure(context, ResultCode.UN_KNOW.code, ResultCode.UN_KNOW.msg);
              return;
            }
            try {
              // Dismissing while the activity is finishing is skipped, and any exception from
              // dismiss is swallowed.
              if (activity != null && !activity.isFinishing()) {
                if (mLoadingDialog != null){
                  mLoadingDialog.dismiss();
                }
              }
            }catch (Exception e){}
          }

          @Override
          public void onFailure(Context context, String code, String msg) {
            // Shows the server's message to the user before closing the dialog.
            ToastUtils.showSimpleToast(msg);
            try {
              if (activity != null && !activity.isFinishing()) {
                if (mLoadingDialog != null){
                  mLoadingDialog.dismiss();
                }
              }
            }catch (Exception e){}
          }

          @Override
          public void onFinish(Context context) {
            try {
              if (activity != null && !activity.isFinishing()) {
                if (mLoadingDialog != null){
                  mLoadingDialog.dismiss();
                }
              }
            }catch (Exception e){}
          }
        });
      }

      @Override
      public void onError2(Context context, String msg) {
        ToastUtils.showSimpleToast(msg);
        try {
          if (activity != null && !activity.isFinishing()) {
            if (mLoadingDialog != null){
              mLoadingDialog.dismiss();
            }
          }
        }catch (Exception e){}
      }

      @Override
      public void onCancel(Context context) {
        try {
          if (activity != null && !activity.isFinishing()) {
            if (mLoadingDialog != null){
              mLoadingDialog.dismiss();
            }
          }
        }catch (Exception e){}
      }
    });
  }

  /**
   * Logs in with a caller-supplied id under pid "1" and fixed nickname and portrait values. Unlike
   * platform login it sends no sex parameter. The local profile is overwritten with different
   * fixed values before the request is sent.
   */
  public static void guestLogin(Context context, String id, final SuccessCallback callback) {
    String params = ApiConfig.buildParams(
        Pair.create("aid", id),
        Pair.create("pid", "1"),
        Pair.create("nickname", "Admin"),
        Pair.create("portrait", "http://www.baidu.com")
    );
    UserPrefs.saveUserInfo(context, "游客001", "http://www.baidu.com");
    ApiClient.requestLogin(context, "api/user/login", params, new ApiCallback<JSONObject>() {

      @Override
      public void onSuccess(Context context, JSONObject response) {
        try {
          JSONObject result = response.getJSONObject("result");
          if (result.has("uid")) {
            SpUtils.putString(context, "user_id", result.getString("uid"));
          }
          if (result.has("token")) {
            SpUtils.putString(context, "sp_user_token", result.getString("token"));
          }
          ApiConfig.channel = ChannelUtils.getChannel(context);
          if (callback != null) {
            callback.onDone();
          }
        } catch (Exception e) {
          // A missing "result" object is reported through onFailure, which shows the UN_KNOW
          // message as a toast.
          onFailure(context, ResultCode.UN_KNOW.code, ResultCode.UN_KNOW.msg);
        }
      }

      @Override
      public void onFailure(Context context, String code, String msg) {
        ToastUtils.showSimpleToast(msg);
      }

      @Override
      public void onFinish(Context context) {

      }
    });
  }

  /**
   * Fetches the profile and copies its non-empty fields into preferences. When the user is not
   * logged in it returns at once and the callback is never called. needMobile decides whether
   * "mode=2" is sent or an empty parameter string.
   */
  public static void refreshUserInfo(Context context, boolean needMobile, final DoneCallback callback) {
    if (!UserPrefs.isLoggedIn(context)) {
      return;
    }
    final String params = ApiConfig.buildParams(Pair.create("mode", "2"));
    ApiClient.requestLogin(context, "api/user/getUserInfo", needMobile ? params : "",
        new SimpleApiCallback<UserInfo>() {

          @Override
          public void onSuccess(Context context, UserInfo response) {
            // Runs the base SimpleApiCallback handling before the fields are copied.
            super.onSuccess(context, response);
            // Each field is written only when non-empty, so a blank value in the response never
            // clears a stored one. Note that goodNum is stored under "sp_amount".
            if (response != null) {
              UserPrefs.saveUserInfo(context, response.nickname, response.portrait);
              if (!TextUtils.isEmpty(response.mobile)) {
                SpUtils.putString(context, "sp_mobile", response.mobile);
              }
              if (!TextUtils.isEmpty(response.grabNum)) {
                SpUtils.putString(context, "sp_grab_num", response.grabNum);
              }
              if (!TextUtils.isEmpty(response.goodNum)) {
                SpUtils.putString(context, "sp_amount", response.goodNum);
              }
              if (!TextUtils.isEmpty(response.cid)) {
                SpUtils.putString(context, "sp_user_cid", response.cid);
              }
              if (!TextUtils.isEmpty(response.levelName)) {
                SpUtils.putString(context, "sp_level_name", response.levelName);
              }
              if (!TextUtils.isEmpty(response.levelIcon)) {
                SpUtils.putString(context, "sp_level_icon", response.levelIcon);
              }
              if (!TextUtils.isEmpty(response.nextLevelName)) {
                SpUtils.putString(context, "sp_next_level_name", response.nextLevelName);
              }
              if(!TextUtils.isEmpty(response.robPacketNum)){
                SpUtils.putString(context, "sp_rob_packet_num", response.robPacketNum);
              }

            }
            // Called even when the response is null, so callers cannot treat this call as proof
            // that the values were stored.
            if (callback != null) {
              callback.onDone(context);
            }
          }

        });
  }

  /**
   * Stores the account "amount" under "user_amount". The callback fires only when both "result"
   * and "amount" are present. An empty amount still triggers the callback but leaves the stored
   * value unchanged.
   */
  public static void fetchAccountAmount(Context context, final DoneCallback callback) {
    ApiClient.requestLogin(context, "api/user/getUserAccount", "",
        new SimpleApiCallback<JSONObject>() {

          @Override
          public void onSuccess(Context context, JSONObject response) {
            try {
              if (response.has("result")) {
                JSONObject result = response.getJSONObject("result");
                if (result.has("amount")) {
                  String userAmount = result.getString("amount");
                  if (!TextUtils.isEmpty(userAmount)) {
                    SpUtils.putString(context, "user_amount", userAmount);
                  }
                  if (callback != null) {
                    callback.onDone(context);
                  }
                }
              }
            } catch (Exception e) {
            }
          }
        });
  }

  public static void fetchVestUsers(Context context, String page, SimpleApiCallback<List<VestBean>> callback) {
    // Only the page number is sent; parsing and error handling are left to the caller's callback.
    ApiClient.requestLogin(context, "api/user/getVestUserList", ApiConfig.buildParams(Pair.create("page", page)), callback);
  }

  public static void fetchVipClub(Context context, SimpleApiCallback<VipClubBean> callback) {
    // No parameters are sent. Unlike the login-related calls, this goes through requestApi.
    ApiClient.requestApi(context, "api/Chest/myVipPage", "", callback);
  }

  public static void fetchVipClubNew(Context context, SimpleApiCallback<VipClubNewBean> callback) {
    ApiClient.requestApi(context, "api/Chest/myVipPageNew", "", callback);
  }

  /**
   * 开vipclub宝箱
   * @param openChestAward
   * @param openNumber
   */
  public static void openChest(Context context, String openChestAward, String openNumber, SimpleApiCallback<OpenChestBean> callback) {
    // openChestAward is sent as "award_type" and openNumber as "type".
    ApiClient.requestApi(context, "api/Chest/openChest", ApiConfig.buildParams(Pair.create("award_type",openChestAward),
            Pair.create("type",openNumber)), callback);
  }

  /**
   * 获取奖励列表
   * @param context
   * @param type
   * @param tid
   * @param lastId
   * @param callback
   */
  public static void fetchRewardList(Context context, String type, String tid, String lastId, ApiCallback<List<RewardListBean>> callback) {
    // The three values are sent as "type", "tid" and "last_id" through the requestTopic path.
    ApiClient.requestTopic(context, "topic/topic/getRewardList", ApiConfig.buildParams(Pair.create("type",type),
            Pair.create("tid",tid),Pair.create("last_id",lastId)), callback);
  }

  public static void clickReward(Context context, ApiCallback<ClickRewardBean> callback) {
    // No parameters are sent; the response goes straight to the caller's callback.
    ApiClient.requestTopic(context, "topic/topic/clickReward", "", callback);
  }

  /**
   *确认领取/分享领取
   * @param tid
   * @param type
   * @param location
   * @param secret
   * @param topicId
   * @param count
   * @param codeNum
   */
  public static void confirmReward(Context context, String tid, String type, String location,String secret, String topicId,
                                   String count, ArrayList<String> codeNum, ApiCallback<String> callback) {
    // Unlike the other calls, this one builds a JSON object body instead of ApiConfig form
    // parameters.
    JSONObject param = new JSONObject();
    try {
      JSONArray codes = new JSONArray();
      // If codeNum is null the loop throws inside the try, nothing is added to param, and "{}" is
      // still posted.
      for (String code : codeNum) {
        codes.put(code);
      }
      param.put("tid",tid);
      param.put("type",type);
      param.put("location",location);
      param.put("secret",secret);
      param.put("topic_id",topicId);
      param.put("count",count);
      param.put("code_num",codes);
    } catch (Exception e) {
    }
    ApiClient.requestTopic(context, "topic/topic/confirmReward", param.toString(), callback);
  }

  /**
   * 登录界面
   * @param context
   * @param callback
   */
  public static void fetchLoginView(Context context, final NewUserCallback callback) {
    // Reads "isHasRegUser" and sets the new-user flag and the newbie-guide step flags together.
    // "1" turns them all on; any other value turns them all off.
    ApiClient.requestLogin(context, "api/user/loginView", "",
            new ApiCallback<JSONObject>() {

              @Override
              public void onSuccess(Context context, JSONObject response) {
                try {
                  if(response != null){
                    JSONObject result = response.getJSONObject("result");
                    // A missing key throws into the empty catch, so no flags change and the
                    // callback is not called.
                    String isHasRegUser = result.getString("isHasRegUser");
                    if(TextUtils.equals(isHasRegUser,"1")){
                      SpUtils.putString(context, "sp_is_has_reg_user", "1");
                      SpUtils.putBoolean(context, "sp_newbie_guide_step_dialog_need_do", true);
                      SpUtils.putBoolean(context, "sp_newbie_guide_step_one_need_do", true);
                      SpUtils.putBoolean(context, "sp_newbie_guide_step_two_need_do", true);
                      SpUtils.putBoolean(context, "sp_newbie_guide_step_four_need_do", true);
                      SpUtils.putBoolean(context, "sp_is_new_user", true);
                      if(callback != null){
                        callback.onResult(true);
                      }
                    }else {
                      SpUtils.putString(context, "sp_is_has_reg_user", "0");
                      SpUtils.putBoolean(context, "sp_newbie_guide_step_dialog_need_do", false);
                      SpUtils.putBoolean(context, "sp_newbie_guide_step_one_need_do", false);
                      SpUtils.putBoolean(context, "sp_newbie_guide_step_two_need_do", false);
                      SpUtils.putBoolean(context, "sp_newbie_guide_step_four_need_do", false);
                      SpUtils.putBoolean(context, "sp_is_new_user", false);
                      if(callback != null){
                        callback.onResult(false);
                      }
                    }
                  }
                } catch (Exception e) {
                }
              }
              // Request failures are ignored, so the callback gets no result in that case.
              @Override
              public void onFailure(Context context, String code, String msg) {

              }

              @Override
              public void onFinish(Context context) {

              }
            });
  }

  /**
   * Gives the caller true when the server reports isHasRegUser as "1", false otherwise.
   */
  public interface NewUserCallback{
    void onResult(boolean isNewUser);
  }

  /**
   * Queries the same endpoint as fetchLoginView, but only once: after a successful response,
   * "is_has_login_step" blocks later calls. Only "sp_is_new_user" is updated here; the guide flags
   * are left alone.
   */
  public static void recordLoginStep(final Context context) {
    if(!SpUtils.getBoolean(context, "is_has_login_step", false)){
      ApiClient.requestLogin(context, "api/user/loginView", "",
              new SimpleApiCallback<JSONObject>() {

                @Override
                public void onSuccess(Context context, JSONObject response) {
                  try {
                    // The guard is set before parsing, so a malformed response still marks the
                    // step as done. A failed request leaves it unset, and the next call tries
                    // again.
                    SpUtils.putBoolean(context, "is_has_login_step", true);
                    JSONObject result = response.getJSONObject("result");
                    String isHasRegUser = result.getString("isHasRegUser");
                    if (TextUtils.equals(isHasRegUser,"1")) {
                      SpUtils.putBoolean(context, "sp_is_new_user", true);
                    }else {
                      SpUtils.putBoolean(context, "sp_is_new_user", false);
                    }
                  } catch (Exception e) {
                  }
                }
              });
    }
  }

  /**
   * Outcome of device activation. onFailure carries either the server's code and message or
   * NET_ERROR when the response could not be parsed.
   */
  public interface ResultCallback {

    void onSuccess();

    void onFailure(Context context, String code, String msg);

  }

}
