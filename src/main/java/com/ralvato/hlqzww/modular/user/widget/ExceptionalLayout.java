/*
 * Builds a reward panel where the user tips a target either with a coin amount or with selected
 * doll items, then posts the choice through UserApi.confirmReward. Construction inflates the
 * layout, wires the listeners and immediately requests the options with UserApi.clickReward. The
 * response fills two adapters that take turns on one horizontal list. rewardType, selectedAmount
 * and selectedCodes are shared selection state: adapter listeners and the amount field write them,
 * the two mode switches reset them, and submitReward reads them.
 */
package com.ralvato.hlqzww.modular.user.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.d.Md5Util;
import com.ralvato.hlqzww.common.util.StringUtils;
import com.ralvato.hlqzww.common.d.ViewUtils;
import com.ralvato.hlqzww.common.hlistview.HListView;
import com.ralvato.hlqzww.common.listener.SafeClickListener;
import com.ralvato.hlqzww.common.web.api.ApiCallback;
import com.ralvato.hlqzww.common.web.api.ApiCallback2;
import com.ralvato.hlqzww.common.widget.toast.ToastUtils;
import com.ralvato.hlqzww.modular.grabdoll.dialog.DollDialogs;
import com.ralvato.hlqzww.modular.user.adapter.DollCurrencyAdapter;
import com.ralvato.hlqzww.modular.user.adapter.DollDataAdapter;
import com.ralvato.hlqzww.modular.user.api.UserApi;
import com.ralvato.hlqzww.modular.user.bean.ClickRewardBean;
import com.ralvato.hlqzww.modular.user.bean.ClickRewardUserInfoBean;
import com.ralvato.hlqzww.modular.user.bean.DollCurrencyBean;
import com.ralvato.hlqzww.modular.user.bean.DollDataBean;
import com.ralvato.hlqzww.modular.user.utils.UserPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择娃娃 打赏
 */

public class ExceptionalLayout  extends LinearLayout {
    private RelativeLayout dollLayout, customAmountLayout, dollCoinLayout;
    private EditText moneyEdit;
    private View dollLine, dollCoinLine;
    private HListView hListView;
    private TextView dollCoinAmountView, exceptionalButton, dollTitle, dollCoinTitle;
    private TextView  customExceptionalView;//自定义打赏金额

    /**
     * "1" is coin mode, validated against selectedAmount; "2" is doll mode, validated against
     * selectedCodes. The panel starts in coin mode to match the coin adapter set in initView.
     */
    private String rewardType = "1";//娃娃币打赏 娃娃
    private String dollCount;//娃娃数
    private ClickRewardUserInfoBean userInfo;
    /**
     * Holds the count from the checked coin item or the typed custom amount, whichever was written
     * last.
     */
    private String selectedAmount = ""; // 选择金额
    /**
     * sign is recomputed on each submitReward. targetId arrives through setRequestInfo and stays
     * null until then.
     */
    private String sign, targetId; //签名
    private String sourceId;
    /**
     * Holds the code_num of each checked doll item, rebuilt in full on every adapter change.
     */
    private ArrayList<String> selectedCodes = new ArrayList<>();


    /**
     * Both come from setRequestInfo and may be null. On success they are used to hide the keyboard
     * and close the dialog.
     */
    private Activity activity;
    private Dialog dialog;

    private DollCurrencyAdapter dollCoinAdapter; //hListView的adapter
    private DollDataAdapter dollAdapter;

    /**
     * The same bean lists are handed to the adapters, so the clear methods reset isChecked on the
     * very objects the adapters draw.
     */
    private List<DollDataBean> dollDataList = new ArrayList<>();
    private List<DollCurrencyBean> dollCurrencyList = new ArrayList<>();

    public ExceptionalLayout(Context context) {
        this(context,null);
    }

