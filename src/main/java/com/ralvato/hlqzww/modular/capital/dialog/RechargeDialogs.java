/*
 * Builds and shows the recharge dialog, which lists recharge amounts in a three-column grid with
 * up to two separate week and month card buttons, and sends the chosen amount to WeChat or Alipay
 * payment through PayHelper. Selection lives in static fields shared by the grid listener, the
 * card click handlers and the two payment buttons, so the last tap decides what is paid for.
 * showRechargeDialog resets that state, loads the options asynchronously and fills the views when
 * they arrive. dismissOnCloseEvent closes the dialog when a broadcast event asks for it, and
 * createPaySuccessDialog builds a separate result dialog without showing it.
 */
package com.ralvato.hlqzww.modular.capital.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.app.AppGlobals;
import com.ralvato.hlqzww.common.d.LogUtil;
import com.ralvato.hlqzww.common.d.ScreenUtils;
import com.ralvato.hlqzww.common.d.ViewUtils;
import com.ralvato.hlqzww.common.listener.SafeClickListener;
import com.ralvato.hlqzww.common.web.api.ApiCallback;
import com.ralvato.hlqzww.common.widget.recyclerview.GridSpacingItemDecoration;
import com.ralvato.hlqzww.modular.capital.bean.RechargeMoneyBean;
import com.ralvato.hlqzww.modular.capital.bean.RechargeMoneyItemBean;
import com.ralvato.hlqzww.modular.capital.payment.PayHelper;
import com.ralvato.hlqzww.modular.capital.recharge.RechargeAdapter;
import com.ralvato.hlqzww.modular.grabdoll.api.GrabDollApi;
import com.ralvato.hlqzww.modular.grabdoll.bean.MoneyListBean;
import com.ralvato.hlqzww.modular.system.util.SystemConfig;
import com.ralvato.hlqzww.modular.system.event.BoardCastEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值弹框
 */

public class RechargeDialogs {

    public static final String REDIRECT_URL = "http://pay.clawmachine.example/api/recharge/redirect";
    // 充值金额
    private static String selectedCash;
    private static String payType = "";
    /**
     * The week and month card entries found in the last option list, or null when the response had
     * none. The card click handlers and the grid listener read these fields to swap the card
     * images.
     */
    private static RechargeMoneyItemBean weekItem;
    private static RechargeMoneyItemBean monthItem;

    /**
     * Never returns null. If the startup data or its cash_money list is missing, a new empty list
     * is returned; otherwise the startup data's own list object is returned, so changes to it
     * affect AppGlobals.appStart.
     */
    public static List<MoneyListBean> getCashMoneyList() {
        List<MoneyListBean> list = null;
        if (AppGlobals.appStart != null && AppGlobals.appStart.cash_money != null) {
            list = AppGlobals.appStart.cash_money;
        }
        return list == null ? new ArrayList<MoneyListBean>() : list;
    }

    /**
     * Returns null without building anything when the Android check fails, so callers must handle
     * a null dialog. Otherwise it returns the dialog already shown, while the option list is still
     * loading.
     */
    public static Dialog showRechargeDialog(final Context context, final Activity activity) {
        if (!SystemConfig.isAndroidCheckPassed()) {
            return null;
        }
        // These fields are static, so the previous dialog's selection would carry over into a new
        // one without this reset.
        selectedCash = null;
        payType = "";
        weekItem = null;
        monthItem = null;


        final Dialog dialog = new Dialog(context, R.style.dialog_loading);
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_recharge, null);

        RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.rv_recharge);

        final LinearLayout ll_card = (LinearLayout) root.findViewById(R.id.ll_card);
        final ImageView iv_recharge_week = (ImageView) root.findViewById(R.id.iv_recharge_week);
        final ImageView iv_recharge_mouth = (ImageView) root.findViewById(R.id.iv_recharge_mouth);
        final TextView tv_recharge_week = (TextView) root.findViewById(R.id.tv_recharge_week);
        final TextView tv_recharge_mouth = (TextView) root.findViewById(R.id.tv_recharge_mouth);
        ImageView iv_wexin = (ImageView) root.findViewById(R.id.iv_wechat);
        ImageView iv_zhifubao = (ImageView) root.findViewById(R.id.iv_alipay);
        root.findViewById(R.id.recharge_config_close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Three columns, with 7dp of spacing converted to pixels for the item decoration.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, ScreenUtils.dip2px(context, 7.0F), false));
        final RechargeAdapter adapter = new RechargeAdapter();
        adapter.setSingleSelect(true);
        // A tap in the grid replaces any card choice: it takes the item's cash and redraws both
        // cards with their unselected image.
        adapter.setOnItemSelectListener(new RechargeAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelect(RechargeMoneyItemBean item) {
                selectedCash = item.cash;
                payType = "";

                if (weekItem != null)
                    ViewUtils.loadImage(weekItem.image, iv_recharge_week, 0);
                if (monthItem != null)
                    ViewUtils.loadImage(monthItem.image, iv_recharge_mouth, 0);
            }
        });
        recyclerView.setAdapter(adapter);

        // Does nothing until an amount has been chosen, either by default, from the grid or from a
        // card. Any exception during payment is swallowed, so a failure gives no feedback here.
        iv_wexin.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onViewClick(View v) {
                try {
                    // type stays null unless payType equals "1" or "2".
                    String type = null;
                    if (TextUtils.equals("1", payType)) {
                        type = "";
                    } else if (TextUtils.equals("2", payType)) {
                        type = "";
                    }

                    if (!TextUtils.isEmpty(selectedCash))
                        PayHelper.weChatPay(context, selectedCash, type);
                } catch (Exception e) {
                }
            }
        });
        // Same flow as the WeChat button, but the Alipay call needs the Activity instead of the
        // Context.
        iv_zhifubao.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onViewClick(View v) {
                try {
                    String type = null;
                    if (TextUtils.equals("1", payType)) {
                        type = "";
                    } else if (TextUtils.equals("2", payType)) {
                        type = "";
                    }

                    if (!TextUtils.isEmpty(selectedCash))
                        PayHelper.alipayPay(activity, selectedCash, type);
                } catch (Exception e) {
                }
            }
        });

        // The options arrive asynchronously after the dialog is shown. Until then the grid is
        // empty and no amount is selected, so the payment buttons do nothing.
        GrabDollApi.getRechargeMoneyList(context, new ApiCallback<RechargeMoneyBean>() {
            @Override
            public void onSuccess(Context context, RechargeMoneyBean result) {
                // A null or empty response leaves the dialog as built, with an empty grid and the
                // card row in its layout default state.
                if (result != null && result.cash_money != null && result.cash_money.size() > 0) {

                    RechargeMoneyItemBean weekCard = null;
                    RechargeMoneyItemBean monthCard = null;
                    // The loop runs backwards so that removing the current item never shifts an
                    // index still to be visited. If several items are marked selected, the one
                    // with the lowest index is visited last and its cash wins. For example, with
                    // defaults at index 0 and 2, selectedCash ends as item 0's cash, although both
                    // get is_select true.
                    for (int i = result.cash_money.size() - 1; i >= 0; i--) {
                        RechargeMoneyItemBean item = result.cash_money.get(i);
                        if (TextUtils.equals(item.pay_type, "2")) {
                            // Card items are removed so the grid only gets plain amounts. If there
                            // are several week items, each is removed and the one with the lowest
                            // index becomes the card.
                            result.cash_money.remove(item);
                            weekCard = item;
                        }
                        if (TextUtils.equals(item.pay_type, "3")) {
                            result.cash_money.remove(item);
                            monthCard = item;
                        }
                        // A card can also be the default choice. Its is_select is kept here and
                        // later decides whether the card starts with select_image.
                        if (TextUtils.equals(item.selected, "1")) {
                            item.is_select = true;
                            selectedCash = item.cash;
                            if (TextUtils.equals(item.pay_type, "2")) {
                                payType = "";
                            } else if (TextUtils.equals(item.pay_type, "3")) {
                                payType = "";
                            } else {
                                payType = "";
                            }
                        } else {
                            item.is_select = false;
                        }
                    }

                    // The card row is hidden only when neither card type is present.
                    if (weekCard != null || monthCard != null) {
                        ll_card.setVisibility(View.VISIBLE);
                    } else {
                        ll_card.setVisibility(View.GONE);
                    }
                    // These fields are only assigned after the loop, so the card listeners and the
                    // grid listener see the final cards.
                    weekItem = weekCard;
                    monthItem = monthCard;

                    if (weekItem != null) {
                        tv_recharge_week.setVisibility(View.VISIBLE);
                        ViewUtils.setText(tv_recharge_week, weekItem.extra);
                        if (weekItem.is_select) {
                            ViewUtils.loadImage(weekItem.select_image, iv_recharge_week, 0);
                        } else {
                            ViewUtils.loadImage(weekItem.image, iv_recharge_week, 0);
                        }
                        // Choosing the week card highlights it, resets the month card image, asks
                        // the grid to redraw, and makes the week card's cash the amount to pay.
                        iv_recharge_week.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                payType = "";
                                ViewUtils.loadImage(weekItem.select_image, iv_recharge_week, 0);
                                if (monthItem != null)
                                    ViewUtils.loadImage(monthItem.image, iv_recharge_mouth, 0);
                                if (adapter != null)
                                    adapter.notifyDataSetChanged();
                                selectedCash = weekItem.cash;
                            }
                        });
                    } else {
                        tv_recharge_week.setVisibility(View.GONE);
                    }
                    if (monthItem != null) {
                        tv_recharge_mouth.setVisibility(View.VISIBLE);
                        ViewUtils.setText(tv_recharge_mouth, monthItem.extra);
                        if (monthItem.is_select) {
                            ViewUtils.loadImage(monthItem.select_image, iv_recharge_mouth, 0);
                        } else {
                            ViewUtils.loadImage(monthItem.image, iv_recharge_mouth, 0);
                        }
                        // Same as the week card handler, with the two cards swapped.
                        iv_recharge_mouth.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                payType = "";
                                ViewUtils.loadImage(monthItem.select_image, iv_recharge_mouth, 0);
                                if (weekItem != null)
                                    ViewUtils.loadImage(weekItem.image, iv_recharge_week, 0);
                                if (adapter != null)
                                    adapter.notifyDataSetChanged();
                                selectedCash = monthItem.cash;
                            }
                        });
                    } else {
                        tv_recharge_mouth.setVisibility(View.GONE);
                    }
                    // Receives the list with both card types already removed.
                    adapter.setData(result.cash_money);
                }


            }

            @Override
            public void onFinish(Context context) {
            }

            // Errors are ignored, and nothing retries the request, so the dialog stays open with
            // no options.
            @Override
            public void onError(Context context, String errorCode, String msg) {
            }
        });


        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager windowManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        Display display = windowManager.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams params = dialogWindow.getAttributes();  //获取对话框当前的参数值
        // The dialog is 90% of the screen width; for example, a 1080 px wide display gives 972 px.
        // The height follows the content.
        params.width = (int) (display.getWidth() * 0.90);    //宽度
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(params);

        dialog.setContentView(root);
        /**
         * 设置点击外部是否消失
         */
        dialog.setCancelable(true);
        // The back key can still close the dialog, but a touch outside it cannot.
        dialog.setCanceledOnTouchOutside(false);
        // If showing fails, the error is only logged and the unshown dialog is still returned.
        try {
            dialog.show();
        } catch (Exception e) {
            LogUtil.error(e.getMessage());
        }
        return dialog;
    }

    /**
     * Dismisses only on a CLOSE_RECHARGE_DIALOG event, and only while the activity is not
     * finishing. Null arguments and any exception are ignored.
     */
    public static void dismissOnCloseEvent(Activity activity, Dialog dialog, BoardCastEvent event) {
        try {
            if (event != null && event.getType() == BoardCastEvent.BoardCastEventType.CLOSE_RECHARGE_DIALOG) {
                // 收到关闭事件时取消掉充值dialog
                if (dialog != null && activity != null && !activity.isFinishing()) {
                    dialog.dismiss();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds the payment success dialog, full screen width with the height set by its content. A
     * touch outside it does not close it.
     */
    public static Dialog createPaySuccessDialog(Context context) {
        final Dialog dialog = new Dialog(context, R.style.dialog_base_style);
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_pay_success, null);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager windowManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        windowManager.getDefaultDisplay();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();  //获取对话框当前的参数值
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;    //宽度
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(params);

        dialog.setContentView(root);
        /**
         * 设置点击外部是否消失
         */
        dialog.setCanceledOnTouchOutside(false);

        // The dialog is returned without being shown, so the caller must call show().
        return dialog;
    }


}
