package com.ralvato.hlqzww.testsupport;

import com.ralvato.hlqzww.common.web.api.ApiConfig;

import java.io.File;

import standin.api.ApiStandIn;

/**
 * Starts the API stand-in (stubs/standin/api) once and points the app's hosts at it.
 */
public final class StandIn {

    private static String url;

    /** Starts the stand-in once, sets the hlqzww.server property to it and returns its URL. */
    public static synchronized String start() {
        try {
            // Later calls reuse the URL, so the data directory is read once per JVM. A failed
            // start leaves url null, and the next call tries again.
            if (url == null) {
                url = ApiStandIn.start(new File("stubs/standin/api/data"));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setProperty(ApiConfig.SERVER, url);
        return url;
    }

    /** The stand-in forgets what the app wrote, so later test classes see its data files. */
    public static synchronized void reset() {
        ApiStandIn.reset(url);
    }

    /** As {@link #start()}, with the game socket address the app-start config hands out. */
    public static String start(String gameSocket) {
        ApiStandIn.gameSocket = gameSocket;
        return start();
    }
}