    public ExceptionalLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context)
    {
        // Inflates into this layout itself, so the lookups below find the child views directly.
        LayoutInflater.from(context) .inflate(R.layout.layout_exceptional, this);

        dollLayout = (RelativeLayout) findViewById(R.id.rl_doll);
        moneyEdit = (EditText) findViewById(R.id.et_money);
        dollLine = findViewById(R.id.line_doll);
        hListView = (HListView) findViewById(R.id.hlistView);
        dollCoinAmountView = (TextView) findViewById(R.id.tv_doll_coin);
        dollCoinLayout = (RelativeLayout) findViewById(R.id.rl_doll_coin);
        customAmountLayout = (RelativeLayout) findViewById(R.id.rl_edt_money);
        dollTitle = (TextView) findViewById(R.id.tv_doll_title);
        dollCoinLine = findViewById(R.id.line_doll_coin);
        exceptionalButton = (TextView) findViewById(R.id.tv_exceptional);
        dollCoinTitle = (TextView) findViewById(R.id.tv_doll_coin_title);
        customExceptionalView = (TextView) findViewById(R.id.tv_custom_exceptional);

        dollLayout.setOnClickListener(clickListener);
        dollCoinLayout.setOnClickListener(clickListener);
        exceptionalButton.setOnClickListener(clickListener);
        customExceptionalView.setOnClickListener(clickListener) ;
        dollCoinAdapter = new DollCurrencyAdapter();
        dollAdapter = new DollDataAdapter();
        // The coin adapter is attached first, matching the default coin mode.
        hListView.setAdapter(dollCoinAdapter);
        dollCoinAdapter.setOnCheckedListener(new DollCurrencyAdapter.OnCurrencyCheckedListener() {
            @Override
            public void onChecked(DollCurrencyBean dollCurrencyBean) {
                // Only the latest event counts: checking an item sets its count, and an unchecked
                // item empties the amount.
                if (dollCurrencyBean.isChecked) {
                    selectedAmount = dollCurrencyBean.count;
                } else {
                    selectedAmount = "";
                }


            }
        });
        dollAdapter.setOnCheckedListener(new DollDataAdapter.OnDollDataCheckedListener() {
            @Override
            public void onCheckedChanged(List<DollDataBean> dollDataBeanList) {
                // Cleared and refilled from the list the adapter passes, so it mirrors that list
                // exactly.
                selectedCodes.clear();
                for (int i = 0; i < dollDataBeanList.size(); i++) {
                    selectedCodes.add(dollDataBeanList.get(i).code_num);
                }

            }
        });
        moneyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Typed text overwrites any checked amount; for example, typing 50 after
                    // checking a 10 item sends 50. Non-empty text switches the button to the
                    // ffd74d background, and empty text switches it to the f0f2f4 one.
                    selectedAmount = s.toString().trim();
                    if (s.toString().trim().length() > 0) {
                        exceptionalButton.setTextColor(getContext().getResources().getColor(R.color.color_3A3C3E));
                        exceptionalButton.setBackground(getContext().getResources().getDrawable(R.drawable.bg_radius_45dp_ffd74d));
                    } else {
                        exceptionalButton.setTextColor(getContext().getResources().getColor(R.color.color_C6C8CB));
                        exceptionalButton.setBackground(getContext().getResources().getDrawable(R.drawable.bg_radius_45dp_f0f2f4));
                    }

                } catch (Exception e) {

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Runs during construction, so each new panel issues one clickReward request.
        loadRewardData(context);
    }
    private void loadRewardData(final Context context) {
        UserApi.clickReward(context, new ApiCallback2<ClickRewardBean>() {
            @Override
            public void onSuccess(Context context, ClickRewardBean rewardBean) {
                // A list is replaced only when the response contains items. An empty or missing
                // list keeps the previous list and adapter data.
                if (rewardBean != null) {
                    dollCount = rewardBean.dollCount;
                    userInfo = rewardBean.userInfo;
                    if (rewardBean.dollCurrency != null && rewardBean.dollCurrency.size() > 0) {
                        dollCurrencyList = rewardBean.dollCurrency;
                        dollCoinAdapter.setData(context, rewardBean.dollCurrency);
                    }
                    if (rewardBean.dollData != null && rewardBean.dollData.size() > 0) {
                        dollDataList = rewardBean.dollData;
                        dollAdapter.setData(context, rewardBean.dollData);
                    }
                    if (rewardBean.userInfo != null) {
                        // The balance label starts with the coin amount, matching coin mode;
                        // showDollMode later swaps it for the doll count.
                        dollCoinAmountView.setText(Html.fromHtml("我的娃娃币" + "  <font color='#FF4747'>" + rewardBean.userInfo.amount + "</font>"));
                    }
                }

            }
        });
    }
    private void submitReward(final Context context){
        String userLevelName = UserPrefs.getLevelName(context);

        // A VIP0 user gets the grade tip dialog and no request, before any selection is checked.
        if (TextUtils.equals(userLevelName, "VIP0")) {
            DollDialogs.createTipGradeDialog(context).show();
            return;
        }

        String userId = UserPrefs.getUserId(context);
        String province = UserPrefs.getProvince(context);
        String city = UserPrefs.getCity(context);
        String district = UserPrefs.getDistrict(context);

        // Joins the parts with two spaces and trims the ends. For example, A, empty, C gives A,
        // four spaces, C, while three empty parts give an empty string.
        String address = (province + "  " + city + "  " + district).trim();
        // If the active mode has nothing selected, a toast is shown and no request is made.
        if (TextUtils.equals(rewardType, "1")) {
            if (TextUtils.isEmpty(selectedAmount)) {
                ToastUtils.showSimpleToast("");
                return;
            }

        } else if (TextUtils.equals(rewardType, "2")) {
            if (selectedCodes.size() == 0) {
                ToastUtils.showSimpleToast("");
                return;
            }
        }
        try {
            // The MD5 digest of user id, reward type, a fixed salt and targetId, passed through
            // StringUtils.convert.
            sign = StringUtils.convert(Md5Util.md5(userId + rewardType + "kzwawa.topic&reward" + targetId).trim());


        } catch (Exception e) {

        }
        // Without a prior setRequestInfo, targetId is null and the submit stops here silently.
        if (TextUtils.isEmpty(targetId) || TextUtils.isEmpty(sign)) return;

        // Both selectedAmount and selectedCodes are sent. Each mode switch clears the other mode's
        // field, so only the active mode's choice is filled.
        UserApi.confirmReward(context, targetId, rewardType, address, sign, sourceId, selectedAmount, selectedCodes, new ApiCallback<String>() {
            @Override
            public void onSuccess(Context context, String s) {
                ToastUtils.showSimpleToast("");
                if (activity != null) {
                    // Hides the soft keyboard that the custom amount field may have opened, before
                    // the dialog closes.
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(moneyEdit.getWindowToken(), 0);
                    }
                }

                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onError(Context context, String code, String msg) {
                // Code 202 opens the grade tip dialog; any other code shows the server message as
                // a toast.
                if (TextUtils.equals(code, "207")) {//娃娃币 不足
                    DollDialogs.createLackCoinDialog(context, msg).show();
                } else if (TextUtils.equals(code, "202")) {
                    DollDialogs.createTipGradeDialog(context).show();
                } else {
                    ToastUtils.showSimpleToast(msg);
                }

            }

            @Override
            public void onFinish(Context context) {

            }
        });
    }
    private void showDollCoinMode(final Context context)
    {
        // Clears doll codes so a coin submit cannot carry picks from doll mode. The custom amount
        // field is hidden and the toggle label is reset.
        rewardType = "1";
        selectedCodes.clear();
        dollTitle.setTextColor(context.getResources().getColor(R.color.color_C6C8CB));
        dollCoinTitle.setTextColor(context.getResources().getColor(R.color.color_3A3C3E));
        exceptionalButton.setTextColor(getContext().getResources().getColor(R.color.color_3A3C3E));
        exceptionalButton.setBackground(context.getResources().getDrawable(R.drawable.bg_radius_45dp_ffd74d));
        ViewUtils.setVisible(dollLine, false);
        ViewUtils.setVisible(hListView, true);
        ViewUtils.setVisible(customAmountLayout, false);
        ViewUtils.setVisible(dollCoinLine, true);
        ViewUtils.setVisible(customExceptionalView, true);
        customExceptionalView.setText("自定义打赏金额");
        // A new adapter is created only when the field is null; otherwise the existing adapter is
        // put back on the list.
        if (hListView != null) {
            if (dollCoinAdapter != null) {
                hListView.setAdapter(dollCoinAdapter);
            } else {
                dollCoinAdapter = new DollCurrencyAdapter();
                hListView.setAdapter(dollCoinAdapter);

            }

        }
        if (userInfo != null) {
            dollCoinAmountView.setText(Html.fromHtml("我的娃娃币" + "  <font color='#FF4747'>" + userInfo.amount + "</font>"));


        }


        // Checks are cleared and the amount emptied before setData, so the list redraws with
        // nothing selected and the state matches it.
        clearDollCurrencyChecked();
        selectedAmount = "";
        dollCoinAdapter.setData(context, dollCurrencyList);
    }
    /**
     * Mutates the shared beans in place; the adapter picks this up on its next setData.
     */
    private void clearDollCurrencyChecked() {
        for (int i = 0; i < dollCurrencyList.size(); i++) {
            if (dollCurrencyList.get(i).isChecked) {
                dollCurrencyList.get(i).isChecked = false;
            }
        }
    }
    private void clearDollDataChecked() {
        for (int i = 0; i < dollDataList.size(); i++) {
            if (dollDataList.get(i).isChecked) {
                dollDataList.get(i).isChecked = false;

            }
        }
    }
    private void showDollMode(final Context context)
    {
        // Mirrors coin mode: it empties the amount, hides the custom field and its toggle, and
        // shows the doll count label.
        rewardType = "2";
        selectedAmount = "";
        dollTitle.setTextColor(context.getResources().getColor(R.color.color_3A3C3E));
        dollCoinTitle.setTextColor(context.getResources().getColor(R.color.color_C6C8CB));
        exceptionalButton.setTextColor(getContext().getResources().getColor(R.color.color_3A3C3E));
        exceptionalButton.setBackground(context.getResources().getDrawable(R.drawable.bg_radius_45dp_ffd74d));
        ViewUtils.setVisible(dollLine, true);
        ViewUtils.setVisible(hListView, true);
        ViewUtils.setVisible(customAmountLayout, false);
        ViewUtils.setVisible(dollCoinLine, false);
        ViewUtils.setVisible(customExceptionalView, false);
        if (hListView != null) {
            if (dollAdapter != null) {
                hListView.setAdapter(dollAdapter);
            } else {
                dollAdapter = new DollDataAdapter();
                hListView.setAdapter(dollAdapter);
            }
        }
        // Keeps the previous label text when dollCount is null or empty.
        if (dollCount != null && !TextUtils.isEmpty(dollCount)) {
            dollCoinAmountView.setText(Html.fromHtml("我的娃娃" + "  <font color='#FF4747'>" + dollCount + "</font>"));
        }


        clearDollDataChecked();
        selectedCodes.clear();
        dollAdapter.setData(context, dollDataList);
    }
    private OnClickListener clickListener = new SafeClickListener() {
        @Override
        protected void onViewClick(View v) {
            switch (v.getId()) {
                case R.id.tv_exceptional://立即打赏
                    submitReward(v.getContext());
                    break;
                case R.id.rl_doll_coin://娃娃币
                    showDollCoinMode(v.getContext());
                    break;
                case R.id.rl_doll://娃娃
                    showDollMode(v.getContext());
                    break;

                case R.id.tv_custom_exceptional://自定义打赏金额
                    // Clearing the field fires the text watcher, which empties selectedAmount and
                    // applies the grey button style. The branches below then set the final button
                    // style.
                    moneyEdit.setText("");
                    // Toggles between the item list and the custom amount field, and the toggle
                    // label text changes with it.
                    if (customAmountLayout.getVisibility() == View.VISIBLE) {
                        ViewUtils.setVisible(hListView, true);
                        ViewUtils.setVisible(customAmountLayout, false);
                        customExceptionalView.setText("自定义打赏金额");
                        exceptionalButton.setTextColor(getContext().getResources().getColor(R.color.color_3A3C3E));
                        exceptionalButton.setBackground(v.getContext().getResources().getDrawable(R.drawable.bg_radius_45dp_ffd74d));
                    } else {
                        ViewUtils.setVisible(hListView, false);
                        ViewUtils.setVisible(customAmountLayout, true);
                        customExceptionalView.setText("");
                        exceptionalButton.setTextColor(getContext().getResources().getColor(R.color.color_C6C8CB));
                        exceptionalButton.setBackground(v.getContext().getResources().getDrawable(R.drawable.bg_radius_45dp_f0f2f4));
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Must be called before a submit: targetId gates the request and sourceId is sent with it.
     * activity and dialog may be null.
     */
    public void setRequestInfo(Activity activity,Dialog dialog,String targetId,String sourceId) {
        this.activity = activity;
        this.dialog = dialog;
        this.sourceId = sourceId;
        this.targetId = targetId;
    }

}
