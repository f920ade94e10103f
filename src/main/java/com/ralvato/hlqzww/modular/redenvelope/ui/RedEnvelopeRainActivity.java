/*
 * Lists the packets the user grabbed in red-packet rains, with the total count and sum above them.
 * Pages load from page 1 at start and then each time a downward scroll reaches the bottom. page
 * and loading are shared by both triggers, so only one request runs at a time and the list grows
 * in page order.
 */
package com.ralvato.hlqzww.modular.redenvelope.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.base.BaseActivity;
import com.ralvato.hlqzww.common.web.api.ApiCallback;
import com.ralvato.hlqzww.modular.redenvelope.adapter.RobRedPacketRainAdapter;
import com.ralvato.hlqzww.modular.redenvelope.api.RedEnvelopeApi;
import com.ralvato.hlqzww.modular.redenvelope.bean.MyRobRedPacketBeanBase;

/**
 * My red-packet rain: the packets grabbed in each round, with the totals; scrolling to the end
 * loads the next page.
 */
public class RedEnvelopeRainActivity extends BaseActivity {

    private TextView countText;
    private TextView sumText;
    private RobRedPacketRainAdapter adapter;
    private int page = 1;
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_envelope_rain);
        countText = (TextView) findViewById(R.id.tv_num);
        sumText = (TextView) findViewById(R.id.tv_money);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rain_record_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RobRedPacketRainAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // dy > 0 limits this to downward scrolls, and canScrollVertically(1) returning
                // false means the bottom has been reached.
                if (dy > 0 && !view.canScrollVertically(1)) {
                    loadPage();
                }
            }
        });
        loadPage();
    }

    private void loadPage() {
        if (loading) {
            return;
        }
        loading = true;
        RedEnvelopeApi.getMyRobRedPacket(this, String.valueOf(page), new ApiCallback<MyRobRedPacketBeanBase>() {
            @Override
            public void onSuccess(Context context, MyRobRedPacketBeanBase base) {
                if (base == null) {
                    return;
                }
                countText.setText(base.count);
                sumText.setText(base.sum);
                if (base.list != null && base.list.size() > 0) {
                    // Page 1 replaces the rows and later pages add to them. page advances only
                    // after a page with rows, so an empty page is requested again on the next
                    // scroll to the bottom.
                    if (page == 1) {
                        adapter.setData(base.list);
                    } else {
                        adapter.addData(base.list);
                    }
                    page++;
                }
            }

            @Override
            public void onFinish(Context context) {
                // Cleared in onFinish, so the early return on a null result does not stop later
                // pages.
                loading = false;
            }
        });
    }
}
