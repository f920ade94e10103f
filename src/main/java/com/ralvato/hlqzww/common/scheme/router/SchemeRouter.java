/*
 * Turns an incoming scheme Intent into a navigation action. route rejects intents without data, a
 * path, or the app's own scheme and host, parses the query with UrlParser into UrlParams, and
 * branches on the path: /jump opens the in-app browser, /native looks up the static routes table,
 * /native_new loads a class by name, /isInstall runs a JavaScript callback in a cached WebView,
 * and /wx_guanzhu opens a WeChat mini program. When need_xiaoniu_login is "1", the launch waits
 * for the callback from UserPrefs.requireLogin. Only /jump returns true outright and /wx_guanzhu
 * returns the helper's result; the other branches end at the final false.
 */
package com.ralvato.hlqzww.common.scheme.router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.ralvato.hlqzww.MainTabActivity;
import com.ralvato.hlqzww.common.d.AesCipher;
import com.ralvato.hlqzww.common.d.LogUtil;
import com.ralvato.hlqzww.common.scheme.support.SchemeChecker;
import com.ralvato.hlqzww.common.scheme.support.UrlParams;
import com.ralvato.hlqzww.common.scheme.support.UrlParser;
import com.ralvato.hlqzww.common.web.api.ApiConfig;
import com.ralvato.hlqzww.modular.community.ui.TopicDetailActivity;
import com.ralvato.hlqzww.modular.grabdoll.ui.GrabDollDetailNewActivity;
import com.ralvato.hlqzww.modular.system.ui.CustomerServiceActivity;
import com.ralvato.hlqzww.modular.system.util.SystemConfig;
import com.ralvato.hlqzww.modular.user.callback.Callback;
import com.ralvato.hlqzww.modular.user.ui.BindMobileSchemeActivity;
import com.ralvato.hlqzww.modular.user.ui.PersonalDetailsActivity;
import com.ralvato.hlqzww.modular.user.utils.UserPrefs;
import com.ralvato.hlqzww.thirdparty.WeChatHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SchemeRouter {
    private static SchemeRouter instance;
    /**
     * Created on the first /isInstall call with that call's context and reused after that, because
     * it is held in a static field.
     */
    private static WebView webView;
    /**
     * Base H5 address; after ApiConfig.mapHost, its host decides whether a /jump target gets the
     * openId appended.
     */
    private static final String URL_H5 = "https://h5.app.example/";

    public static SchemeRouter getInstance() {
        return instance;
    }

    static {
        instance = new SchemeRouter();
    }

    private SchemeRouter() {
    }

    /**
     * Maps the "name" parameter of /native links to activity classes. The map is public and
     * mutable, so entries added elsewhere become routable too.
     */
    public static Map<String, Class<?>> routes = new HashMap<String, Class<?>>();

    static {
        routes.put("home", MainTabActivity.class);
        routes.put("kefu", CustomerServiceActivity.class);
        routes.put("catch_doll", GrabDollDetailNewActivity.class);
        routes.put("topic_detail", TopicDetailActivity.class);
        routes.put("topic_person", PersonalDetailsActivity.class);
        routes.put("bind_phone", BindMobileSchemeActivity.class);
    }

    public boolean route(final Context context, Intent intent) {
        // Runs on every call, before any check, even for intents that carry no data.
        SystemConfig.loadAppStartCache(context);
        Uri data = intent.getData();
        // 不是由URL跳转过来的
        if (data == null) {
            return false;
        }
        String url = data.toString();
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String path = data.getPath();
        if (!TextUtils.isEmpty(path)) {
            boolean isSchemeUrl = SchemeChecker.isSchemeUrl(url);

            if (!isSchemeUrl) {
                return false;
            }

            UrlParams params = UrlParser.parseUrl(url);
            Set<String> keys = params.getKeys();
            String needLogin = params.getValue("need_xiaoniu_login");
            // Only the exact string "1" counts. getValue returns "" for a missing key, so an
            // absent flag means no login is required.
            boolean bNeedLogin = TextUtils.equals("1", needLogin);
            // 跳转到外链
            if (TextUtils.equals("/jump", path)) {
                // Becomes "" when the link has no url parameter.
                String targetUrl = params.getValue("url");
                // Any exception in the openId step is swallowed, so the browser still opens with
                // targetUrl as it stood before the exception.
                try {
                    String isOpenId = params.getValue("isOpenId");
                    // openId 只带给本应用的 H5 页面
                    if (!TextUtils.isEmpty(isOpenId) && TextUtils.equals("1", isOpenId)
                            && TextUtils.equals(Uri.parse(targetUrl).getHost(), Uri.parse(ApiConfig.mapHost(URL_H5)).getHost())) {

                        String openId = UserPrefs.getOpenId(context);
                        // The original portrait is preferred, and the regular user portrait is
                        // used when it is empty.
                        String portrait = UserPrefs.getOriPortrait(context);
                        if (TextUtils.isEmpty(portrait)) {
                            portrait = UserPrefs.getUserPortrait(context);
                        }
                        if (!TextUtils.isEmpty(openId)) {
                            String encryptedOpenId = AesCipher.encrypt(openId);
                            targetUrl = targetUrl + "?openId=" + encryptedOpenId;
                            if (!TextUtils.isEmpty(portrait)) {
                                targetUrl = targetUrl + "&headImage=" + portrait;
                            }
                        }
                    }
                } catch (Exception e) {
                }
                String is_from_go_tab = params.getValue("is_from_go_tab");
                // 跳转到web
                final Bundle bundle = new Bundle();
                bundle.putString("url", targetUrl);
                // The full scheme link travels along as jump_uri next to the resolved target URL.
                bundle.putString("jump_uri", url);
                bundle.putString("is_from_go_tab", is_from_go_tab);
                if (bNeedLogin) {
                    // The bundle is final so the login callback can capture it. This branch passes
                    // null where the native branches pass a class name.
                    UserPrefs.requireLogin(context, null, new Callback() {
                        @Override
                        public void onDone() {
                            SchemeChecker.startBrowserActivity(context, bundle);
                        }
                    });
                } else {
                    SchemeChecker.startBrowserActivity(context, bundle);
                }
                return true;
            }
            if (TextUtils.equals("/native", path)) {
                String name = params.getValue("name");
                final Bundle extras = new Bundle();
                // A missing name gives "", which has no entry, so unknown or absent names return
                // false before anything is launched.
                final Class<?> activityClass = routes.get(name);
                // 目标Native不存在
                if (activityClass == null) {
                    return false;
                }
                if (keys != null) {
                    for (String key : keys) {
                        // Every other parameter, including need_xiaoniu_login, is forwarded as a
                        // String extra; only name is left out.
                        if (!key.equals("name")) {
                            extras.putString(key, params.getValue(key));
                        }
                    }
                }
                // 跳转到Native
                if (bNeedLogin) {
                    UserPrefs.requireLogin(context, activityClass.getName(), new Callback() {
                        @Override
                        public void onDone() {
                            SchemeChecker.startNativeActivity(context, activityClass, extras);
                        }
                    });
                } else {
                    SchemeChecker.startNativeActivity(context, activityClass, extras);
                }
            } else if (TextUtils.equals("/native_new", path)) {
                try {
                    String relativeName = params.getValue("a_name");
                    // The package name and a_name are joined with no separator, so a_name must
                    // begin with a dot, e.g. ".modular.system.ui.CustomerServiceActivity".
                    final String className = context.getPackageName() + relativeName;
                    // An unknown class throws ClassNotFoundException, which the catch below logs
                    // before returning false.
                    final Class<?> activityClass = Class.forName(className);
                    final Bundle extras = new Bundle();
                    if (keys != null) {
                        for (String key : keys) {
                            // Unlike /native, all keys are copied, a_name included.
                            extras.putString(key, params.getValue(key));
                        }
                    }
                    // 跳转到Native
                    if (bNeedLogin) {
                        UserPrefs.requireLogin(context, className, new Callback() {
                            @Override
                            public void onDone() {
                                SchemeChecker.startNativeActivity(context, activityClass, extras);
                            }
                        });
                    } else {
                        SchemeChecker.startNativeActivity(context, activityClass, extras);
                    }
                } catch (Exception e) {
                    LogUtil.log(e.getMessage());
                    return false;
                }

            } else if (TextUtils.equals("/isInstall", path)) {
                String cb = params.getValue("callback");
                // 只接受合法的 JS 函数名，避免注入任意脚本
                if (cb.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
                    // For example, cb "onInstalled" produces "javascript:(function()
                    // {onInstalled(1)})()".
                    String jsMethod = "javascript:(function() {" + cb + "(1)})()";
                    try {
                        if (webView == null) {
                            webView = new WebView(context);
                        }
                        webView.loadUrl(jsMethod);
                    } catch (Exception e) {
                        LogUtil.log(e.getMessage());
                    }
                }
            } else if (TextUtils.equals("/wx_guanzhu", path)) {
                String wx_develop_id = params.getValue("wx_develop_id");
                String wx_account_id = params.getValue("wx_account_id");
                // Both ids are "" when absent; the helper's result becomes the return value.
                return WeChatHelper.openMiniProgram(context, wx_develop_id, wx_account_id);
            }
        }
        // Also reached after successful /native, /native_new and /isInstall handling.
        return false;
    }
}
