/*
 * Holds the app-wide request settings and the blocking HTTP transport. post and get pass the url
 * through mapHost and form-encode the params, as the body or as the query. They then call send,
 * which applies the static headers and channel, sets 15-second timeouts and returns the reply body
 * as UTF-8 text whatever the status. headers and channel are plain static fields, so they must be
 * set before requests go out, and any change affects every later request.
 */
package com.ralvato.hlqzww.common.web.api;

import android.util.Pair;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Request settings and the HTTP transport of {@link ApiClient}.
 */
public class ApiConfig {

    /**
     * Java system property (e.g. http://127.0.0.1:8080): when set, every fixed host of the app
     * (ApiClient, uploads, update check) is sent there instead, keeping the path.
     */
    public static final String SERVER = "hlqzww.server";

    /**
     * Set by the app and read on every send; null means no extra headers, and any entry with a
     * null key or value is skipped.
     */
    public static Map<String, String> headers;
    /**
     * When set, it goes out as a "channel" header on every request.
     */
    public static String channel;

    /**
     * In milliseconds, used for both connecting and reading.
     */
    private static final int TIMEOUT = 15000;

    /** The "p" field's content: the pairs as one JSON object; null values are sent as "". */
    @SafeVarargs
    public static String buildParams(Pair<String, String>... pairs) {
        JSONObject object = new JSONObject();
        try {
            // A key given twice keeps its last value, because JSONObject.put replaces it.
            for (Pair<String, String> pair : pairs) {
                object.put(pair.first, pair.second == null ? "" : pair.second);
            }
        } catch (Exception e) {
            // keys are never null here
        }
        return object.toString();
    }

    /** The url with its scheme and host replaced by the {@link #SERVER} setting, when set. */
    public static String mapHost(String url) {
        String server = System.getProperty(SERVER);
        // A missing or empty setting, or a null url, leaves the url unchanged.
        if (server == null || server.length() == 0 || url == null) {
            return url;
        }
        int start = url.indexOf("://");
        // slash is the first '/' after the host; a url with no "://" has none, so only the server
        // root is used.
        int slash = start < 0 ? -1 : url.indexOf('/', start + 3);
        // Trailing slashes on the setting are trimmed before the path is added, so a setting
        // ending in "/" plus a path "/api/x?y=1" gives the setting without its slash followed by
        // "/api/x?y=1".
        return server.replaceAll("/+$", "") + (slash < 0 ? "/" : url.substring(slash));
    }

    public static String post(String url, Map<String, String> params) throws Exception {
        // The params travel in the body as form data, so the url keeps its own query as it is.
        return send(mapHost(url), "POST", encode(params));
    }

    public static String get(String url, Map<String, String> params) throws Exception {
        String query = encode(params);
        // The query is joined with "&" when the url already has a "?" and with "?" otherwise, so
        // "/a?x=1" with y=2 gives "/a?x=1&y=2".
        return send(mapHost(url) + (query.length() == 0 ? "" : (url.contains("?") ? "&" : "?") + query),
                "GET", null);
    }

    /**
     * Pairs follow the map's iteration order; a null or empty map gives "", and a null value makes
     * URLEncoder throw.
     */
    private static String encode(Map<String, String> params) throws Exception {
        StringBuilder builder = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        }
        return builder.toString();
    }

    /**
     * A body is written only when body is non-null, so GET requests carry none.
     */
    private static String send(String url, String method, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod(method);
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    if (entry.getKey() != null && entry.getValue() != null) {
                        connection.setRequestProperty(entry.getKey(), entry.getValue());
                    }
                }
            }
            if (channel != null) {
                connection.setRequestProperty("channel", channel);
            }
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            // A status of 400 or more reads the error stream, so the caller gets the server's
            // error body as a normal string instead of an IOException; if that stream is null the
            // loop is skipped and "" is returned.
            InputStream in = connection.getResponseCode() >= 400
                    ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while (in != null && (count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return bytes.toString("UTF-8");
        } finally {
            // Runs on every exit, including timeouts and other thrown errors.
            connection.disconnect();
        }
    }
}
