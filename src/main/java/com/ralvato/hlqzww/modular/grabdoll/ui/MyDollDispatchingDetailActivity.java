/*
 * Lets the user pick won dolls and submit a shipping order for them to their first saved address.
 * onContentReady binds the views and loads game records, preselecting those whose code_num
 * contains the intent's code_num. onResume refreshes the recharge permission, the balance and the
 * address each time the screen returns to the front. The send button checks the address, then the
 * permission, then the selection count before createOrder runs. createOrder joins the selected
 * records into comma-separated fields, and on success opens the wait-for-send screen and finishes.
 * Several fields carry state between these steps: selectedRecords, selectedAddress,
 * hasSendPermission, canSend and freightMoney.
 */
package com.ralvato.hlqzww.modular.grabdoll.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.app.AppGlobals;
import com.ralvato.hlqzww.common.base.BaseActivity;
import com.ralvato.hlqzww.common.d.ActivityStack;
import com.ralvato.hlqzww.common.d.LogUtil;
import com.ralvato.hlqzww.common.d.SpUtils;
import com.ralvato.hlqzww.common.d.TextFilterUtils;
import com.ralvato.hlqzww.common.d.ViewUtils;
import com.ralvato.hlqzww.common.hlistview.HListView;
import com.ralvato.hlqzww.common.listener.SafeClickListener;
import com.ralvato.hlqzww.common.web.api.ApiCallback;
import com.ralvato.hlqzww.common.web.api.ApiClient;
import com.ralvato.hlqzww.common.widget.keyboardview.FloatOnKeyboardLayout;
import com.ralvato.hlqzww.common.widget.toast.ToastUtils;
import com.ralvato.hlqzww.modular.grabdoll.adapter.DispatchingDetailAdapter;
import com.ralvato.hlqzww.modular.grabdoll.api.GrabDollApi;
import com.ralvato.hlqzww.modular.grabdoll.bean.CreateOrderEntity;
import com.ralvato.hlqzww.modular.grabdoll.bean.GameRecordBaseEntity;
import com.ralvato.hlqzww.modular.grabdoll.bean.GameRecordEntity;
import com.ralvato.hlqzww.modular.grabdoll.bean.UserAddressListEntity;
import com.ralvato.hlqzww.modular.grabdoll.dialog.CallbackHolder;
import com.ralvato.hlqzww.modular.grabdoll.dialog.DollDialogs;
import com.ralvato.hlqzww.modular.system.util.SystemConfig;
import com.ralvato.hlqzww.modular.system.event.BoardCastEvent;
import com.ralvato.hlqzww.modular.user.api.UserApi;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的娃娃——待发娃娃详情
 */

