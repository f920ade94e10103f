/*
 * Switches between the user's sent interest packets and the received ones. The sent tab is a
 * SendRedEnvelopesFragment added into send_container. The received tab is a list here that loads
 * pages on demand: first when the tab opens with an empty list, then whenever scrolling stops at
 * the last row. receivedPage and loadingReceived are shared by both triggers, so only one page
 * loads at a time.
 */
package com.ralvato.hlqzww.modular.redenvelope.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.base.BaseActivity;
import com.ralvato.hlqzww.common.d.ViewUtils;
import com.ralvato.hlqzww.common.listener.SafeClickListener;
import com.ralvato.hlqzww.common.web.api.ApiCallback;
import com.ralvato.hlqzww.modular.redenvelope.adapter.ReceivedEnvelopesAdapter;
import com.ralvato.hlqzww.modular.redenvelope.api.RedEnvelopeApi;
import com.ralvato.hlqzww.modular.redenvelope.bean.MyReceivedEnvelopesEntity;

/**
 * My interest packets: the sent ones (SendRedEnvelopesFragment) and the received ones, one tab
 * each.
 */
public class MyInterestingActivity extends BaseActivity {

    private TextView sendTab;
    private TextView receivedTab;
    private View sendContainer;
    private View receivedLayout;
    private TextView receivedCountText;
    private TextView receivedCoinText;
    private ReceivedEnvelopesAdapter receivedAdapter;
    /**
     * Next received page to ask for. It only grows after a page that brought rows.
     */
    private int receivedPage = 1;
    private boolean loadingReceived;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_interesting);
        sendTab = (TextView) findViewById(R.id.tv_tab_send);
        receivedTab = (TextView) findViewById(R.id.tv_tab_received);
        sendContainer = findViewById(R.id.send_container);
        receivedLayout = findViewById(R.id.ll_received);
        receivedCountText = (TextView) findViewById(R.id.received_count_tv);
        receivedCoinText = (TextView) findViewById(R.id.received_coin_tv);
        ListView receivedList = (ListView) findViewById(R.id.received_lv);
        receivedAdapter = new ReceivedEnvelopesAdapter();
        receivedList.setAdapter(receivedAdapter);
        receivedList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads when scrolling settles with the last row visible. Example: with 10 rows,
                // getCount is 10, so a last visible position of 9 triggers the next page.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() >= view.getCount() - 1) {
                    loadReceived();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        sendTab.setOnClickListener(tabListener);
        receivedTab.setOnClickListener(tabListener);
        getSupportFragmentManager().beginTransaction().add(R.id.send_container, new SendRedEnvelopesFragment()).commit();
        // The screen starts on the sent tab.
        showTab(true);
    }

    private void showTab(boolean send) {
        sendTab.setSelected(send);
        receivedTab.setSelected(!send);
        ViewUtils.setVisible(sendContainer, send);
        ViewUtils.setVisible(receivedLayout, !send);
        // Only an empty list triggers a load on switching, so returning to the tab keeps the rows
        // already loaded. If the first page came back empty, each return to the tab asks for it
        // again.
        if (!send && receivedAdapter.getCount() == 0) {
            loadReceived();
        }
    }

    private void loadReceived() {
        if (loadingReceived) {
            return;
        }
        loadingReceived = true;
        // Rows are always appended, never replaced, because the page here only ever moves forward.
        RedEnvelopeApi.getMyReceivedEnvelopes(this, String.valueOf(receivedPage), new ApiCallback<MyReceivedEnvelopesEntity>() {
            @Override
            public void onSuccess(Context context, MyReceivedEnvelopesEntity entity) {
                if (entity == null) {
                    return;
                }
                // The totals are refreshed from every response. A page without rows leaves
                // receivedPage as it is.
                receivedCountText.setText(entity.rob_total_num);
                receivedCoinText.setText(entity.rob_total_money);
                if (entity.list != null && entity.list.size() > 0) {
                    receivedAdapter.appendItems(entity.list);
                    receivedPage++;
                }
            }

            @Override
            public void onFinish(Context context) {
                // Cleared in onFinish, so the return on a null result above does not block later
                // loads.
                loadingReceived = false;
            }
        });
    }

    private SafeClickListener tabListener = new SafeClickListener() {
        @Override
        protected void onViewClick(View view) {
            // Any click that is not on the sent tab shows the received tab.
            showTab(view.getId() == R.id.tv_tab_send);
        }
    };
}
