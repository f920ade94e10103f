/*
 * Holds the app-start config in one static field, shared by every screen in the process.
 */
package com.ralvato.hlqzww.app;

import com.ralvato.hlqzww.modular.system.bean.AppStart;

/**
 * The app's process-wide state: the start config from api/system/appstart (SystemApi sets it,
 * SystemConfig.loadAppStartCache fills it from the cache while it is still null).
 */
public class AppGlobals {
    public static AppStart appStart;
}