public class MyDollDispatchingDetailActivity extends BaseActivity {
    /**
     * 待发货回调标识
     */
    public static final String dispatchingTag = "MyDollDispatching";
    private TextView modifyAddressView, sendButton, addAddressView, addressView, nameView,
            addAddressTitleView, moneyView, noteView, isFreeView, clickNumView;
    private EditText noteInput;
    private HListView listView;
    private DispatchingDetailAdapter recordAdapter;
    /**
     * Filled with the records preselected in loadRecords, and replaced wholesale whenever
     * setSelectedRecords is called; createOrder reads its order, so index 0 supplies the code_num
     * passed on after success.
     */
    private List<GameRecordEntity> selectedRecords = new ArrayList<>();
    private List<GameRecordEntity> allRecords = new ArrayList<>();
    /**
     * Stays null until listUserAddress returns a non-empty list, and the send button refuses to
     * proceed while it is null; an empty later result does not clear it.
     */
    private UserAddressListEntity selectedAddress;
    private Dialog messageDialog;
    /**
     * Read from the app start cache in onCreate, then shown as the single-item postage, inserted
     * into the confirm text and sent as the freight amount for a one-doll order.
     */
    private String freightMoney;
    /**
     * Matched as a substring of each record's code_num in loadRecords, so more than one record can
     * be preselected.
     */
    private String codeNum;
    private Dialog confirmDialog;
    /**
     * Starts true so the button works before any selection callback, and is cleared only when
     * setSelectedRecords receives an empty list.
     */
    private boolean canSend = true;
    /**
     * False until isRecharge answers "1"; it is re-queried on every onResume, and a failed query
     * leaves the previous value.
     */
    private boolean hasSendPermission = false;
    private Dialog rechargeDialog;//充值dialog

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mydoll_dispatching_detail);
        // Registering on the activity stack lets finishCurrentActivity close this screen after a
        // successful order.
        ActivityStack.getInstance().addActivity(this);
        // Paired with the unregister in onDestroy so the bus does not keep delivering events to a
        // destroyed activity.
        EventBus.getDefault().register(this);
        // Loads the cached start config into AppGlobals.appStart before freight_money is read from
        // it.
        SystemConfig.loadAppStartCache(this);
        // Any failure here, such as a missing start config, is swallowed and freightMoney keeps
        // its previous value.
        try {
            freightMoney = AppGlobals.appStart.freight_money;
            isFreeView.setText(freightMoney + "");
        } catch (Exception e) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running the three loads here rather than once means that coming back from the add,
        // modify or recharge screens shows fresh data.
        loadPermission();
        loadBalance();
        loadAddress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        try {
            codeNum = getIntent().getStringExtra("code_num");
        } catch (Exception e) {
            LogUtil.log(e.getMessage());
        }
        FloatOnKeyboardLayout floatOnKeyboardLayout = (FloatOnKeyboardLayout) findViewById(R.id.float_keyboard_ly);
        floatOnKeyboardLayout.setView(findViewById(R.id.float_empty_view));
        noteInput = (EditText) findViewById(R.id.et_note);
        isFreeView = (TextView) findViewById(R.id.tv_is_free);
        clickNumView = (TextView) findViewById(R.id.tv_click_num);
        moneyView = (TextView) findViewById(R.id.tv_money);
        noteView = (TextView) findViewById(R.id.tv_note);
        addressView = (TextView) findViewById(R.id.tv_address);
        nameView = (TextView) findViewById(R.id.tv_name);
        addAddressTitleView = (TextView) findViewById(R.id.tv_add_address_title);
        addAddressView = (TextView) findViewById(R.id.tv_add_address);
        modifyAddressView = (TextView) findViewById(R.id.tv_modify_address);
        sendButton = (TextView) findViewById(R.id.tv_wait_for_send);
        listView = (HListView) findViewById(R.id.hlistView);
        TextFilterUtils.installEmojiFilter(noteInput);
        try {
            // Caps the note at 15 characters; the note is trimmed and sent with the order in
            // createOrder.
            noteInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        } catch (Exception e) {

        }
        recordAdapter = new DispatchingDetailAdapter();
        listView.setAdapter(recordAdapter);
        sendButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onViewClick(View v) {
                // canSend is false after the user has deselected every record, so taps do nothing.
                if (!canSend) {
                    return;
                }
                // The checks run in a fixed order: address first, then recharge permission, then
                // selection count.
                if (selectedAddress == null) {
                    ToastUtils.showSimpleToast("");
                } else {
                    if (!hasSendPermission) {
                        // The text before "*" becomes the dialog title and the text after it the
                        // content, as split in showMessageDialog.
                        showMessageDialog("温馨提示*充值过的用户才有发货权限哦!\n快去充值吧~");
                    } else if (selectedRecords.size() == 1) {
                        showConfirmSendDialog();
                    } else if (selectedRecords.size() > 1) {
                        createOrder("");
                    }
                    ApiClient.noOp(v.getContext(), "",
                            "", "");
                }
            }
        });

        addAddressView.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onViewClick(View v) {
                Intent intent = new Intent();
                // Opens the add-address screen; onResume's loadAddress picks up the new address on
                // return.
                intent.setClass(MyDollDispatchingDetailActivity.this, MyDollAddAddressActivity.class);
                startActivity(intent);
                ApiClient.noOp(v.getContext(), "",
                        "", "");
            }
        });
        modifyAddressView.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onViewClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MyDollDispatchingDetailActivity.this, MyDollModifyAddressActivity.class);
                startActivity(intent);
                ApiClient.noOp(v.getContext(), "",
                        "", "");
            }
        });
        // Records load only once per content setup, unlike the address and balance, which load on
        // each resume.
        loadRecords();
    }

    /**
     * 创建发货订单
     *
     * @param freightAmount 运费
     */
    private void createOrder(final String freightAmount) {
        // Reading index 0 below requires at least one record.
        if (selectedRecords.size() == 0) {
            return;
        }
        String id = selectedRecords.get(0).id;
        String goods_name = selectedRecords.get(0).goods_name;
        String goods_id = selectedRecords.get(0).goods_id;
        String room_id = selectedRecords.get(0).room_id;
        String machine_id = selectedRecords.get(0).machine_id;
        String thumb = selectedRecords.get(0).thumb;
        String code_num = selectedRecords.get(0).code_num;
        String create_time = selectedRecords.get(0).create_time;
        String note = noteInput.getText().toString().trim();
        // Builds parallel comma-joined strings, one entry per record at the same position in each:
        // ids "11" and "12" become "11,12", and their goods_id values line up in the same order.
        for (int i = 1; i < selectedRecords.size(); i++) {
            id += "," + selectedRecords.get(i).id;
            goods_name += "," + selectedRecords.get(i).goods_name;
            goods_id += "," + selectedRecords.get(i).goods_id;
            room_id += "," + selectedRecords.get(i).room_id;
            machine_id += "," + selectedRecords.get(i).machine_id;
            thumb += "," + selectedRecords.get(i).thumb;
            code_num += "," + selectedRecords.get(i).code_num;
            create_time += "," + selectedRecords.get(i).create_time;
        }
        // The full address is sent as province, city, county and street concatenated with no
        // separator.
        GrabDollApi.createOrder(this, id, selectedAddress.id,
                selectedAddress.province + "" + selectedAddress.city + "" + selectedAddress.county + "" + selectedAddress.address,
                selectedAddress.mobile, selectedAddress.truename, note, goods_name, goods_id, room_id, machine_id, thumb,
                code_num, create_time, freightAmount, new ApiCallback<List<CreateOrderEntity>>() {

                    // The two-argument callback is left empty; the desc-carrying overload below
                    // handles success.
                    @Override
                    public void onSuccess(Context context, List<CreateOrderEntity> createOrderEntity) {
                    }

                    @Override
                    public void onSuccess(Context context, List<CreateOrderEntity> createOrderEntity, String desc) {
                        super.onSuccess(context, createOrderEntity, desc);
                        // After the user acknowledges the success dialog, any registered holder
                        // callback is told this tag, and the wait-for-send screen opens with the
                        // first selected record's code_num before this activity is finished.
                        DollDialogs.showSendSuccessDialog(context, desc, new DollDialogs.SuccessCallback() {
                            @Override
                            public void onSuccess() {
                                if (CallbackHolder.getInstance().getCallback() != null) {
                                    CallbackHolder.getInstance().getCallback().onResult(dispatchingTag);
                                }
                                Intent intent = new Intent();
                                intent.putExtra("code_num", selectedRecords.get(0).code_num);
                                intent.putExtra("my_doll_type", "");
                                intent.setClass(MyDollDispatchingDetailActivity.this, MyDollWaitForSendActivity.class);
                                startActivity(intent);
                                ActivityStack.getInstance().finishCurrentActivity();
                            }
                        });
                    }

                    @Override
                    public void onError(Context context, String code, String msg) {
                        // Only messages containing "*" are shown, because showMessageDialog splits
                        // title from content on that character; other errors stay silent.
                        if (!TextUtils.isEmpty(msg) && msg.contains("*")) {
                            showMessageDialog(msg);
                        }
                    }

                    @Override
                    public void onFinish(Context context) {

                    }
                });
    }

    /**
     * 显示弹窗
     *
     * @param msg 提示信息
     */
    private void showMessageDialog(String msg) {
        String title = null;
        String content = null;
        try {
            // For "温馨提示*充值过的用户..." the title is the part before "*" and the content the part after
            // it. Without "*", indexOf gives -1, so substring(0, -1) throws, and title and content
            // both stay null.
            title = msg.substring(0, msg.indexOf("*"));
            content = msg.substring(msg.indexOf("*") + 1);
        } catch (Exception e) {
            LogUtil.log(e.getMessage());
        }
        messageDialog = DollDialogs.createExchangeDialog(this);
        TextView noView = (TextView) messageDialog.findViewById(R.id.tv_no);
        TextView yesView = (TextView) messageDialog.findViewById(R.id.tv_yes);
        ImageView photoView = (ImageView) messageDialog.findViewById(R.id.iv_dialog);
        TextView titleView = (TextView) messageDialog.findViewById(R.id.tv_dialog_title);
        TextView contentView = (TextView) messageDialog.findViewById(R.id.tv_dialog_content);
        // The image is shown in this prompt but hidden in the confirm dialog, even though both
        // dialogs are built from the same layout.
        photoView.setVisibility(View.VISIBLE);
        yesView.setText("");
        titleView.setText(title);
        contentView.setText(content);
        noView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.cancel();
            }
        });
        // The positive button leads to the coin screen, where the user can recharge to gain send
        // permission.
        yesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.cancel();
                Intent intent = new Intent(v.getContext(), MyDollCoinActivity.class);
                startActivity(intent);
            }
        });
        // The dialog is shown only when SystemConfig reports the Android check as passed;
        // otherwise it is built but never displayed.
        if (SystemConfig.isAndroidCheckPassed()) messageDialog.show();
    }

    /**
     * 显示确认发货Dialog
     */
    private void showConfirmSendDialog() {
        confirmDialog = DollDialogs.createExchangeDialog(this);
        TextView noView = (TextView) confirmDialog.findViewById(R.id.tv_no);
        TextView yesView = (TextView) confirmDialog.findViewById(R.id.tv_yes);
        ImageView photoView = (ImageView) confirmDialog.findViewById(R.id.iv_dialog);
        TextView titleView = (TextView) confirmDialog.findViewById(R.id.tv_dialog_title);
        TextView contentView = (TextView) confirmDialog.findViewById(R.id.tv_dialog_content);
        photoView.setVisibility(View.GONE);
        titleView.setText("");
        yesView.setText("");
        // Tells the user that one doll costs freightMoney coins for postage and that two or more
        // ship free.
        contentView.setText("一件娃娃发货需支付" + freightMoney + "枚娃娃币作为邮费，满两件包邮，确认立即申请发货吗？");
        noView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.cancel();
                ApiClient.noOp(v.getContext(), "",
                        "", "");
            }
        });
        yesView.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onViewClick(View v) {
                // Here the freight amount is freightMoney, unlike the multi-doll path, which
                // passes an empty string.
                createOrder(freightMoney);
                confirmDialog.cancel();
                ApiClient.noOp(v.getContext(), "",
                        "", "");
            }
        });
        confirmDialog.show();
    }

    /**
     * 获取记录列表
     */
    private void loadRecords() {
        GrabDollApi.getGrabInfoList(this, "",
                "", "", "", new ApiCallback<GameRecordBaseEntity>() {
                    @Override
                    public void onSuccess(Context context, GameRecordBaseEntity entity) {
                        if (entity != null && entity.data != null) {
                            allRecords = entity.data;
                            // Matched records move to the front while the loop walks forward.
                            // Removing at i and inserting at 0 shifts the earlier items up by one,
                            // so i+1 still points at the next unseen record. Example: [A,B,C] with
                            // B and C matching gives [B,A,C], then [C,B,A], and selectedRecords
                            // becomes [B,C].
                            for (int i = 0; i < allRecords.size(); i++) {
                                if (allRecords.get(i).code_num.contains(codeNum)) {
                                    GameRecordEntity record = allRecords.get(i);
                                    record.isChecked = true;
                                    allRecords.remove(i);
                                    allRecords.add(0, record);
                                    selectedRecords.add(record);
                                }
                            }
                            // The adapter receives the reordered list, so the preselected records
                            // appear first and are already checked.
                            recordAdapter.setData(context, allRecords);
                        }
                    }

                    @Override
                    public void onError(Context context, String code, String msg) {

                    }

                    @Override
                    public void onFinish(Context context) {

                    }
                });
    }

    /**
     * 设置选择的娃娃
     *
     * @param selected 选择的列表
     */
    public void setSelectedRecords(List<GameRecordEntity> selected) {
        // Keeps the passed list itself rather than a copy, and updates the count label, the button
        // colour and the postage text to match it.
        selectedRecords = selected;
        clickNumView.setText("" + selected.size());
        if (selected.size() > 0) {
            canSend = true;
            sendButton.setBackground(getResources().getDrawable(R.drawable.bg_radius_7dp_ffd74d_shadow));
            // Two or more dolls ship free, matching the branch in the send button that skips the
            // confirm dialog.
            if (selected.size() > 1) {
                isFreeView.setText("包邮(娃娃已满2件)");
            } else {
                isFreeView.setText(freightMoney + "");
            }
        } else {
            canSend = false;
            sendButton.setBackground(getResources().getDrawable(R.drawable.bg_radius_7dp_c6c8cb_shadow));
            isFreeView.setText(freightMoney + "");
        }
    }


    /**
     * greenrobot EventBus calls this method on the main thread because of its onEventMainThread
     * name; it only reacts to CLOSE_RECHARGE_DIALOG.
     */
    public void onEventMainThread(BoardCastEvent event) {
        try {
            if (event != null && event.getType() == BoardCastEvent.BoardCastEventType.CLOSE_RECHARGE_DIALOG) {
                // The isFinishing check avoids dismissing a dialog while the activity is being
                // torn down.
                if (rechargeDialog != null && !isFinishing()) {
                    rechargeDialog.dismiss();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * 获取地址
     */
    private void loadAddress() {
        GrabDollApi.listUserAddress(this, new ApiCallback<List<UserAddressListEntity>>() {
            @Override
            public void onSuccess(Context context, List<UserAddressListEntity> userAddressListEntities) {
                // Only the first returned address is used for both the order and the display.
                if (userAddressListEntities != null && userAddressListEntities.size() > 0) {
                    selectedAddress = userAddressListEntities.get(0);
                }
                // showAddress is called even for a null or empty list, so the add-address prompt
                // appears when the user has no address.
                showAddress(userAddressListEntities);

            }

            @Override
            public void onError(Context context, String code, String msg) {

            }

            @Override
            public void onFinish(Context context) {

            }
        });
    }

    /**
     * 显示地址
     *
     * @param addresses 地址列表
     */
    private void showAddress(List<UserAddressListEntity> addresses) {
        // With an address present, the name, address and modify link are shown and the add prompt
        // is hidden; otherwise the reverse.
        if (addresses != null && addresses.size() > 0) {
            modifyAddressView.setVisibility(View.VISIBLE);
            nameView.setVisibility(View.VISIBLE);
            addressView.setVisibility(View.VISIBLE);
            addAddressView.setVisibility(View.GONE);
            addAddressTitleView.setVisibility(View.GONE);
            noteView.setText("");
            nameView.setText(addresses.get(0).truename + "   " + addresses.get(0).mobile);
            addressView.setText(addresses.get(0).province + "  " + addresses.get(0).city + "  " + addresses.get(0).county + "  " + addresses.get(0).address);
        } else {
            modifyAddressView.setVisibility(View.GONE);
            nameView.setVisibility(View.GONE);
            addressView.setVisibility(View.GONE);
            addAddressView.setVisibility(View.VISIBLE);
            addAddressTitleView.setVisibility(View.VISIBLE);
            noteView.setText("");
        }
    }

    /**
     * 加载账户余额
     */
    private void loadBalance() {
        //先显示缓存的余额，再重新获取
        String accountAmount = SpUtils.getString(this, "user_amount", "");
        // The cached "user_amount" is shown at once so the balance is not blank while the fetch is
        // running.
        if (!TextUtils.isEmpty(accountAmount)) {
            ViewUtils.setAmountText(moneyView, accountAmount, true);
        }
        // After the fetch completes, the same preference key is read again and the balance view is
        // refreshed; any exception in that step is ignored.
        UserApi.fetchAccountAmount(this, new UserApi.DoneCallback() {
            @Override
            public void onDone(Context context) {
                try {
                    String accountAmount = SpUtils.getString(context, "user_amount", "");
                    if (!TextUtils.isEmpty(accountAmount)) {
                        ViewUtils.setAmountText(moneyView, accountAmount, true);
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * 获取发货权限
     */
    private void loadPermission() {
        GrabDollApi.isRecharge(this, new ApiCallback<String>() {
            @Override
            public void onSuccess(Context context, String s) {
                // Only the exact string "1" grants permission; any other value, including null,
                // revokes it.
                hasSendPermission = TextUtils.equals("1", s);
            }

            @Override
            public void onError(Context context, String code, String msg) {
            }

            @Override
            public void onFinish(Context context) {

            }
        });
    }
}
