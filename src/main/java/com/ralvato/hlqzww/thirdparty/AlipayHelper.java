/*
 * Runs Alipay payments off the main thread and turns the SDK's answer into app events. One lazily
 * created singleton, guarded by synchronization, serves all callers. The payment result goes back
 * to the UI thread. There, success posts a CLOSE_RECHARGE_DIALOG broadcast on EventBus, and other
 * outcomes only show a message.
 */
package com.ralvato.hlqzww.thirdparty;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.ralvato.hlqzww.common.d.LogUtil;
import com.ralvato.hlqzww.common.widget.toast.ToastUtils;
import com.ralvato.hlqzww.modular.system.event.BoardCastEvent;

import de.greenrobot.event.EventBus;

import java.util.Map;

/**
 * 支付宝支付封装
 */
public class AlipayHelper {
    /** Alipay's resultStatus for a completed payment. */
    private static final String STATUS_PAID = "9000";
    /**
     * Created on the first getInstance call; the synchronized getter keeps two threads from each
     * creating one.
     */
    private static AlipayHelper instance;

    public static synchronized AlipayHelper getInstance() {
        if (instance == null) {
            instance = new AlipayHelper();
        }
        return instance;
    }

    /**
     * Pays the signed order with Alipay's SDK on a worker thread (PayTask blocks). A completed
     * payment closes the recharge dialog like WeChat's; any other answer shows the SDK's memo.
     */
    public void pay(final Activity activity, final String orderInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // payV2 blocks this worker thread until the Alipay flow finishes.
                final Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                LogUtil.d("alipay result " + result);
                // The toast and the EventBus post both happen back on the paying activity's UI
                // thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null result gives a null status, which matches neither branch, so
                        // nothing is shown.
                        String status = result == null ? null : result.get("resultStatus");
                        if (STATUS_PAID.equals(status)) {
                            EventBus.getDefault().post(new BoardCastEvent(BoardCastEvent.BoardCastEventType.CLOSE_RECHARGE_DIALOG));
                        } else if (result != null && !TextUtils.isEmpty(result.get("memo"))) {
                            ToastUtils.showSimpleToast(result.get("memo"));
                        }
                    }
                });
            }
        }, "alipay").start();
    }
}
