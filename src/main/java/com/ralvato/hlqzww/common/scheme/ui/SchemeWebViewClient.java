/*
 * Handles navigation inside app WebViews by intercepting URLs before they load.
 * shouldOverrideUrlLoading first offers each URL to handleScheme, which routes app scheme URLs by
 * path to update checks, customer service, share dialogs, an install probe, closing the page, or a
 * generic scheme launch. Payment and Weibo URLs are handed to external apps through ACTION_VIEW
 * intents. The fragment and activity captured in the constructor are shared by all of these
 * handlers. Subclasses must extend this class because it is abstract.
 */
package com.ralvato.hlqzww.common.scheme.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralvato.hlqzww.common.d.LogUtil;
import com.ralvato.hlqzww.common.scheme.support.ActivityRegistry;
import com.ralvato.hlqzww.common.scheme.support.SchemeChecker;
import com.ralvato.hlqzww.common.scheme.support.UrlParams;
import com.ralvato.hlqzww.common.scheme.support.UrlParser;
import com.ralvato.hlqzww.common.update.UpdateChecker;
import com.ralvato.hlqzww.common.widget.toast.ToastUtils;
import com.ralvato.hlqzww.modular.grabdoll.dialog.DollDialogs;
import com.ralvato.hlqzww.thirdparty.ThirdPartyServices;

public abstract class SchemeWebViewClient extends WebViewClient {
    /**
     * The parent fragment when the given fragment is nested, so scheme launches use the outer
     * fragment.
     */
    protected Fragment fragment;
    /**
     * Always taken from the fragment that was passed in, not from its parent, so it is the hosting
     * activity.
     */
    protected Activity activity;

    /**
     * Resolving one level up means a WebView fragment inside a container fragment launches schemes
     * through the container.
     */
    public SchemeWebViewClient(Fragment fragment) {
        Fragment parentFragment = fragment.getParentFragment();
        if (parentFragment != null) {
            this.fragment = parentFragment;
        } else {
            this.fragment = fragment;
        }
        this.activity = fragment.getActivity();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        try {
            // Reaching the fixed recharge redirect address ends the payment flow by closing the
            // hosting activity; any exception is only logged.
            if (TextUtils.equals("http://pay.shop.example/api/recharge/redirect", url)) {
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            LogUtil.error(e.getMessage());
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        boolean result = false;
        // App scheme URLs are checked first, so a scheme URL that also contains a payment prefix
        // is still routed through handleScheme.
        if (handleScheme(url)) {
            result = true;
        } else if (url.contains("alipays://") || url.contains("weixin://") || url.contains("alipayqr://")) {
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                view.getContext().startActivity(intent);
                try {
                    activity.finish();
                } catch (Exception e) {
                    LogUtil.error(e.getMessage());
                }
            } catch (Exception e) {
                // If no app can open the URL, startActivity throws and a toast is shown instead.
                ToastUtils.showSimpleToast(url.contains("weixin://") ? "" : "");
            }
            // True whether or not the external launch worked, so the WebView never tries to load
            // these URLs itself.
            result = true;
        } else if (url.contains("sinaweibo://")) {
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                view.getContext().startActivity(intent);
            } catch (Exception e) {
                LogUtil.error(e.getMessage());
            }
            // After opening Weibo externally, the superclass decides whether the WebView also
            // loads the URL.
            result = super.shouldOverrideUrlLoading(view, url);
        } else {
            result = super.shouldOverrideUrlLoading(view, url);
        }
        return result;
    }

