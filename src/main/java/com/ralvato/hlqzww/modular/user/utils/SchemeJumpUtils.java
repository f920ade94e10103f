/*
 * Wraps a link and an integer type into the app's jump scheme and hands the result to
 * SchemeRouter. A link that already uses the scheme is rebuilt from its parsed parameters, with
 * the type added to its url parameter. Any other link is encoded whole as the url parameter. Both
 * paths end with disable_scroll=1.
 */
package com.ralvato.hlqzww.modular.user.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.ralvato.hlqzww.common.d.LogUtil;
import com.ralvato.hlqzww.common.scheme.SchemeRouter;
import com.ralvato.hlqzww.common.scheme.support.SchemeChecker;
import com.ralvato.hlqzww.common.scheme.support.UrlParams;
import com.ralvato.hlqzww.common.scheme.support.UrlParser;

import java.util.Set;

public class SchemeJumpUtils {


    /**
     * 根据链接 和 integer 执行scheme 路由到指定位置
     */
    public static void jumpByType(Context context, String url, int type)
    {
        if (SchemeChecker.isSchemeUrl(url)) {
            String result = "doll://www.doll.com/jump?";
            UrlParams urlParams = UrlParser.parseUrl(url);
            // The type is added to the url parameter as a query part. For example, url value page
            // with type 3 becomes page?type=3. Copied values are not encoded again.
            String urlValue = urlParams.getValue("url")+"?type="+type;
            Set<String> keys = urlParams.getKeys();
            if (keys != null) {
                for (String key : keys) {
                    String value = urlParams.getValue(key);
                    if (TextUtils.equals("url", key)) {
                        result += key + "=" + urlValue + "&";
                    } else {
                        result += key + "=" + value + "&";
                    }
                }
            }


            try {
                if (result.length() > 0) {
                    result += "disable_scroll=1";
                }
                SchemeRouter.openUrl(context, result);
            } catch (Exception e) {
                LogUtil.error(e.getMessage());
            }
        } else {
            // Uses & or ? depending on whether the link already has a query. For example,
            // page?id=1 with type 2 becomes page?id=1&type=2 before the whole string is encoded.
            url = "doll://www.doll.com/jump?url=" + Uri.encode(url + (url.contains("?") ? "&" : "?") + "type=" + type) + "&disable_scroll=1";
            SchemeRouter.openUrl(context, url);
        }
    }

}
