/*
 * Exercises the HTTP layer end to end: ApiClient.requestApi and requestLogin,
 * SystemApi.fetchAppStart and FileUploader, against the address in the ApiConfig.SERVER property.
 * Every callback appends a marker to the shared calls list. The private await runs the main looper
 * until a given marker appears, so the order of entries in calls is the order in which the hooks
 * fired. Recorder turns the failure, error and finish hooks into markers, and the tests compare
 * the whole list as a string. Uploads are checked by fetching back the URL in the reply, or, with
 * no listener, by joining the threads they start.
 */
package com.ralvato.hlqzww.common.web.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ralvato.hlqzww.app.AppGlobals;
import com.ralvato.hlqzww.common.d.SpUtils;
import com.ralvato.hlqzww.common.upload.FileUploader;
import com.ralvato.hlqzww.common.upload.ProgressListener;
import com.ralvato.hlqzww.modular.system.bean.AppStart;
import com.ralvato.hlqzww.modular.system.startup.SystemApi;
import com.ralvato.hlqzww.testsupport.MainLooper;
import com.ralvato.hlqzww.testsupport.StandIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private Context context;
    /**
     * JUnit 4 creates a new test instance for each test method, so this list starts empty in every
     * test.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // This address is read back as the app-start reply's socket.game in
        // appStartReachesOnSuccessAndIsCached.
        StandIn.start("127.0.0.1:9");
        // Cleared so that the identity check against AppGlobals.appStart can only pass if this
        // test's fetch stored the value.
        AppGlobals.appStart = null;
    }

    @After
    public void tearDown() {
        // StandIn.start is called again without the address after every test, even one that
        // failed, because @After always runs.
        StandIn.start();
    }

    /** Runs the main looper until the request's onFinish (or the upload's reply) came. */
    private void await(final String last) throws Exception {
        MainLooper.await(new Callable<Boolean>() {
            public Boolean call() {
                // Only membership is checked, so other markers may come before the awaited one.
                return calls.contains(last);
            }
        });
    }

    /** Records the caller-side hooks that ApiCallback hands its reports on to. */
    private class Recorder<T> extends ApiCallback<T> {
        @Override
        public void onFailure(Context context, String code, String msg) {
            // The code is kept in the marker so that tests can tell ResultCode.NO_DATA and
            // ResultCode.NET_ERROR apart.
            calls.add("onFailure:" + code);
        }

        @Override
        public void onError(Context context) {
            calls.add("onError");
        }

        @Override
        public void onFinished(Context context) {
            calls.add("onFinished");
        }
    }

    @Test
    public void appStartReachesOnSuccessAndIsCached() throws Exception {
        // A one-element array, because the anonymous callback can only capture effectively final
        // locals. The same pattern is used for body and reply.
        final AppStart[] started = new AppStart[1];
        // All three hooks add "done", so the await returns whichever one fires. The assertNotNull
        // then tells success apart from the other two.
        SystemApi.fetchAppStart(context, new SystemApi.AppStartCallback() {
            @Override
            public void onStartSuccess(Context context, AppStart appStart) {
                started[0] = appStart;
                calls.add("done");
            }

            @Override
            public void onStartError(Context context, String errorCode, String msg) {
                calls.add("done");
            }

            @Override
            public void onStartFailed(Context context) {
                calls.add("done");
            }
        });
        await("done");

        assertNotNull(started[0]);
        assertEquals("127.0.0.1:9", started[0].socket.game);
        assertEquals(4, started[0].app_bottom_menu.size());
        // Identity, not equality: the fetch must store the very object it handed to
        // onStartSuccess.
        assertTrue(AppGlobals.appStart == started[0]);
        // The reply is also cached as JSON under sp_app_start, and the first bottom-menu entry's
        // type is read back from that copy.
        String cached = SpUtils.getString(context, "sp_app_start", "");
        assertEquals("1", new JSONObject(cached).getJSONArray("app_bottom_menu")
                .getJSONObject(0).getString("type"));
    }

    @Test
    public void jsonObjectCallbackGetsTheWholeBody() throws Exception {
        final JSONObject[] body = new JSONObject[1];
        // Asking for a JSONObject yields the whole body, with its code and result, rather than
        // only the result.
        ApiClient.requestApi(context, "api/system/appstart", "", new Recorder<JSONObject>() {
            @Override
            public void onSuccess(Context context, JSONObject data) {
                body[0] = data;
            }
        });
        await("onFinished");

        assertEquals("200", body[0].getString("code"));
        assertTrue(body[0].getJSONObject("result").has("app_bottom_menu"));
        // Only onFinished is recorded, because success goes to the overridden onSuccess, which
        // adds no marker. Any failure or error would show up in this list.
        assertEquals("[onFinished]", calls.toString());
    }

    @Test
    public void errorCodeReachesTheCallersFailureHook() throws Exception {
        // An unknown path is expected to give onFailure with NO_DATA's code and never onSuccess.
        ApiClient.requestApi(context, "api/no/such/path", "", new Recorder<AppStart>() {
            @Override
            public void onSuccess(Context context, AppStart data) {
                calls.add("onSuccess");
            }
        });
        await("onFinished");

        assertEquals("[onFailure:" + ResultCode.NO_DATA.code + ", onFinished]", calls.toString());
    }

    @Test
    public void unreachableHostGivesNetError() throws Exception {
        // Nothing answers on port 1, so the expected sequence is onError, then onFailure with
        // NET_ERROR's code, then onFinished.
        System.setProperty(ApiConfig.SERVER, "http://127.0.0.1:1");
        ApiClient.requestLogin(context, "api/user/login", "", new Recorder<JSONObject>());
        await("onFinished");

        assertEquals("[onError, onFailure:" + ResultCode.NET_ERROR.code + ", onFinished]",
                calls.toString());
    }

    /** A small file to upload. */
    private static File fourByteFile() throws IOException {
        // Four known bytes, the third of which is 3. uploadedFileIsServedBack checks that byte in
        // what the server returns.
        File file = File.createTempFile("upload", ".png");
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[]{1, 2, 3, 4});
        out.close();
        return file;
    }

    @Test
    public void uploadedFileIsServedBack() throws Exception {
        File file = fourByteFile();
        final String[] reply = new String[1];
        // The reply is expected to be JSON whose result field is a URL serving the uploaded bytes.
        FileUploader.uploadFile("http://topic.example/topic/topic/uploadPicture", file,
                new ProgressListener() {
                    @Override
                    public void onProgress(long bytes) {
                    }

                    @Override
                    public void onSuccess(byte[] result) {
                        reply[0] = new String(result);
                        calls.add("uploaded");
                    }

                    @Override
                    public void onFailure() {
                        // Failure adds the same marker so the await still returns. reply[0] then
                        // stays null and the test fails when parsing it.
                        calls.add("uploaded");
                    }
                });
        await("uploaded");

        String url = new JSONObject(reply[0]).getString("result");
        InputStream in = new URL(url).openStream();
        // The buffer is larger than the file, so the single read is expected to return exactly the
        // four uploaded bytes.
        byte[] served = new byte[8];
        assertEquals(4, in.read(served));
        in.close();
        assertEquals(3, served[2]);
    }

    @Test
    public void uploadsWithoutAListenerEndQuietly() throws Exception {
        File file = fourByteFile();
        // A snapshot of live threads taken before the call, so awaitUploadThreads can pick out the
        // threads the upload starts.
        Set<Thread> running = new HashSet<>(Thread.getAllStackTraces().keySet());
        FileUploader.uploadFile("http://topic.example/topic/topic/uploadPicture", file, null);
        awaitUploadThreads(running);

        running = new HashSet<>(Thread.getAllStackTraces().keySet());
        // Neither call has a listener. The test only requires that both calls return, their
        // threads are joined, and idle() runs what they posted without throwing.
        FileUploader.uploadFileAsync("https://topic.service.example/topic/topic/uploadPicture", file, null);
        awaitUploadThreads(running);
    }

    /** Waits for the upload's own thread (started after running was taken), then runs what it posted. */
    private static void awaitUploadThreads(Set<Thread> running) throws Exception {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // "Thread-" followed by a number is Java's default name for an unnamed Thread, so this
            // selects plain new Thread() instances created after the snapshot. Each join waits at
            // most 30 seconds.
            if (!running.contains(thread) && thread.getName().startsWith("Thread-")) {
                thread.join(30000);
            }
        }
        // Runs whatever the finished upload threads posted to the main looper, so that work
        // executes inside this test.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