    /**
     * Returns true for every URL that SchemeChecker accepts, except when the phone branch returns
     * early. Returns false for all other URLs, and the caller then tries its other branches.
     */
    public boolean handleScheme(String url) {

        boolean result = false;
        if (SchemeChecker.isSchemeUrl(url)) {
            Uri uri = Uri.parse(url);
            String path = uri.getPath();
            // Parsed for all scheme URLs but read only by the /close branch.
            String target = UrlParser.parseUrl(url).getValue("target");
            if (TextUtils.equals("/update", path)) {
                if (activity != null && !activity.isFinishing()) {
                    UpdateChecker.checkUpdate(activity, true);
                }
            } else if (TextUtils.equals("/kefu", path)) {
                UrlParams kefuParam = UrlParser.parseUrl(url);
                String type = kefuParam.getValue("type");
                // Type 0 builds a URI from the qq parameter followed by a fixed version/src_type
                // suffix; a launch failure shows a toast.
                if (TextUtils.equals(type, "0")) {
                    try {
                        String qqUri = "";
                        qqUri += kefuParam.getValue("qq");
                        qqUri += "&version=1&src_type=web";
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(qqUri)));
                    } catch (Exception e) {
                        ToastUtils.showSimpleToast("");
                    }
                } else if (TextUtils.equals(type, "1")) {
                    String phoneUri = "";
                    phoneUri += kefuParam.getValue("phone");
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(phoneUri));
                    // Without the CALL_PHONE permission, false is returned before dialing, so
                    // shouldOverrideUrlLoading continues with its other branches.
                    if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return result;
                    }
                    activity.startActivity(intent);
                } else if (TextUtils.equals(type, "2")) {
                    ThirdPartyServices.openCustomerService(activity);
                }
            } else if ("/share".equals(path)) {
                UrlParams shareParam = UrlParser.parseUrl(url);
                String img = shareParam.getValue("img");
                String title = shareParam.getValue("title");
                String content = shareParam.getValue("content");
                String share_url = shareParam.getValue("share_url");
                String is_share_image = shareParam.getValue("is_share_image");
                String is_share_wx = shareParam.getValue("is_share_wx");
                // is_share_image takes precedence over is_share_wx; when neither equals "1", the
                // reward share dialog is used, with is_give_coin equal to "1" turning the reward
                // on.
                if (TextUtils.equals("1", is_share_image)) {
                    DollDialogs.showCatchFactShareDialog(activity, TextUtils.isEmpty(title) ? "" : title, "", img, img);
                } else if (TextUtils.equals("1", is_share_wx)) {
                    String dialog_title = shareParam.getValue("dialog_title");
                    DollDialogs.showOtherPayShareDialog(activity, dialog_title, title, content, img, share_url);
                } else {
                    String is_give_coin = shareParam.getValue("is_give_coin");
                    String type = shareParam.getValue("type");
                    boolean isGive = TextUtils.equals("1", is_give_coin);
                    DollDialogs.showShareDialogWithReward(activity, isGive, type, title, content, img, share_url);
                }
            } else if ("/isInstall".equals(path)) {
                // 回调在发起的页面里执行，只接受合法的 JS 函数名
                String cb = UrlParser.parseUrl(url).getValue("callback");
                // For example, callback=app.onInstalled runs app.onInstalled(1) in the fragment's
                // WebView; the call is dropped if the fragment's root view is not a WebView.
                if (cb.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*") && fragment.getView() instanceof WebView) {
                    ((WebView) fragment.getView()).loadUrl("javascript:(function() {" + cb + "(1)})()");
                }
            } else if ("/close".equals(path)) {
                // An optional target scheme is launched before finishing, so a page can close
                // itself and open another screen in one step.
                if (!TextUtils.isEmpty(target) && SchemeChecker.isSchemeUrl(target)) {
                    SchemeChecker.launchScheme(activity, fragment, target, null, ActivityRegistry.REQUEST_CODE_ALT);
                }
                activity.finish();
            } else {
                // Any other scheme path is passed unchanged to the generic launcher with the
                // alternate request code.
                SchemeChecker.launchScheme(activity, fragment, url, null, ActivityRegistry.REQUEST_CODE_ALT);
            }
            result = true;
        }
        return result;
    }
}
