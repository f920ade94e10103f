/*
 * Sends form-encoded requests to one of several base hosts and turns the JSON reply into typed
 * callbacks on an ApiCallback. Each public method calls executeRequest, which packs context,
 * parameters and callback into a RequestState and runs a BackgroundTask. In that task, request
 * performs the HTTP call, parses the envelope and fills in data. onPostExecute then reads the same
 * RequestState to choose between error and success callbacks, always ending with onFinish when the
 * state exists.
 */
package com.ralvato.hlqzww.common.web.api;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.ralvato.hlqzww.ApplicationEntrance;
import com.ralvato.hlqzww.common.d.LogUtil;
import com.ralvato.hlqzww.modular.system.ui.SystemFixActivity;
import com.ralvato.hlqzww.common.theadpool.BackgroundTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {

    private static final String URL_API    = "https://api.app.example/";
    private static final String URL_LOGIN  = "https://login.app.example/";
    private static final String URL_PAY    = "https://pay.app.example/";
    private static final String URL_H5     = "https://h5.app.example/";
    private static final String URL_TOPIC  = "https://topic.site.example/";

    /**
     * All five entry points pass isPost as true, so requests go through ApiConfig.post; they
     * differ only in base URL.
     */
    public static <T> void requestApi(final Context context, final String path, final String params,
            final ApiCallback<T> callback) {
        executeRequest(context, true, URL_API, path, params, callback);
    }

    public static <T> void requestH5(final Context context, final String path, final String params,
            final ApiCallback<T> callback) {
        executeRequest(context, true, URL_H5, path, params, callback);
    }

    public static <T> void requestLogin(final Context context, final String path,
            final String params, final ApiCallback<T> callback) {
        executeRequest(context, true, URL_LOGIN, path, params, callback);
    }

    public static <T> void requestPay(final Context context, final String path,
            final String params, final ApiCallback<T> callback) {
        executeRequest(context, true, URL_PAY, path, params, callback);
    }

    public static <T> void requestTopic(final Context context, final String path,
            final String params, final ApiCallback<T> callback) {
        executeRequest(context, true, URL_TOPIC, path, params, callback);
    }

    private static <T> void executeRequest(final Context context, final boolean isPost,
            final String baseUrl, final String path, final String params,
            final ApiCallback<T> callback) {
        // The state object is passed in as the task argument and comes back as its result,
        // carrying response, parsed data and raw JSON between the two phases.
        final RequestState<T> requestState = new RequestState<>(context, params, callback);

        new BackgroundTask() {

            @Override
            public Object doInBackground(Object[] args) {
                return request(args);
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onPostExecute(Object result, String msg) {
                super.onPostExecute(result, msg);
                RequestState<T> reqState = (RequestState<T>) result;
                try {
                    // A null state or any code other than SUCCESS counts as an error. The
                    // maintenance code first opens SystemFixActivity, with FLAG_ACTIVITY_NEW_TASK
                    // because the context may be the application rather than an activity, and then
                    // onError gets the server code and message. The early return still runs the
                    // finally block, so onFinish follows.
                    if (reqState == null
                            || !TextUtils.equals(ResultCode.SUCCESS.code,
                                    reqState.response.code)) {
                        if (reqState != null) {
                            if (TextUtils.equals(ResultCode.SYSTEM_MODIFY.code, reqState.response.code)) {
                                reqState.context.startActivity(new Intent(reqState.context, SystemFixActivity.class)
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            }
                            reqState.callback.onError(reqState.context, reqState.response.code,
                                    reqState.response.msg);
                        }
                        return;
                    }

                    // The three success callbacks run in this order. An exception in one skips the
                    // ones after it and is only logged.
                    try {
                        reqState.callback.onSuccess(reqState.context, reqState.data);
                        reqState.callback.onRawSuccess(reqState.context, reqState.rawJson);
                        reqState.callback.onSuccessWithMessage(reqState.context, reqState.data,
                                reqState.response.msg);
                    } catch (Exception e) {
                        LogUtil.debug(e.getMessage());
                    }
                    if (reqState.response == null) {
                        return;
                    } else if (reqState.callback.responseType.toString().contains(
                            "org.json.JSONObject")) {
                        // For a JSONObject response type, data holds the whole reply, so its
                        // result, msg and code fields are pulled out here. Each pair of
                        // backslashes is removed from result before it is passed on.
                        try {
                            JSONObject object = (JSONObject) reqState.data;
                            reqState.callback.onJsonResult(reqState.context, String.valueOf(
                                    object.get("result")).replace("\\\\", ""),
                                    object.get("msg").toString(), object.get("code").toString());
                        } catch (JSONException e) {
                            LogUtil.debug(e.getMessage());
                        }
                    }
                } catch (Exception e) {
                    // Any other failure in the callbacks is reported through onError with the
                    // parsed code and message. A failure inside that error call is only logged.
                    try {
                        if (reqState != null) {
                            reqState.callback.onError(reqState.context, reqState.response.code,
                                    reqState.response.msg);
                        }
                    } catch (Exception ex) {
                        LogUtil.debug(e.getMessage());
                    }
                } finally {
                    if (reqState != null) {
                        reqState.callback.onFinish(reqState.context);
                    }
                }

            }

            @SuppressWarnings("unchecked")
            public RequestState<T> request(Object[] args) {
                RequestState<T> state = null;
                try {
                    state = (RequestState<T>) args[0];
                    Map<String, String> map = null;
                    String response = null;
                    // Parameters travel as a single form field named p. Empty or null params send
                    // no map at all.
                    if (!TextUtils.isEmpty(state.params)) {
                        map = new HashMap<>();
                        map.put("p", state.params);
                    }
                    if (isPost) {
                        response = ApiConfig.post(baseUrl + path, map);
                    } else {
                        response = ApiConfig.get(baseUrl + path, map);
                    }
                    LogUtil.debug("address:" + baseUrl + path + "\nresponseStr:" + response);
                    // An empty reply leaves response null, which the finally block turns into
                    // UN_KNOW.
                    if (!TextUtils.isEmpty(response)) {
                        state.response = ResponseParser.parse(response, ApiResponse.class);
                        if (state.response.code.equals(ResultCode.SUCCESS.code)) {
                            // 返回类型为JSONObject时直接解析整个响应，不经Gson转换
                            if (state.callback.responseType.toString().contains(
                                    "org.json.JSONObject")) {
                                state.data = (T) new JSONObject(response);
                            } else {
                                // For other types, only the result field is deserialized by Gson
                                // into the callback's responseType, and its text is also kept as
                                // rawJson. An empty result leaves data null.
                                if (!TextUtils.isEmpty(state.response.result.toString())) {
                                    state.data = new GsonBuilder().create().fromJson(
                                            state.response.result.toString(),
                                            state.callback.responseType);
                                    state.rawJson = state.response.result.toString();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // A failure before any envelope was parsed, such as a network error, becomes
                    // NET_ERROR. If the envelope was already parsed, its own code is kept.
                    if (state.response == null) {
                        state.response = new ApiResponse();
                        state.response.code = ResultCode.NET_ERROR.code;
                        state.response.msg = ResultCode.NET_ERROR.msg;
                    }
                }finally {
                    // This gives the returned state a response even when the reply was empty.
                    if (state.response == null) {
                        state.response = new ApiResponse();
                        state.response.code = ResultCode.UN_KNOW.code;
                        state.response.msg = ResultCode.UN_KNOW.msg;
                    }
                }

                return state;
            }
        }.execute(new Object[]{requestState});

    }

    static class RequestState<T> {
        String           params;
        ApiCallback<T>   callback;
        ApiResponse      response;
        T                data;
        String           rawJson;
        Context          context;

        private RequestState(final Context context, final String params,
                final ApiCallback<T> callback) {
            this.params = params;
            this.callback = callback;
            // A null context falls back to the application instance from ApplicationEntrance.
            this.context = context == null ? ApplicationEntrance.getInstance() : context;
        }
    }

    public static void noOp(final Context context, final String apiCode, final String params,
            final String notice) {
    }
}
