package com.ralvato.hlqzww.modular.grabdoll.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.app.AppGlobals;
import com.ralvato.hlqzww.common.d.SpUtils;
import com.ralvato.hlqzww.common.web.api.ApiConfig;
import com.ralvato.hlqzww.modular.capital.recharge.RechargeItemAdapter;
import com.ralvato.hlqzww.modular.grabdoll.bean.MoneyListBean;
import com.ralvato.hlqzww.modular.grabdoll.dialog.AddressRepository;
import com.ralvato.hlqzww.modular.system.event.BoardCastEvent;
import com.ralvato.hlqzww.modular.system.bean.AppStart;
import com.ralvato.hlqzww.modular.system.startup.SystemApi;
import com.ralvato.hlqzww.testsupport.StandIn;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import de.greenrobot.event.EventBus;
import standin.api.ApiStandIn;

/**
 * My dolls, shipping, addresses, exchange and coins against the API stand-in. Its address book
 * starts empty and keeps what the screens save; a case that needs an address stores one itself.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MyDollTest {

    /** Later test classes see the stand-in's data files. */
    @AfterClass
    public static void forgetWrites() {
        StandIn.reset();
    }

    @Test
    public void a_myDollListsRecordsAndSendsAWonDollToShipping() throws Exception {
        // The second record is selected before sending, so the shipping screen is opened with
        // code_num "2".
        start();
        MyDollActivity my = Robolectric.buildActivity(MyDollActivity.class).setup().get();
        final RecyclerView records = (RecyclerView) my.findViewById(R.id.recycler_view);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return records.getChildCount() == 2;
            }
        });
        records.getChildAt(1).performClick();
        my.findViewById(R.id.tv_send).performClick();
        Intent next = shadowOf(my).getNextStartedActivity();
        assertEquals(MyDollDispatchingDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("code_num"));
    }

    @Test
    public void b_shippingAsksForAnAddressAndShowsTheAddedOne() throws Exception {
        start();
        // The address book starts empty in this test, so the name row is hidden and only the
        // add-address action shows.
        final ActivityController<MyDollDispatchingDetailActivity> screen = openShipping("1");
        final MyDollDispatchingDetailActivity ship = screen.get();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ship.findViewById(R.id.tv_name).getVisibility() == View.GONE;
            }
        });
        assertEquals(View.VISIBLE, ship.findViewById(R.id.tv_add_address).getVisibility());
        ship.findViewById(R.id.tv_add_address).performClick();
        Intent add = shadowOf(ship).getNextStartedActivity();
        assertEquals(MyDollAddAddressActivity.class.getName(), add.getComponent().getClassName());
        MyDollAddAddressActivity editor = Robolectric.buildActivity(MyDollAddAddressActivity.class, add).setup().get();
        ((EditText) editor.findViewById(R.id.et_name)).setText("张三");
        ((EditText) editor.findViewById(R.id.et_phone)).setText("13800000000");
        ((EditText) editor.findViewById(R.id.et_address)).setText("体育西路1号");
        // pickFirstArea takes the first province, city and county. The area field joins the three
        // with two spaces.
        pickFirstArea(editor);
        assertEquals("北京市  北京市  东城区", text(editor, R.id.tv_area));
        save(editor);
        // The shipping screen only shows the new address after it reloads, so waitForAddress keeps
        // resuming it. The full address is the area joined to the street with two spaces.
        waitForAddress(screen, "张三");
        assertEquals("北京市  北京市  东城区  体育西路1号", text(ship, R.id.tv_address));
    }

    @Test
    public void c_modifiedAddressShowsOnTheShippingScreen() throws Exception {
        start();
        // An address is stored first, so the shipping screen opens with one to modify.
        ApiStandIn.set("addresses", ADDRESSES);
        final ActivityController<MyDollDispatchingDetailActivity> screen = openShipping("1");
        MyDollDispatchingDetailActivity ship = screen.get();
        waitForAddress(screen, "王五");
        ship.findViewById(R.id.tv_modify_address).performClick();
        Intent modify = shadowOf(ship).getNextStartedActivity();
        assertEquals(MyDollModifyAddressActivity.class.getName(), modify.getComponent().getClassName());
        final MyDollModifyAddressActivity editor = Robolectric.buildActivity(MyDollModifyAddressActivity.class, modify).setup().get();
        // The editor loads the saved address asynchronously, so the name is only overwritten once
        // the field has been filled.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text(editor, R.id.et_name).length() > 0;
            }
        });
        ((EditText) editor.findViewById(R.id.et_name)).setText("李四");
        save(editor);
        waitForAddress(screen, "李四");
    }

    @Test
    public void d_twoDollsShipFreeSignedOverTheJoinedCodeNums() throws Exception {
        final String standIn = start();
        ApiStandIn.set("addresses", ADDRESSES);
        final List<String> orders = new ArrayList<>();
        // The recorder is a proxy on a free loopback port. It records the body of every
        // createOrder call, forwards each request with the same method, path and body to the URL
        // returned by start, and relays the reply.
        HttpServer recorder = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        recorder.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = readAll(exchange.getRequestBody());
                if (exchange.getRequestURI().getPath().endsWith("api/Order/createOrder")) {
                    // The cached thread pool can run handlers concurrently, so additions to orders
                    // are synchronized.
                    synchronized (orders) {
                        // The body is form-encoded as p= followed by URL-encoded JSON, so the
                        // prefix is dropped before decoding.
                        orders.add(URLDecoder.decode(new String(body, "UTF-8").replaceFirst("^p=", ""), "UTF-8"));
                    }
                }
                HttpURLConnection forward = (HttpURLConnection) new URL(standIn + exchange.getRequestURI()).openConnection();
                forward.setRequestMethod(exchange.getRequestMethod());
                // Output is only enabled when there is a body, so bodiless requests are forwarded
                // as they came instead of carrying an empty body.
                if (body.length > 0) {
                    forward.setDoOutput(true);
                    forward.setRequestProperty("Content-Type", exchange.getRequestHeaders().getFirst("Content-Type"));
                    forward.getOutputStream().write(body);
                }
                byte[] reply = readAll(forward.getInputStream());
                // The reply is always sent back with status 200 and the forwarded body's exact
                // length.
                exchange.sendResponseHeaders(200, reply.length);
                OutputStream out = exchange.getResponseBody();
                out.write(reply);
                out.close();
            }
        });
        recorder.setExecutor(Executors.newCachedThreadPool());
        recorder.start();
        System.setProperty(ApiConfig.SERVER, "http://127.0.0.1:" + recorder.getAddress().getPort());
        try {
            final ActivityController<MyDollDispatchingDetailActivity> screen = openShipping("1");
            final MyDollDispatchingDetailActivity ship = screen.get();
            waitForAddress(screen, "王五");
            // Tapping the second doll adds it to the one chosen through code_num, so two dolls are
            // selected.
            dolls(ship).getChildAt(1).performClick();
            assertEquals("2", text(ship, R.id.tv_click_num));
            waitForSendPermission(ship);
            ship.findViewById(R.id.tv_wait_for_send).performClick();
            // dialogWith here also requires that no tv_no is present, which singles out the
            // one-button confirmation.
            waitUntil(dialogWith(R.id.tv_yes));
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
            Intent next = shadowOf(ship).getNextStartedActivity();
            assertEquals(MyDollWaitForSendActivity.class.getName(), next.getComponent().getClassName());
            final MyDollWaitForSendActivity waiting = Robolectric.buildActivity(MyDollWaitForSendActivity.class, next).setup().get();
            // The first word of the shipping screen's name is expected at the start of the waiting
            // screen's name once its list has filled.
            final String name = text(ship, R.id.tv_name).split(" ")[0];
            waitUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return text(waiting, R.id.tv_name).startsWith(name)
                            && ((ListView) waiting.findViewById(R.id.list_view)).getCount() > 0;
                }
            });

            // The order joins the chosen code nums with a comma and leaves the freight empty for
            // two dolls. md5_str is the MD5 of the joined digits without the comma ("12") followed
            // by the fixed suffix.
            JSONObject order = new JSONObject(orders.get(0));
            assertEquals("1,2", order.getString("code_num"));
            assertEquals("", order.getString("express_money"));
            assertEquals(md5("12YOUR_SIGN_SALT"), order.getString("md5_str"));
        } finally {
            // Runs even if an assertion fails, so the recorder's port is released and StandIn is
            // started again for the next test.
            recorder.stop(0);
            StandIn.start();
        }
    }

    @Test
    public void e_oneDollAsksToPayTheFreightFirst() throws Exception {
        start();
        ApiStandIn.set("addresses", ADDRESSES);
        final ActivityController<MyDollDispatchingDetailActivity> screen = openShipping("1");
        MyDollDispatchingDetailActivity ship = screen.get();
        waitForAddress(screen, "王五");
        // the doll of code_num 1 is chosen once the records are in
        dolls(ship);
        waitForSendPermission(ship);
        ship.findViewById(R.id.tv_wait_for_send).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // With a single doll the confirmation asks for the freight coins first, and its image is
        // hidden.
        assertTrue(text(confirm.findViewById(R.id.tv_dialog_content)).contains("需支付10枚娃娃币"));
        assertEquals(View.GONE, confirm.findViewById(R.id.iv_dialog).getVisibility());
    }

    @Test
    public void f_userWithoutRechargeSeesTheRechargePrompt() throws Exception {
        start();
        File data = Files.createTempDirectory("standin").toFile();
        for (File file : new File("stubs/standin/api/data").listFiles()) {
            Files.copy(file.toPath(), new File(data, file.getName()).toPath());
        }
        Files.write(new File(data, "recharge_isRecharge.json").toPath(), "\"0\"".getBytes("UTF-8"));
        Files.write(new File(data, "addresses.json").toPath(), ADDRESSES.getBytes("UTF-8"));
        System.setProperty(ApiConfig.SERVER, ApiStandIn.start(data));
        try {
            final ActivityController<MyDollDispatchingDetailActivity> screen = openShipping("1");
            MyDollDispatchingDetailActivity ship = screen.get();
            waitForAddress(screen, "王五");
            ship.findViewById(R.id.tv_wait_for_send).performClick();
            Dialog prompt = ShadowDialog.getLatestDialog();
            // The image is visible here, unlike in the freight confirmation. Confirming opens the
            // coin screen.
            assertEquals("温馨提示", text(prompt.findViewById(R.id.tv_dialog_title)));
            assertEquals(View.VISIBLE, prompt.findViewById(R.id.iv_dialog).getVisibility());
            prompt.findViewById(R.id.tv_yes).performClick();
            assertEquals(MyDollCoinActivity.class.getName(),
                    shadowOf(ship).getNextStartedActivity().getComponent().getClassName());
        } finally {
            StandIn.start();
        }
    }

    @Test
    public void g_exchangeRaisesTheBalanceByTheServersAmount() throws Exception {
        start();
        final MyDollActivity my = Robolectric.buildActivity(MyDollActivity.class).setup().get();
        final RecyclerView records = (RecyclerView) my.findViewById(R.id.recycler_view);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return records.getChildCount() == 2 && text(my, R.id.tv_amount).length() > 0;
            }
        });
        // The balance is read once both records and the amount have loaded. Exchanging the first
        // record must raise it by the server's 10 and remove that row, for example 100 becoming
        // 110 with rows going from 2 to 1.
        final int before = Integer.parseInt(text(my, R.id.tv_amount));
        records.getChildAt(0).performClick();
        my.findViewById(R.id.tv_exchange).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text(my, R.id.tv_amount).equals(String.valueOf(before + 10)) && records.getChildCount() == 1;
            }
        });
    }

    @Test
    public void h_coinsShowBalanceAndDetailsAndRechargeEndsUnpaid() throws Exception {
        start();
        final MyDollCoinActivity coins = Robolectric.buildActivity(MyDollCoinActivity.class).setup().get();
        final RecyclerView details = (RecyclerView) coins.findViewById(R.id.recycler_view);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return details.getChildCount() == 2 && text(coins, R.id.tv_amount).length() > 0;
            }
        });
        // The balance stored in SpUtils under user_amount is kept, so the test can check
        // afterwards that neither payment attempt changed it.
        String balance = SpUtils.getString(coins, "user_amount", "");
        coins.findViewById(R.id.tv_recharge).performClick();
        final Dialog recharge = ShadowDialog.getLatestDialog();
        final RecyclerView amounts = (RecyclerView) recharge.findViewById(R.id.rv_recharge);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return amounts.getChildCount() == 2;
            }
        });
        amounts.getChildAt(0).findViewById(R.id.iv_money).performClick();
        // Each payment button opens a separate loading dialog over the recharge dialog. The test
        // waits until that dialog closes by itself.
        for (int id : new int[]{R.id.iv_wechat, R.id.iv_alipay}) {
            recharge.findViewById(id).performClick();
            final Dialog loading = ShadowDialog.getLatestDialog();
            assertNotSame(recharge, loading);
            assertTrue(loading.isShowing());
            waitUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return !loading.isShowing();
                }
            });
        }
        assertEquals(balance, SpUtils.getString(coins, "user_amount", ""));
        assertTrue(recharge.isShowing());
        // Posting CLOSE_RECHARGE_DIALOG closes the still-open recharge dialog once the looper runs
        // the delivery.
        EventBus.getDefault().post(new BoardCastEvent(BoardCastEvent.BoardCastEventType.CLOSE_RECHARGE_DIALOG));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(recharge.isShowing());
    }

    @Test
    public void i_rechargeItemChargesTheTappedAmount() throws Exception {
        // A plain activity hosts the adapter, so only RechargeItemAdapter's own selection logic is
        // exercised.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final RecyclerView amounts = new RecyclerView(activity);
        amounts.setLayoutManager(new LinearLayoutManager(activity));
        RechargeItemAdapter adapter = new RechargeItemAdapter();
        amounts.setAdapter(adapter);
        activity.setContentView(amounts);
        List<MoneyListBean> rows = new ArrayList<>();
        for (String cash : new String[]{"6", "30"}) {
            MoneyListBean row = new MoneyListBean();
            row.cash = cash;
            // Only the first row is marked selected, so the initial selection is 6.
            row.selected = rows.isEmpty() ? "1" : "0";
            rows.add(row);
        }
        adapter.setData(rows);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return amounts.getChildCount() == 2;
            }
        });
        assertEquals("6", adapter.getSelectedCash());
        amounts.getChildAt(1).findViewById(R.id.ll_pay).performClick();
        // The looper is idled so the click's main-thread work runs before the selection is read
        // again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("30", adapter.getSelectedCash());
    }

    /** One address, as the address screen saves it. */
    private static final String ADDRESSES = "[{\"id\":\"7\",\"truename\":\"王五\",\"mobile\":\"1\",\"province\":\"p\","
            + "\"city\":\"c\",\"county\":\"d\",\"address\":\"a\",\"code\":\"\",\"status\":\"\"}]";

    private static ActivityController<MyDollDispatchingDetailActivity> openShipping(String codeNum) {
        Intent intent = new Intent().putExtra("code_num", codeNum);
        return Robolectric.buildActivity(MyDollDispatchingDetailActivity.class, intent).setup();
    }

    /** Starts the stand-in and loads the app-start config, as the app's start does. */
    private static String start() throws Exception {
        // The returned base URL is what the recording proxy forwards to.
        String url = StandIn.start();
        // a config left by an earlier test is not this stand-in's: its own reply is awaited
        final AppStart earlier = AppGlobals.appStart;
        SystemApi.fetchAppStart(RuntimeEnvironment.getApplication(), null);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return AppGlobals.appStart != null && AppGlobals.appStart != earlier;
            }
        });
        return url;
    }

    /** Shows the screen again (as on coming back to it) until the address names the person. */
    private static void waitForAddress(ActivityController<MyDollDispatchingDetailActivity> screen, final String name) throws Exception {
        // The given controller is passed on, so waitUntil pauses and resumes the screen about once
        // a second until the name appears.
        final MyDollDispatchingDetailActivity ship = screen.get();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ship.findViewById(R.id.tv_name).getVisibility() == View.VISIBLE
                        && text(ship, R.id.tv_name).contains(name);
            }
        }, screen);
    }

    /** The shipping screen's row of doll views, once the server's two records fill it. */
    private static ViewGroup dolls(MyDollDispatchingDetailActivity ship) throws Exception {
        // The first child of hlistView is the row that holds the doll views.
        final ViewGroup dolls = (ViewGroup) ((ViewGroup) ship.findViewById(R.id.hlistView)).getChildAt(0);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return dolls.getChildCount() == 2;
            }
        });
        return dolls;
    }

    /** The screen asks the server for the send permission when it opens; the answer is awaited. */
    private static void waitForSendPermission(final MyDollDispatchingDetailActivity ship) throws Exception {
        // The private field is read through reflection. Renaming hasSendPermission makes
        // getDeclaredField throw NoSuchFieldException.
        final Field permission = MyDollDispatchingDetailActivity.class.getDeclaredField("hasSendPermission");
        permission.setAccessible(true);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return permission.getBoolean(ship);
            }
        });
    }

    private static void pickFirstArea(final MyDollAddAddressActivity editor) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return !AddressRepository.getInstance().getProvinces().isEmpty();
            }
        });
        // The province, city and county lists become visible one after another, each only after
        // the previous choice. The picker has to be closed once the county is chosen.
        editor.findViewById(R.id.tv_area).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        for (int id : new int[]{R.id.recycler_province, R.id.recycler_city, R.id.recycler_county}) {
            final RecyclerView list = (RecyclerView) picker.findViewById(id);
            waitUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return list.getVisibility() == View.VISIBLE && list.getChildCount() > 0;
                }
            });
            list.getChildAt(0).performClick();
        }
        assertFalse(picker.isShowing());
    }

    private static void save(final Activity editor) throws Exception {
        // The editor finishes only after its save call returns, so waiting for isFinishing also
        // waits for the save.
        editor.findViewById(R.id.tv_save).performClick();
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return editor.isFinishing();
            }
        });
    }

    private static Callable<Boolean> dialogWith(final int id) {
        return new Callable<Boolean>() {
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // Requiring that no tv_no is present tells a one-button dialog apart from a
                // two-button one that also has tv_yes.
                return dialog != null && dialog.isShowing() && dialog.findViewById(id) != null
                        && dialog.findViewById(R.id.tv_no) == null;
            }
        };
    }

    private static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        // BigInteger with sign 1 keeps the digest positive, and %032x pads with leading zeros. A
        // digest whose first byte is 0 therefore still gives 32 hex digits.
        return String.format("%032x", new BigInteger(1, digest));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // read returns -1 only at the end of the stream, so the loop copies up to 8192 bytes at a
        // time until the whole body is read.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        waitUntil(condition, null);
    }

    /** Idles the main looper until the condition holds; a given screen is resumed again each second. */
    private static void waitUntil(Callable<Boolean> condition, ActivityController<?> resumeAgain) throws Exception {
        // Polls for up to 30 seconds of real time. Each round advances the main looper by 600 ms,
        // then checks the condition.
        long end = System.currentTimeMillis() + 30000;
        long nextResume = System.currentTimeMillis();
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // The first failed check resumes the screen at once, and later ones at most once a
            // second, so the screen is not reloaded on every round.
            if (resumeAgain != null && System.currentTimeMillis() > nextResume) {
                resumeAgain.pause().resume();
                nextResume = System.currentTimeMillis() + 1000;
            }
            // The short real sleep lets background threads, such as HTTP replies, make progress
            // between rounds.
            Thread.sleep(20);
        }
    }
}
