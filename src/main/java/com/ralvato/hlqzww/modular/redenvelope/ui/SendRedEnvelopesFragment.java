/*
 * Shows a paged list of the envelopes the user has sent, under a header that holds the send count
 * and the total amount. The view hierarchy is inflated once and kept in rootView, so initViews
 * runs a single time. Each onResume and each pull-to-refresh reloads page 1 through requestData.
 * Scrolling the NestedScrollView to its exact bottom asks for the next page. All three paths share
 * the loading flag and currentPage: a request starts only when none is in flight, and the page
 * number grows only after a page that brought items.
 */
package com.ralvato.hlqzww.modular.redenvelope.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.base.BaseFragment;
import com.ralvato.hlqzww.common.d.ScreenUtils;
import com.ralvato.hlqzww.common.utils.TextViewUtils;
import com.ralvato.hlqzww.common.web.api.ApiCallback2;
import com.ralvato.hlqzww.common.web.api.ApiClient;
import com.ralvato.hlqzww.common.web.api.ResultCode;
import com.ralvato.hlqzww.common.widget.listview.AllListView;
import com.ralvato.hlqzww.common.widget.smartrefresh.SmartRefreshLayout;
import com.ralvato.hlqzww.common.widget.smartrefresh.api.RefreshLayout;
import com.ralvato.hlqzww.common.widget.smartrefresh.listener.OnRefreshListener;
import com.ralvato.hlqzww.modular.redenvelope.adapter.SendEnvelopesAdapter;
import com.ralvato.hlqzww.modular.redenvelope.api.RedEnvelopeApi;
import com.ralvato.hlqzww.modular.redenvelope.bean.MySendEnvelopesEntity;
import com.ralvato.hlqzww.modular.redenvelope.bean.SendEnvelopesItemEntity;

public class SendRedEnvelopesFragment extends BaseFragment {

