/*
 * Attaches a long-press delete flow to a topic view or a reply view. Each bind method first loads
 * the cached app-start config and attaches a listener only when its user_flag matches the literal
 * checked here. The listener opens a confirmation dialog, and confirming it sends the delete
 * request through CommunityApi. On success it shows a toast and then runs the optional
 * ActionCallback so the caller can refresh. The two methods differ only in the API they call.
 */
package com.ralvato.hlqzww.modular.community.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.ralvato.hlqzww.app.AppGlobals;
import com.ralvato.hlqzww.common.web.api.ApiCallback;
import com.ralvato.hlqzww.common.widget.toast.ToastUtils;
import com.ralvato.hlqzww.modular.community.api.CommunityApi;
import com.ralvato.hlqzww.modular.grabdoll.dialog.DollDialogs;
import com.ralvato.hlqzww.modular.system.util.SystemConfig;

import org.json.JSONObject;

public class TopicLongPressHelper {

    /**
     * Called only after a successful delete, never on failure or cancel. Callers typically use it
     * to remove the item or reload.
     */
    public interface ActionCallback {
        void onAction();
    }

    public static void bindDeleteTopicOnLongPress(final Context context, final String postId, View view, final ActionCallback callback) {
        // Loads the cache into AppGlobals.appStart before it is read, so the flag check below sees
        // the stored config rather than a possibly unset global.
        SystemConfig.loadAppStartCache(context);
        // When the flag does not match, or no config is cached, nothing is bound: the view keeps
        // whatever long-click listener it already had.
        if (AppGlobals.appStart != null && TextUtils.equals("", AppGlobals.appStart.user_flag)) {
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    DollDialogs.showDeleteTopicDialog(v.getContext(), new DollDialogs.DeleteCallback() {
                        @Override
                        public void onDelete() {
                            // The request uses the context passed to the bind call, captured at
                            // bind time. The dialog uses the context of the pressed view.
                            CommunityApi.deleteTopic(context, postId, new ApiCallback<JSONObject>() {
                                @Override
                                public void onFinish(Context context) {
                                }

                                @Override
                                public void onSuccess(Context context, JSONObject data) {
                                    ToastUtils.showSimpleToast("");
                                    if (null != callback) {
                                        callback.onAction();
                                    }

                                }

                                @Override
                                public void onFailure(Context context, String code, String errorStr) {
                                    ToastUtils.showSimpleToast("");
                                }
                            });
                        }
                    });
                    // Returning true consumes the long press, so no click or other handling
                    // follows it.
                    return true;
                }
            });
        }

    }

    /**
     * Same flow as the topic version, but it deletes a reply by its id through deleteTopicReply
     * and uses the same confirmation dialog.
     */
    public static void bindDeleteReplyOnLongPress(final Context context, final String replyId, View view, final ActionCallback callback) {
        SystemConfig.loadAppStartCache(context);
        if (AppGlobals.appStart != null && TextUtils.equals("", AppGlobals.appStart.user_flag)) {
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    DollDialogs.showDeleteTopicDialog(v.getContext(), new DollDialogs.DeleteCallback() {
                        @Override
                        public void onDelete() {
                            CommunityApi.deleteTopicReply(context, replyId, new ApiCallback<JSONObject>() {
                                @Override
                                public void onSuccess(Context context, JSONObject data) {
                                    ToastUtils.showSimpleToast("");
                                    if (null != callback) {
                                        callback.onAction();
                                    }

                                }

                                @Override
                                public void onFailure(Context context, String errorCode, String errorStr) {
                                    ToastUtils.showSimpleToast("");
                                }

                                @Override
                                public void onFinish(Context context) {
                                }
                            });
                        }
                    });
                    return true;
                }
            });
        }

    }
}
