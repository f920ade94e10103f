/*
 * Shows the coin balance and its history, and opens recharge. Each resume shows the cached
 * "user_amount" at once, refreshes it from the server and reloads the detail list. The screen
 * stays registered on EventBus from create to destroy, so a BoardCastEvent can close the recharge
 * dialog it opened.
 */
package com.ralvato.hlqzww.modular.grabdoll.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.base.BaseActivity;
import com.ralvato.hlqzww.common.d.SpUtils;
import com.ralvato.hlqzww.common.d.ViewUtils;
import com.ralvato.hlqzww.common.listener.SafeClickListener;
import com.ralvato.hlqzww.common.web.api.ApiCallback;
import com.ralvato.hlqzww.modular.capital.dialog.RechargeDialogs;
import com.ralvato.hlqzww.modular.grabdoll.adapter.CoinDetailAdapter;
import com.ralvato.hlqzww.modular.grabdoll.api.GrabDollApi;
import com.ralvato.hlqzww.modular.grabdoll.bean.MyDollCoinDetailEntity;
import com.ralvato.hlqzww.modular.system.event.BoardCastEvent;
import com.ralvato.hlqzww.modular.user.api.UserApi;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 我的娃娃币：余额、明细和充值
 */
public class MyDollCoinActivity extends BaseActivity {
    private TextView amountView;
    private CoinDetailAdapter detailAdapter;
    /**
     * Holds the most recently opened recharge dialog, or null until the button is first pressed.
     * It is passed to dismissOnCloseEvent on every broadcast.
     */
    private Dialog rechargeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mydoll_coin);
        // Registered in onCreate and unregistered in onDestroy, so events still arrive while the
        // screen is paused behind another one.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        amountView = (TextView) findViewById(R.id.tv_amount);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        detailAdapter = new CoinDetailAdapter();
        recyclerView.setAdapter(detailAdapter);
        findViewById(R.id.tv_recharge).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onViewClick(View v) {
                rechargeDialog = RechargeDialogs.showRechargeDialog(MyDollCoinActivity.this, MyDollCoinActivity.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The cached figure shows at once, and onDone reads the same preference again after the
        // server fetch.
        ViewUtils.setAmountText(amountView, SpUtils.getString(this, "user_amount", ""), true);
        UserApi.fetchAccountAmount(this, new UserApi.DoneCallback() {
            @Override
            public void onDone(Context context) {
                ViewUtils.setAmountText(amountView, SpUtils.getString(context, "user_amount", ""), true);
            }
        });
        // The list is replaced on each resume, so coins spent or added on other screens show when
        // the user returns.
        GrabDollApi.getCoinDetailList(this, "1", "50", new ApiCallback<List<MyDollCoinDetailEntity>>() {
            @Override
            public void onSuccess(Context context, List<MyDollCoinDetailEntity> list) {
                detailAdapter.setData(list);
            }
        });
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(BoardCastEvent event) {
        // Every broadcast is passed on along with the current dialog, which may still be null.
        // dismissOnCloseEvent decides whether to close it.
        RechargeDialogs.dismissOnCloseEvent(this, rechargeDialog, event);
    }
}
