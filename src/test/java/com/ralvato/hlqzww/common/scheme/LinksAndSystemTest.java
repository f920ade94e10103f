package com.ralvato.hlqzww.common.scheme;

import static com.ralvato.hlqzww.testsupport.MainLooper.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ralvato.hlqzww.MainTabActivity;
import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.d.AesCipher;
import com.ralvato.hlqzww.common.d.SpUtils;
import com.ralvato.hlqzww.common.scheme.support.ClientInfo;
import com.ralvato.hlqzww.common.scheme.support.UrlParams;
import com.ralvato.hlqzww.common.scheme.ui.BrowserActivity;
import com.ralvato.hlqzww.common.theadpool.CrashHandler;
import com.ralvato.hlqzww.common.update.UpdateChecker;
import com.ralvato.hlqzww.modular.community.ui.TopicDetailActivity;
import com.ralvato.hlqzww.modular.grabdoll.dialog.DollDialogs;
import com.ralvato.hlqzww.modular.system.ui.CustomerServiceActivity;
import com.ralvato.hlqzww.modular.system.ui.SystemFixActivity;
import com.ralvato.hlqzww.modular.user.utils.UserPrefs;
import com.ralvato.hlqzww.testsupport.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import standin.api.ApiStandIn;

/**
 * Deep links, the browser's app-scheme bridge, the update check, maintenance and crash reports.
 */
@RunWith(RobolectricTestRunner.class)
public class LinksAndSystemTest {

    /**
     * The base URL returned by StandIn.start, used for pages the app treats as its own.
     */
    private String server;

    @Before
    public void setUp() {
        server = StandIn.start();
    }

