/*
 * Wraps the app's system-level HTTP endpoints, each built on ApiClient.requestApi with an endpoint
 * path and optional params from ApiConfig.buildParams. fetchAppStart is the only call that changes
 * shared state: it stores the parsed result in AppGlobals.appStart and saves the raw JSON under
 * "sp_app_start", the same key SystemConfig.loadAppStartCache reads on a later launch.
 * fetchRoomClassify only caches raw JSON under ROOM_CLASSIFY_KEY, and getCachedRoomClassify parses
 * it back, so the fetch must run first for the cache to hold data. The remaining methods pass the
 * caller's callback straight through.
 */
package com.ralvato.hlqzww.modular.system.startup;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.ralvato.hlqzww.MainTabActivity;
import com.ralvato.hlqzww.app.AppGlobals;
import com.ralvato.hlqzww.common.d.SpUtils;
import com.ralvato.hlqzww.common.web.api.ApiCallback;
import com.ralvato.hlqzww.common.web.api.ApiClient;
import com.ralvato.hlqzww.common.web.api.ApiConfig;
import com.ralvato.hlqzww.common.web.api.ResultCode;
import com.ralvato.hlqzww.common.web.api.SimpleApiCallback;
import com.ralvato.hlqzww.modular.system.bean.AppStart;
import com.ralvato.hlqzww.modular.system.bean.RoomClassify;
import com.ralvato.hlqzww.modular.system.bean.RoomStateBean;
import com.ralvato.hlqzww.modular.system.bean.SystemFixEntity;
import com.ralvato.hlqzww.modular.system.bean.TabH5Config;
import com.ralvato.hlqzww.modular.user.api.UserApi;
import com.ralvato.hlqzww.modular.user.utils.UserPrefs;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 系统
 */
public class SystemApi {

    /**
     * 房间分类缓存
     */
    public static final String ROOM_CLASSIFY_KEY = "room_classify_key";

    /**
     * 开始请求网络数据
     */
    public static void fetchAppStart(Context context, final AppStartCallback callback) {
        // An empty params string sends the request without extra parameters.
        ApiClient.requestApi(context, "api/system/appstart", "", new ApiCallback<AppStart>() {
            @Override
            public void onSuccess(final Context context, AppStart appStart) {
                // A null body is not treated as success; it is sent to onError with the UN_KNOW
                // code, so callers get onStartError rather than onStartSuccess.
                if (appStart != null) {
                    // The global is set before the callback runs, so SystemConfig getters called
                    // from onStartSuccess already see the new data.
                    AppGlobals.appStart = appStart;
                    if (callback != null) {
                        callback.onStartSuccess(context, appStart);
                    }
                    // 服务端要求单点登录校验时，清除本地用户信息并重新登录
                    if (appStart != null && TextUtils.equals("1", appStart.checkSinglePointLogin)) {

                        // Device activation is fired with no callback, so its outcome is not
                        // awaited before the local user data is cleared.
                        UserApi.activeDevice(context, null);

                        // User info is cleared before requireLogin so the login flow starts
                        // without the old session; MainTabActivity's name is passed along to
                        // requireLogin.
                        UserPrefs.clearUserInfo(context);
                        UserPrefs.requireLogin(context, MainTabActivity.class.getCanonicalName(), null);
                    }
                } else {
                    onError(context, ResultCode.UN_KNOW.code, ResultCode.UN_KNOW.msg);
                }
            }

            @Override
            public void onError(Context context, String errorCode, String msg) {
                if (callback != null) {
                    callback.onStartError(context, errorCode, msg);
                }
            }

            @Override
            public void onRawResponse(Context context, String rawResult) {
                // Empty raw responses are skipped so a previously cached start payload is not
                // replaced with nothing.
                super.onRawResponse(context, rawResult);
                if (!TextUtils.isEmpty(rawResult)) {
                    SpUtils.putString(context, "sp_app_start", rawResult);
                }
            }

            @Override
            public void onFailure(Context context) {
                // onFailure carries no code or message, unlike onError, so it maps to the separate
                // onStartFailed.
                if (callback != null) {
                    callback.onStartFailed(context);
                }
            }
        });
    }

    /**
     * 获取消息中心数量
     */
    public static void fetchMsgCount(final Context context, final ApiCallback<JSONObject> callback) {
        ApiClient.requestApi(context, "api/Msg/getMsgCount", "", callback);
    }

    /**
     * 房间分类列表
     */
    public static void fetchRoomClassify(final Context context) {
        // The parsed list is not handed to any caller; only the raw JSON is kept, and readers go
        // through getCachedRoomClassify.
        ApiClient.requestApi(context, "api/game/listGameRoomCat", "", new SimpleApiCallback<List<RoomClassify>>() {
            @Override
            public void onRawResponse(Context context, String rawResult) {
                if (!TextUtils.isEmpty(rawResult)) {
                    SpUtils.putString(context, ROOM_CLASSIFY_KEY, rawResult);
                }
            }
        });
    }

    /**
     * 设备状态列表
     */
    public static void fetchDeviceStatusList(final Context context, String cid, String page, SimpleApiCallback<List<RoomStateBean>> callback) {
        // Both cid and page go out as request parameters; page is passed as a string, not a
        // number.
        ApiClient.requestApi(context, "api/game/getDeviceStatusList", ApiConfig.buildParams(
                Pair.create("cid", cid),
                Pair.create("page", page)
        ), callback);
    }

    @SuppressWarnings("all")
    public static List<RoomClassify> getCachedRoomClassify(Context context) {
        List<RoomClassify> classifyList = null;
        try {
            String result = SpUtils.getString(context, ROOM_CLASSIFY_KEY, "");
            if (!TextUtils.isEmpty(result)) {
                Gson gson = new GsonBuilder().create();
                Type type = new TypeToken<List<RoomClassify>>() {
                }.getType();
                classifyList = gson.fromJson(result, type);
            }
        } catch (Exception e) {
            // 缓存解析失败时返回空列表
        }
        if (classifyList == null) {
            classifyList = new ArrayList<>();
        }
        return classifyList;
    }

    /**
     * 特定活动分享信息
     */
    public static void fetchActivityShare(Context context, String type) {
        // The bare SimpleApiCallback means the response is not delivered anywhere in this code.
        ApiClient.requestApi(context, "api/funds/activityShare", ApiConfig.buildParams(
                Pair.create("type", type)
        ), new SimpleApiCallback());
    }

    /**
     * 获取tab H5 信息
     */
    public static void fetchTabH5Config(Context context, ApiCallback<TabH5Config> callback) {
        ApiClient.requestApi(context, "api/app_config/h5BottomConf", "", callback);
    }

    /**
     * 上传推送标识
     *
     * @param code code
     */
    public static void reportPushLog(Context context, String code, SimpleApiCallback<JSONObject> callback) {
        ApiClient.requestApi(context, "api/Push/PushLog", ApiConfig.buildParams(
                Pair.create("code", code)
        ), callback);
    }

    /**
     * 获取系统维护信息
     */
    public static void fetchMaintenance(final Context context, final ApiCallback<SystemFixEntity> callback) {
        ApiClient.requestApi(context, "api/app_config/maintenance", "", callback);
    }

    /**
     * onStartSuccess fires only for a non-null body, onStartError for server errors or a null
     * body, and onStartFailed for failures reported with no code.
     */
    public interface AppStartCallback {

        void onStartSuccess(Context context, AppStart appStart);

        void onStartError(Context context, String errorCode, String msg);

        void onStartFailed(Context context);

    }
}
