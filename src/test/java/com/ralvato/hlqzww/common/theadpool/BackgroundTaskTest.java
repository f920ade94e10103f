/*
 * Checks BackgroundTask through two anonymous subclasses. doInBackground runs on a worker thread.
 * What it returns, or the message of what it throws, reaches onPostExecute on the main looper's
 * thread. Both hooks record into the shared fields. awaitDelivery runs the main looper through
 * MainLooper.await until onPostExecute has added something, so the assertions only run after
 * delivery.
 */
package com.ralvato.hlqzww.common.theadpool;

import static com.ralvato.hlqzww.testsupport.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTaskTest {

    /**
     * onPostExecute adds the result, then the message, so index 0 is the result and index 1 the
     * message. ArrayList keeps null entries, and both tests rely on that.
     */
    private final List<Object> delivered = new ArrayList<>();
    private Thread workThread;
    private Thread deliverThread;

    private void awaitDelivery() throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !delivered.isEmpty();
            }
        });
    }

    @Test
    public void runsOffTheMainThreadAndDeliversTheResultOnIt() throws Exception {
        new BackgroundTask() {
            @Override
            public Object doInBackground(Object... args) {
                workThread = Thread.currentThread();
                // args[0] is the "x" passed to execute, so a delivered "got x" shows the arguments
                // reach doInBackground.
                return "got " + args[0];
            }

            @Override
            public void onPostExecute(Object result, String msg) {
                deliverThread = Thread.currentThread();
                delivered.add(result);
                delivered.add(msg);
            }
        }.execute("x");
        awaitDelivery();

        assertEquals("got x", delivered.get(0));
        // A job that returns normally delivers a null message.
        assertNull(delivered.get(1));
        // The work must run off the main looper's thread, while delivery runs on it.
        assertNotSame(Looper.getMainLooper().getThread(), workThread);
        assertSame(Looper.getMainLooper().getThread(), deliverThread);
    }

    @Test
    public void aThrowingJobDeliversNullAndItsMessage() throws Exception {
        new BackgroundTask() {
            @Override
            public Object doInBackground(Object... args) {
                throw new IllegalStateException("broken");
            }

            @Override
            public void onPostExecute(Object result, String msg) {
                delivered.add(result);
                delivered.add(msg);
            }
        }.execute();
        // Executed with no arguments, since this doInBackground throws before reading any.
        awaitDelivery();

        assertNull(delivered.get(0));
        assertEquals("broken", delivered.get(1));
    }
}