    /** Waits for the update check's reply to show the update (or, forced, the forced-update) dialog. */
    private static void awaitShown(final boolean forced) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                // The two update dialogs live in separate static fields, so a forced wait checks
                // forceUpdateDialog only.
                Dialog dialog = forced ? DollDialogs.forceUpdateDialog : DollDialogs.updateDialog;
                return dialog != null && dialog.isShowing();
            }
        });
    }

    @Test
    public void deepLinksOpenTheirScreens() {
        // The kefu link is the start intent itself, so setup must route it at once: it opens
        // customer service and copies the qq value into an extra.
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("doll://www.doll.com/native?name=kefu&qq=mqqwpa://im"))).setup();
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(CustomerServiceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("mqqwpa://im", next.getStringExtra("qq"));

        // Later links arrive through newIntent on the same activity, so routing must also run for
        // new intents, not only at creation.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("doll://www.doll.com/jump?url=" + server + "/h5/page")));
        next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(server + "/h5/page", next.getStringExtra("url"));

        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("doll://www.doll.com/native?name=topic_detail&topic_id=12")));
        next = shadowOf(controller.get()).getNextStartedActivity();
        // name=topic_detail opens the topic screen, with topic_id copied into the extra as text.
        assertEquals(TopicDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("12", next.getStringExtra("topic_id"));
    }

    @Test
    public void nativeNewLinksOpenTheScreenTheyNameIfItIsThere() {
        // a_name is joined to the com.ralvato.hlqzww prefix.
        // .modular.community.ui.TopicDetailActivity therefore resolves to the full
        // TopicDetailActivity class, and the remaining query values become extras.
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("doll://www.doll.com/native_new?a_name=.modular.community.ui.TopicDetailActivity&topic_id=12"))).setup();
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("12", next.getStringExtra("topic_id"));

        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("doll://www.doll.com/native_new?a_name=.modular.user.ui.NoSuchActivity")));
        // A name that resolves to no class starts nothing and does not throw.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void jumpLinksGiveTheOpenIdToTheAppsOwnPagesOnly() {
        // isOpenId=1 appends the open id saved here under UserPrefs.OPEN_ID.
        SpUtils.putString(RuntimeEnvironment.getApplication(), UserPrefs.OPEN_ID, "u1");
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("doll://www.doll.com/jump?isOpenId=1&url=" + server + "/h5/page"))).setup();
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        // For the app's own server, the URL gains openId set to the AesCipher text of u1, put in
        // unescaped. This relies on that text being URL-safe.
        assertEquals(server + "/h5/page?openId=" + AesCipher.encrypt("u1"), next.getStringExtra("url"));

        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("doll://www.doll.com/jump?isOpenId=1&url=http://other.example/page")));
        // A page on another host still opens in the browser, but with its URL exactly as given, so
        // the id is never attached.
        next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://other.example/page", next.getStringExtra("url"));
    }

    @Test
    public void linkParametersAndTheDeviceIdReadAsText() {
        UrlParams params = new UrlParams();
        // put takes any value and keeps earlier ones under the same key. Putting 1 then a yields
        // the text values 1 and a, in that order.
        params.put("n", 1);
        params.put("n", "a");
        assertArrayEquals(new String[]{"1", "a"}, params.getValues("n"));

        // Reading the device id needs READ_PHONE_STATE granted and the telephony shadow's id set.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setDeviceId("860000000000001");
        // ClientInfo caches the id in a static field. It is cleared before reading and again
        // afterwards so this id cannot carry over into later tests.
        ReflectionHelpers.setStaticField(ClientInfo.class, "deviceId", null);
        try {
            assertEquals("860000000000001", ClientInfo.getDeviceId(RuntimeEnvironment.getApplication()));
        } finally {
            ReflectionHelpers.setStaticField(ClientInfo.class, "deviceId", null);
        }
    }

    @Test
    public void browserPageLinksReachTheApp() {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class,
                new Intent().putExtra("url", server + "/h5/page")).setup().get();
        // BrowserActivity puts its WebView as the first child of the content frame.
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(server + "/h5/page", shadowOf(webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // A share link is consumed, so it returns true, and it opens the share dialog.
        assertTrue(client.shouldOverrideUrlLoading(webView, "doll://www.doll.com/share?title=t&content=c&img=i&share_url=u"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // close finishes the browser and starts its target link for a result. The nested doll URL
        // becomes the intent's data.
        assertTrue(client.shouldOverrideUrlLoading(webView, "doll://www.doll.com/close?target=doll://www.doll.com/native?name=kefu"));
        assertEquals("doll://www.doll.com/native?name=kefu",
                shadowOf(activity).getNextStartedActivityForResult().intent.getDataString());
        assertTrue(activity.isFinishing());

        // The pay scheme is not loaded in the page. It is handed on as an intent with the same
        // data, and the call returns true.
        assertTrue(client.shouldOverrideUrlLoading(webView, "weixin://wap/pay?prepay_id=1"));
        assertEquals("weixin://wap/pay?prepay_id=1", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void pageCustomerServiceLinksDialAndAnswerThePage() {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class,
                new Intent().putExtra("url", server + "/h5/page")).setup().get();
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);

        // The kefu link with a tel: phone value starts ACTION_DIAL on that exact URI.
        assertTrue(client.shouldOverrideUrlLoading(webView, "doll://www.doll.com/kefu?type=1&phone=tel:4001234567"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());

        // isInstall answers the page by loading a javascript: URL that calls the named callback
        // with 1, and the browser stays open.
        assertTrue(client.shouldOverrideUrlLoading(webView, "doll://www.doll.com/isInstall?callback=onInstalled"));
        assertEquals("javascript:(function() {onInstalled(1)})()", shadowOf(webView).getLastLoadedUrl());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void confirmingTheUpdateDownloadsItForTheInstaller() throws Exception {
        final BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class,
                new Intent().putExtra("url", server + "/h5/page")).setup().get();
        // Dismissed first so a dialog left over from an earlier check cannot satisfy awaitShown.
        UpdateChecker.dismissDialog(activity);
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "doll://www.doll.com/update"));
        awaitShown(false);
        // Confirming starts the download, and the install intent appears only after it completes.
        DollDialogs.updateDialog.findViewById(R.id.tv_update).performClick();
        final Intent[] install = new Intent[1];
        await(new Callable<Boolean>() {
            public Boolean call() {
                install[0] = shadowOf(activity).getNextStartedActivity();
                return install[0] != null;
            }
        });
        // The install intent carries the APK MIME type and points at a non-empty downloaded file.
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertTrue(new File(install[0].getData().getPath()).length() > 0);
    }

    @Test
    public void updateCheckWithoutUpdateToastsAndForcedUpdateCannotBeIgnored() throws Exception {
        // The stored reply is saved so finally can put it back for the other tests.
        String update = ApiStandIn.get("update_aboutAsUpdate");
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class,
                new Intent().putExtra("url", server + "/h5/page")).setup().get();
        UpdateChecker.dismissDialog(activity);
        try {
            // An empty JSON object is read as no newer version, and this check shows a toast with
            // that message.
            ApiStandIn.set("update_aboutAsUpdate", "{}");
            UpdateChecker.checkUpdate(activity, true);
            await(new Callable<Boolean>() {
                public Boolean call() {
                    return ShadowToast.getLatestToast() != null;
                }
            });
            TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast);
            assertEquals("没有最新版本", toast.getText().toString());

            // The saved reply is switched to a forced update, and its ${base} token is pointed at
            // port 1 on localhost, so the download cannot connect.
            ApiStandIn.set("update_aboutAsUpdate", update.replace("\"update_force\":\"0\"", "\"update_force\":\"1\"")
                    .replace("${base}", "http://localhost:1"));
            UpdateChecker.checkUpdate(activity, false);
            awaitShown(false);
            // The back key does not close the update dialog while the update is forced.
            DollDialogs.updateDialog.onBackPressed();
            assertTrue(DollDialogs.updateDialog.isShowing());
            // After confirming, forceUpdateDialog must appear and keep showing.
            DollDialogs.updateDialog.findViewById(R.id.tv_update).performClick();
            awaitShown(true);
            assertTrue(DollDialogs.forceUpdateDialog.isShowing());
        } finally {
            ApiStandIn.set("update_aboutAsUpdate", update);
        }
    }

    @Test
    public void sharingCallsTheShareServiceAndReportsTheReward() throws Exception {
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class,
                new Intent().putExtra("url", server + "/h5/page")).setup().get();
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // is_give_coin=1 with type=7 marks this share for a reward report, sent once the share is
        // made from the dialog.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "doll://www.doll.com/share?title=t&content=c&img=i&share_url=u&is_give_coin=1&type=7");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_wechat).performClick();
        // A second share opened directly with status 3 is reported separately, and the API server
        // collects both reports in its shares entry.
        DollDialogs.showShareDialogWithView(activity, "3", "t", "c");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_qq).performClick();
        // the two reports are separate requests, answered in either order
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                String shares = ApiStandIn.get("shares");
                return shares.contains("{\"type\":\"7\"}") && shares.contains("{\"status\":\"3\"}");
            }
        });
        assertTrue(ApiStandIn.get("shares").contains("{\"type\":\"7\"}"));
        assertTrue(ApiStandIn.get("shares").contains("{\"status\":\"3\"}"));
        // Draining the looper delivers the share result, and the QQ share must have logged that it
        // was cancelled.
        shadowOf(Looper.getMainLooper()).idle();
        boolean shared = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            shared |= "share cancelled: QQ".equals(item.msg);
        }
        assertTrue(shared);
    }

    @Test
    public void maintenanceScreenShowsTheNotice() throws Exception {
        // The maintenance screen fetches its notice itself, and x is the text the API server
        // replies with.
        SystemFixActivity activity = Robolectric.buildActivity(SystemFixActivity.class).setup().get();
        final TextView content = (TextView) activity.findViewById(R.id.tv_content);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return content.getText().length() > 0;
            }
        });
        assertEquals("x", content.getText().toString());
    }

    @Test
    public void crashWritesItsReport() throws Exception {
        // The handler is called directly on the test thread. It must write exactly one report file
        // under that folder on external storage, and the file must contain the exception message.
        CrashHandler.getInstance().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        File[] reports = new File(Environment.getExternalStorageDirectory(), "data/趣抓娃娃崩溃日志文件").listFiles();
        assertEquals(1, reports.length);
        assertTrue(new String(Files.readAllBytes(reports[0].toPath()), "UTF-8").contains("boom"));
    }
}
