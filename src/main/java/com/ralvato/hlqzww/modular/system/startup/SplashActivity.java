/*
 * On success, three steps run in order: fetch the room categories, start the socket connect, then
 * poll in the background until both are ready or the wait runs out. The tabs always open in the
 * end, whether or not the wait succeeded. On an error or failure response the tabs open at once
 * with the flag false.
 */
package com.ralvato.hlqzww.modular.system.startup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralvato.hlqzww.MainTabActivity;
import com.ralvato.hlqzww.common.base.BaseActivity;
import com.ralvato.hlqzww.common.theadpool.BackgroundTask;
import com.ralvato.hlqzww.modular.grabdoll.socket.GameSocketManager;
import com.ralvato.hlqzww.modular.system.bean.AppStart;

/**
 * The app's start: loads the app-start config, then the room categories and the lobby socket (its
 * address is in the config), and opens the tabs with the home tab told that it comes from here.
 * A failed load opens the tabs from the cached config, and the home tab loads it again.
 */
public class SplashActivity extends BaseActivity {

    /** As long as SocketConnection waits for a socket to open (100 ms a step). */
    private static final int WAIT_STEPS = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemApi.fetchAppStart(this, new SystemApi.AppStartCallback() {
            @Override
            public void onStartSuccess(Context context, AppStart appStart) {
                SystemApi.fetchRoomClassify(context);
                // Readiness is not assumed here; isConnected is polled below, so the tabs wait for
                // it or for the wait to run out.
                GameSocketManager.getInstance().connect();
                openTabsWhenReady();
            }

            @Override
            public void onStartError(Context context, String errorCode, String msg) {
                openTabs(false);
            }

            @Override
            public void onStartFailed(Context context) {
                openTabs(false);
            }
        });
    }

    /** The tabs open once the lobby socket is up and room categories are cached. */
    private void openTabsWhenReady() {
        new BackgroundTask() {
            @Override
            public Object doInBackground(Object... args) {
                // Stops as soon as the socket reports connected and the cached categories are
                // non-empty; otherwise it gives up after 100 steps of 100 ms, about 10 seconds. An
                // empty cache keeps the loop waiting.
                for (int i = 0; i < WAIT_STEPS && !(GameSocketManager.getInstance().isConnected()
                        && !SystemApi.getCachedRoomClassify(SplashActivity.this).isEmpty()); i++) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        // An interrupt ends the wait early, and onPostExecute still opens the
                        // tabs.
                        break;
                    }
                }
                return null;
            }

            @Override
            public void onPostExecute(Object result, String msg) {
                // True is passed even after a timeout; only the two failure paths of the config
                // fetch pass false.
                openTabs(true);
            }
        }.execute();
    }

    private void openTabs(boolean loaded) {
        // finish removes the splash so that the back button does not return to it.
        startActivity(new Intent(this, MainTabActivity.class).putExtra("extra_is_from_splash", loaded));
        finish();
    }
}
