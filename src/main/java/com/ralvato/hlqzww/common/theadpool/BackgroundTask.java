/*
 * Runs subclass work on one cached thread pool shared by every task and posts the outcome to the
 * main looper. execute can be called from any thread. It queues a runnable that calls
 * doInBackground with the given args and catches anything thrown. It then posts onPostExecute with
 * either the result and a null message, or a null result and the error text.
 */
package com.ralvato.hlqzww.common.theadpool;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A job run on the app's worker pool: {@link #doInBackground} runs off the main thread, then
 * {@link #onPostExecute} gets its result on the main thread (with null and the exception's
 * message if it threw).
 */
public abstract class BackgroundTask {
    /**
     * A cached pool reuses idle threads and makes new ones on demand, so a task never waits in a
     * queue behind another.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public abstract Object doInBackground(Object... args);

    public void onPostExecute(Object result, String msg) {
    }

    public void execute(final Object... args) {
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                String msg = null;
                try {
                    result = doInBackground(args);
                } catch (Throwable t) {
                    // String.valueOf turns a null message into the text "null", so a failure
                    // always comes with a non-null msg, and that is how a callback tells it from
                    // success.
                    msg = String.valueOf(t.getMessage());
                }
                final Object finalResult = result;
                final String finalMsg = msg;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(finalResult, finalMsg);
                    }
                });
            }
        });
    }
}
