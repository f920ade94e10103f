/*
 * Builds Umeng ShareAction requests for web pages, for text, or for text with an image, and all of
 * them report to one static listener that only logs. shareContent chooses between these kinds: a
 * target URL means a web share, and otherwise it sends text with an optional image. The hosting
 * activity must forward onActivityResult here so that Umeng receives the result of the platform's
 * share or authorization screen.
 */
package com.ralvato.hlqzww.thirdparty;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.ralvato.hlqzww.common.d.LogUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 分享封装：把分享交给友盟分享，并把分享平台的页面结果转回友盟
 */
public class ShareHelper {

    /**
     * Shared by every share. It logs success, failure and cancellation but passes nothing back to
     * the caller.
     */
    private static final UMShareListener SHARE_LISTENER = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogUtil.log("share done: " + platform);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            LogUtil.error("share failed: " + platform + " " + t);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            LogUtil.log("share cancelled: " + platform);
        }
    };

    /**
     * 分享图文：有链接时按网页分享，否则分享文字和图片
     */
    public static void shareContent(Activity activity, String title, String content, String iconUrl,
                                    String targetUrl, SHARE_MEDIA platform) {
        // For example, a URL with a title and content becomes a link card; with no URL, the
        // content alone is sent as text.
        if (!TextUtils.isEmpty(targetUrl)) {
            shareWeb(activity, title, content, iconUrl, targetUrl, platform);
            return;
        }
        ShareAction action = new ShareAction(activity).setPlatform(platform)
                .withText(TextUtils.isEmpty(content) ? title : content);
        // An image is attached only when an icon URL is given.
        if (!TextUtils.isEmpty(iconUrl)) {
            action.withMedia(new UMImage(activity, iconUrl));
        }
        action.setCallback(SHARE_LISTENER).share();
    }

    /**
     * 分享网页链接
     */
    public static void shareWeb(Activity activity, String title, String content, String iconUrl,
                                String targetUrl, SHARE_MEDIA platform) {
        // The title and description go on the link card, and the icon becomes its thumbnail only
        // when one is given.
        UMWeb web = new UMWeb(targetUrl);
        web.setTitle(title);
        web.setDescription(content);
        if (!TextUtils.isEmpty(iconUrl)) {
            web.setThumb(new UMImage(activity, iconUrl));
        }
        new ShareAction(activity).setPlatform(platform).withMedia(web).setCallback(SHARE_LISTENER).share();
    }

    /**
     * 分享纯文字
     */
    public static void shareText(Activity activity, String title, String content, SHARE_MEDIA platform) {
        new ShareAction(activity).setPlatform(platform)
                .withText(TextUtils.isEmpty(content) ? title : content)
                .setCallback(SHARE_LISTENER).share();
    }

    /**
     * 分享或授权页面返回时由Activity的onActivityResult转给友盟
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Passes the request code, the result code and the data straight to Umeng's UMShareAPI for
        // this activity.
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }
}
