/*
 * Shows one doll order: the dolls in it, the receiver, and the courier with its tracking steps.
 * The order is looked up by the "code_num" intent extra. Once its details arrive, their order_id
 * drives a second request for the express record, so the two calls always run in that order. The
 * express part stays empty if the first request returns null.
 */
package com.ralvato.hlqzww.modular.grabdoll.ui;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.base.BaseActivity;
import com.ralvato.hlqzww.common.web.api.ApiCallback;
import com.ralvato.hlqzww.modular.grabdoll.adapter.LogisticsAdapter;
import com.ralvato.hlqzww.modular.grabdoll.adapter.WaitForSendAdapter;
import com.ralvato.hlqzww.modular.grabdoll.api.GrabDollApi;
import com.ralvato.hlqzww.modular.grabdoll.bean.ConsignmentExpressEntity;
import com.ralvato.hlqzww.modular.grabdoll.bean.GrapDetailsEntity;

/**
 * 待发货/已发货订单：订单里的娃娃、收货地址和物流
 */
public class MyDollWaitForSendActivity extends BaseActivity {
    private WaitForSendAdapter dollAdapter;
    private LogisticsAdapter logisticsAdapter;
    private TextView nameView, addressView, expressView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mydoll_wait_for_send);
    }

    @Override
    protected void onContentReady() {
        // Views are looked up here, after onCreate has set the layout. Both adapters are attached
        // before any request, so the callbacks only have to feed them data.
        super.onContentReady();
        nameView = (TextView) findViewById(R.id.tv_name);
        addressView = (TextView) findViewById(R.id.tv_address);
        expressView = (TextView) findViewById(R.id.tv_express);
        dollAdapter = new WaitForSendAdapter();
        ((ListView) findViewById(R.id.list_view)).setAdapter(dollAdapter);
        logisticsAdapter = new LogisticsAdapter();
        ((ListView) findViewById(R.id.lv_logistics)).setAdapter(logisticsAdapter);
        GrabDollApi.getGrapDetails(this, getIntent().getStringExtra("code_num"), new ApiCallback<GrapDetailsEntity>() {
            @Override
            public void onSuccess(Context context, GrapDetailsEntity details) {
                if (details == null) {
                    return;
                }
                dollAdapter.setData(details.data, context);
                if (details.order_info != null) {
                    // The receiver's name and phone share one line, separated by three spaces. A
                    // missing order_info leaves both lines as laid out, but the express lookup
                    // below still runs.
                    nameView.setText(details.order_info.addre_name + "   " + details.order_info.mobile);
                    addressView.setText(details.order_info.send_addres);
                }
                loadExpress(details.order_id);
            }
        });
    }

    /**
     * Fetches the courier record for the given order id. The company and tracking number share one
     * line, and the tracking steps replace whatever the logistics list held.
     */
    private void loadExpress(String orderId) {
        GrabDollApi.findExpress(this, orderId, new ApiCallback<ConsignmentExpressEntity>() {
            @Override
            public void onSuccess(Context context, ConsignmentExpressEntity express) {
                if (express != null) {
                    expressView.setText(express.express_company + "  " + express.track_num);
                    logisticsAdapter.replaceItems(express.data);
                }
            }
        });
    }
}
