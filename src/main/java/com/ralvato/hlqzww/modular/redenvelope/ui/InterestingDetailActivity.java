/*
 * Shows one sent interest packet: its amount and status as text and its grab records in a list.
 * The packet id comes from the EXTRA_ID string extra, and a single request fills all three views.
 */
package com.ralvato.hlqzww.modular.redenvelope.ui;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.base.BaseActivity;
import com.ralvato.hlqzww.common.web.api.ApiCallback;
import com.ralvato.hlqzww.modular.redenvelope.adapter.RedPacketDetailAdapter;
import com.ralvato.hlqzww.modular.redenvelope.api.RedEnvelopeApi;
import com.ralvato.hlqzww.modular.redenvelope.bean.RedPacketDetailEntity;

/**
 * One sent interest packet: its amount, status and who grabbed it. Started with the packet id in
 * EXTRA_ID.
 */
public class InterestingDetailActivity extends BaseActivity {

    /**
     * Key for the packet id. Callers must put the id here as a String, since it is read with
     * getStringExtra.
     */
    public static final String EXTRA_ID = "extra_interesting_detail_id";

    private TextView moneyText;
    private TextView statusText;
    private RedPacketDetailAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interesting_detail);
        moneyText = (TextView) findViewById(R.id.coin_tv);
        statusText = (TextView) findViewById(R.id.status_tv);
        adapter = new RedPacketDetailAdapter();
        ((ListView) findViewById(R.id.detail_lv)).setAdapter(adapter);
        RedEnvelopeApi.getRedPacketDetails(this, getIntent().getStringExtra(EXTRA_ID), new ApiCallback<RedPacketDetailEntity>() {
            @Override
            public void onSuccess(Context context, RedPacketDetailEntity entity) {
                // A null result leaves the screen as laid out. The list is replaced rather than
                // appended, so only this packet's records show.
                if (entity != null) {
                    moneyText.setText(entity.packet_money);
                    statusText.setText(entity.status);
                    adapter.replaceItems(entity.list);
                }
            }
        });
    }
}
