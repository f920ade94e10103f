/*
 * Splits a URL's query into UrlParams and removes a named parameter from a URL string. parseUrl
 * cuts the query out of the URL and hands it to parseQuery, which decodes each pair into a fresh
 * UrlParams.
 */
package com.ralvato.hlqzww.common.scheme.support;

import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;

public class UrlParser {

    public static UrlParams parseUrl(String url) {
        UrlParams params = null;
        // A URL with no '?' returns an empty UrlParams, never null.
        if (url == null || url.indexOf('?') <= -1)
            return new UrlParams();
        String query = url.substring(url.indexOf('?') + 1);
        int i = query.indexOf('#');
        if (i > -1) {
            query = query.substring(0, i);
            params = parseQuery(query);
        } else {
            params = parseQuery(query);
        }
        return params == null ? new UrlParams() : params;
    }

    public static UrlParams parseQuery(String query) {
        UrlParams params = new UrlParams();
        String pair[];
        for (String param : query.split("&")) {
            // The limit of 2 keeps later '=' in the value, so "u=a=b" gives key u and value "a=b".
            // Pieces without '=' are skipped. The one-argument decode uses the platform default
            // encoding and turns '+' into a space.
            pair = param.split("=", 2);
            if (pair != null && pair.length == 2)
                params.put(URLDecoder.decode(pair[0]), URLDecoder.decode(pair[1]));
        }
        return params;
    }

    /**
     * 去掉url里面query里的某一参数
     *
     * @param url
     * @param var
     * @return
     */
    public static String removeQueryParam(final String url, final String var) throws IOException {
        URL urlData;
        // Parsing goes through java.net.URL, so a string it cannot parse throws
        // MalformedURLException, a kind of IOException.
        urlData = new URL(url);
        if (var.isEmpty() || urlData.getQuery() == null || urlData.getQuery().isEmpty()) {
            return url;
        }
        // The URL is returned unchanged unless var directly follows '&' or '?'.
        if (url.contains("&" + var) || url.contains("?" + var)) {
            return url.replace(var, "");
        } else {
            return url;
        }
    }
}