    /**
     * Kept across onCreateView calls, so a recreated fragment view reuses the same hierarchy and
     * listeners instead of inflating again.
     */
    private View rootView;
    /**
     * True while a request is in flight; set back to false by onSuccess with items, by onFailure
     * or by onError.
     */
    private boolean loading;
    /**
     * Next page to request; reset to 1 on refresh and raised by one for each page that returned
     * items.
     */
    private int currentPage = 1;
    private SmartRefreshLayout refreshLayout;
    private SendEnvelopesAdapter adapter;
    private TextView countText, coinText, emptyText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_send_red_envelopes, null);
            initViews();
        }
        return rootView;
    }

    private void initViews() {
        countText = rootView.findViewById(R.id.my_red_envelope_count_tv);
        coinText = rootView.findViewById(R.id.my_red_envelope_coin_tv);
        emptyText = rootView.findViewById(R.id.no_data_tv);
        TextViewUtils.applyStyle(countText);
        TextViewUtils.applyStyle(coinText);

        // scale the header to the proportions of its background image
        int screenWidth = ScreenUtils.getScreenWidth(getContext());
        int imageWidthDis = 1095, imageHeightDis = 513, imageHeightReal = 361;
        // Sizes scale with the screen width and use integer division; for a 1080 px screen,
        // realHeight = 1080*361/1095 = 356 and headerHeight = 1080*513/1095 = 505.
        final int realHeight = screenWidth * imageHeightReal / imageWidthDis;
        int headerHeight = screenWidth * imageHeightDis / imageWidthDis;
        LinearLayout redHeaderWhole_ly = rootView.findViewById(R.id.red_header_whole_ly);
        redHeaderWhole_ly.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, headerHeight));
        LinearLayout redHeaderReal_ly = rootView.findViewById(R.id.red_header_real_ly);
        redHeaderReal_ly.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, realHeight));
        RelativeLayout list_parent_ly = rootView.findViewById(R.id.list_parent_ly);
        LinearLayout.LayoutParams list_parent_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The negative margin (356 - 505 = -149 in the example above) pulls the list up so it
        // overlaps the lower part of the header.
        list_parent_params.topMargin = realHeight - headerHeight;
        list_parent_ly.setLayoutParams(list_parent_params);

        AllListView allListView = rootView.findViewById(R.id.all_list_view);
        allListView.setFocusable(false);
        adapter = new SendEnvelopesAdapter();
        allListView.setAdapter(adapter);
        allListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    SendEnvelopesItemEntity itemEntity = (SendEnvelopesItemEntity) parent.getItemAtPosition(position);
                    // Only items with a non-empty id open the detail screen, while the
                    // ApiClient.noOp call runs on every click; any exception in the handler is
                    // swallowed.
                    if (itemEntity != null && !TextUtils.isEmpty(itemEntity.id)) {
                        Intent intent = new Intent(view.getContext(), InterestingDetailActivity.class);
                        intent.putExtra("extra_interesting_detail_id", itemEntity.id);
                        startActivity(intent);
                    }
                    ApiClient.noOp(view.getContext(), "发出", "详情链接", "fachu_xiangqing");
                } catch (Exception e) {
                }
            }
        });

        refreshLayout = rootView.findViewById(R.id.refresh_layout);
        // Built-in load-more is off; the next page is fetched from the scroll listener below
        // instead.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableAutoLoadmore(false);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setEnableOverScrollDrag(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                requestData(true);
            }
        });
        NestedScrollView nestedScrollView = rootView.findViewById(R.id.nested_scroll_view);
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Matches only when scrollY equals the maximum offset (content height minus
                // viewport height), that is, at the very bottom; repeated callbacks there are
                // absorbed by the loading flag.
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                    requestData(false);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        requestData(true);
    }

    /**
     * Loads currentPage, or page 1 when refresh is true, and on success replaces the rows for a
     * refresh or appends them otherwise. A call made while a request is pending is dropped, not
     * queued, so a pull-to-refresh during a page load is ignored.
     */
    private void requestData(final boolean refresh) {
        if (loading) {
            return;
        }
        loading = true;
        if (refresh) {
            currentPage = 1;
        }

        ApiCallback2<MySendEnvelopesEntity> callback = new ApiCallback2<MySendEnvelopesEntity>() {
            @Override
            public void onSuccess(Context context, MySendEnvelopesEntity bean) {
                super.onSuccess(context, bean);
                // A null body and an empty list are both routed to onFailure, which releases the
                // loading flag and shows the empty text only if the adapter holds no rows.
                if (bean == null) {
                    onFailure(context, ResultCode.NO_DATA.code, ResultCode.NO_DATA.msg);
                    return;
                }
                // Header values are overwritten only when the server sends them, so empty fields
                // keep the numbers shown last.
                if (!TextUtils.isEmpty(bean.number_times)) {
                    countText.setText(bean.number_times);
                }
                if (!TextUtils.isEmpty(bean.total_money)) {
                    coinText.setText(bean.total_money);
                }
                if (bean.list != null && bean.list.size() > 0) {
                    if (refresh) {
                        adapter.replaceItems(bean.list);
                    } else {
                        adapter.appendItems(bean.list);
                    }
                    // The page advances only here; after an empty page currentPage stays put, so
                    // the next bottom scroll asks for the same page again.
                    currentPage++;
                    loading = false;
                } else {
                    onFailure(context, ResultCode.NO_DATA.code, ResultCode.NO_DATA.msg);
                }
                refreshLayout.finishRefresh();
            }

            @Override
            public void onFailure(Context context, String resultCode, String msg) {
                super.onFailure(context, resultCode, msg);
                loading = false;
                // A failed later page leaves the rows already loaded visible; the empty text
                // appears only when there are none.
                emptyText.setVisibility(adapter.getCount() != 0 ? View.GONE : View.VISIBLE);
                refreshLayout.finishRefresh();
            }

            @Override
            public void onError(Context context) {
                super.onError(context);
                loading = false;
                emptyText.setVisibility(adapter.getCount() != 0 ? View.GONE : View.VISIBLE);
                refreshLayout.finishRefresh();
            }
        };
        RedEnvelopeApi.getMySendEnvelopes(getContext(), currentPage + "", callback);
    }

}
