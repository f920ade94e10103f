/*
 * The base for API result callbacks. Its constructor finds the concrete type argument by
 * reflection. Its methods form a chain in which each method ApiClient calls forwards to a narrower
 * one that callers override. Every default does nothing or only forwards, so a subclass overrides
 * just what it needs.
 */
package com.ralvato.hlqzww.common.web.api;

import android.content.Context;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * What {@link ApiClient} reports to. The type argument of the subclass is the type Gson parses
 * "result" into (org.json.JSONObject gets the whole body). Each hook ApiClient calls hands on to
 * the names callers override: onRawSuccess to onRawResponse, onSuccessWithMessage to
 * onSuccess(Context, T, String), onError to onFailure (and, for a network error, onError(Context)
 * and onFailure(Context)), onFinish to onFinished and onComplete.
 */
public abstract class ApiCallback<T> {

    /**
     * ApiClient reads this to choose how "result" is parsed; it is Object.class when no usable
     * type argument was found.
     */
    public final Type responseType;

    public ApiCallback() {
        Type type = Object.class;
        // Walks up from the runtime class to the first superclass declared with type arguments, so
        // an anonymous new ApiCallback2<JSONObject>() {} finds ApiCallback2<JSONObject> and takes
        // JSONObject.
        for (Class<?> cls = getClass(); cls != null && cls != ApiCallback.class;
                cls = cls.getSuperclass()) {
            if (cls.getGenericSuperclass() instanceof ParameterizedType) {
                Type argument = ((ParameterizedType) cls.getGenericSuperclass())
                        .getActualTypeArguments()[0];
                // A type variable is not a Class, so new ApiCallback2<JSONObject>() without a body
                // first meets SimpleApiCallback<T> and keeps Object.class.
                if (argument instanceof Class || argument instanceof ParameterizedType) {
                    type = argument;
                }
                // The search stops at the first parameterized superclass even when its argument is
                // unusable, so a concrete type further up is never looked for.
                break;
            }
        }
        responseType = type;
    }

    public void onSuccess(Context context, T data) {
    }

    public void onSuccess(Context context, T data, String msg) {
    }

    public void onSuccessWithMessage(Context context, T data, String msg) {
        onSuccess(context, data, msg);
    }

    public void onRawSuccess(Context context, String rawResult) {
        onRawResponse(context, rawResult);
    }

    public void onRawResponse(Context context, String rawResult) {
    }

    public void onJsonResult(Context context, String result, String msg, String code) {
    }

    public void onError(Context context, String code, String msg) {
        // A network error takes both routes, first onError(Context) and then onFailure with code
        // and message; any other code takes only the second.
        if (ResultCode.NET_ERROR.code.equals(code)) {
            onError(context);
        }
        onFailure(context, code, msg);
    }

    public void onError(Context context) {
        onFailure(context);
    }

    public void onFailure(Context context) {
    }

    public void onFailure(Context context, String code, String msg) {
    }

    /**
     * onFinished runs before onComplete; both mark the end of a request.
     */
    public void onFinish(Context context) {
        onFinished(context);
        onComplete(context);
    }

    public void onFinished(Context context) {
    }

    public void onComplete(Context context) {
    }
}
