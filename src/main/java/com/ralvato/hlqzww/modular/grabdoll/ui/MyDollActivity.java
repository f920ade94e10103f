/*
 * Shows the user's catch records and coin balance, and lets one record be acted on. Tapping a row
 * only remembers the record, and the send and exchange buttons then use that remembered record.
 * Records and balance reload on every resume, so coming back from the dispatch screen shows fresh
 * data. A successful exchange clears the selection and reloads both.
 */
package com.ralvato.hlqzww.modular.grabdoll.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.base.BaseActivity;
import com.ralvato.hlqzww.common.d.SpUtils;
import com.ralvato.hlqzww.common.d.ViewUtils;
import com.ralvato.hlqzww.common.listener.ItemClickListener;
import com.ralvato.hlqzww.common.listener.SafeClickListener;
import com.ralvato.hlqzww.common.web.api.ApiCallback;
import com.ralvato.hlqzww.common.widget.toast.ToastUtils;
import com.ralvato.hlqzww.modular.grabdoll.adapter.GameRecordAdapter;
import com.ralvato.hlqzww.modular.grabdoll.api.GrabDollApi;
import com.ralvato.hlqzww.modular.grabdoll.bean.GameRecordBaseEntity;
import com.ralvato.hlqzww.modular.grabdoll.bean.GameRecordEntity;
import com.ralvato.hlqzww.modular.grabdoll.dialog.DollDialogs;
import com.ralvato.hlqzww.modular.user.api.UserApi;

/**
 * 我的娃娃：抓取记录，选中一个娃娃去发货或兑换娃娃币
 */
public class MyDollActivity extends BaseActivity {
    private GameRecordAdapter recordAdapter;
    private TextView amountView;
    /**
     * Null until a row is tapped, and null again after a successful exchange. Both buttons do
     * nothing while it is null. Reloads in onResume leave it in place, so a selection survives a
     * return from the dispatch screen.
     */
    private GameRecordEntity selectedRecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mydoll);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        amountView = (TextView) findViewById(R.id.tv_amount);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recordAdapter = new GameRecordAdapter();
        recordAdapter.setOnItemClickListener(new ItemClickListener<GameRecordEntity>() {
            @Override
            public void onItemClick(GameRecordEntity item, View view, int position) {
                // Tapping only stores the record. Nothing is sent until a button is pressed.
                selectedRecord = item;
            }
        });
        recyclerView.setAdapter(recordAdapter);
        findViewById(R.id.tv_send).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onViewClick(View v) {
                if (selectedRecord != null) {
                    Intent intent = new Intent(MyDollActivity.this, MyDollDispatchingDetailActivity.class);
                    // The dispatch screen is told which doll to dispatch by its code_num alone.
                    intent.putExtra("code_num", selectedRecord.code_num);
                    startActivity(intent);
                }
            }
        });
        findViewById(R.id.tv_exchange).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onViewClick(View v) {
                if (selectedRecord != null) {
                    showExchangeDialog(selectedRecord);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both loads run here rather than once at setup, so the list and balance follow changes
        // made on other screens.
        loadRecords();
        loadBalance();
    }

    private void loadRecords() {
        // 全部抓取记录，未发货的在前
        GrabDollApi.getGrabInfoList(this, "", "", "1", "50", new ApiCallback<GameRecordBaseEntity>() {
            @Override
            public void onSuccess(Context context, GameRecordBaseEntity entity) {
                // A null entity leaves the current rows in place.
                if (entity != null) {
                    recordAdapter.setData(entity.data);
                }
            }
        });
    }

    private void loadBalance() {
        // The cached "user_amount" is shown at once. onDone reads the same preference again, so
        // the refreshed figure appears when the fetch completes.
        ViewUtils.setAmountText(amountView, SpUtils.getString(this, "user_amount", ""), true);
        UserApi.fetchAccountAmount(this, new UserApi.DoneCallback() {
            @Override
            public void onDone(Context context) {
                ViewUtils.setAmountText(amountView, SpUtils.getString(context, "user_amount", ""), true);
            }
        });
    }

    private void showExchangeDialog(final GameRecordEntity record) {
        final Dialog dialog = DollDialogs.createExchangeDialog(this);
        ((TextView) dialog.findViewById(R.id.tv_dialog_content)).setText(
                getString(R.string.mydoll_exchange_confirm, record.convert_money));
        dialog.findViewById(R.id.tv_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.findViewById(R.id.tv_yes).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onViewClick(View v) {
                // The dialog is closed before the request starts, so it cannot be confirmed a
                // second time.
                dialog.cancel();
                GrabDollApi.exchangeCoin(MyDollActivity.this, record.id, "1", record.code_num, new ApiCallback<String>() {
                    @Override
                    public void onSuccess(Context context, String result) {
                        // The exchanged record is unselected so the buttons cannot act on it
                        // again, then the records and balance reload to show the result.
                        selectedRecord = null;
                        loadRecords();
                        loadBalance();
                    }

                    @Override
                    public void onFailure(Context context, String code, String msg) {
                        // On failure the server's message is shown and the selection is kept for
                        // another try.
                        ToastUtils.showSimpleToast(msg);
                    }
                });
            }
        });
        dialog.show();
    }
}
