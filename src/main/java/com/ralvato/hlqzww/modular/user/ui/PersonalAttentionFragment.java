/*
 * Shows the list of users followed by the profile owner inside PersonalDetailsActivity, loading it
 * page by page through CommunityApi.getAttentionList. onResume reads from the host activity
 * whether the viewer owns the page and which uid is shown, and loadData does nothing until that
 * has happened. Pull-to-refresh calls loadData(true), which restarts at page 1 and replaces the
 * list. Reaching the bottom of the NestedScrollView calls loadData(false), which appends. Both
 * paths share the page counter, which advances only when a non-empty page arrives.
 */
package com.ralvato.hlqzww.modular.user.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.util.StringUtils;
import com.ralvato.hlqzww.common.base.BaseFragment;
import com.ralvato.hlqzww.common.d.ViewUtils;
import com.ralvato.hlqzww.common.web.api.ApiCallback;
import com.ralvato.hlqzww.common.web.api.ResultCode;
import com.ralvato.hlqzww.common.widget.smartrefresh.SmartRefreshLayout;
import com.ralvato.hlqzww.common.widget.smartrefresh.api.RefreshLayout;
import com.ralvato.hlqzww.common.widget.smartrefresh.listener.OnRefreshListener;
import com.ralvato.hlqzww.modular.community.api.CommunityApi;
import com.ralvato.hlqzww.modular.user.adapter.AttentionListAdapter;
import com.ralvato.hlqzww.modular.user.bean.AttentionListBeanBase;

/**
 * 我的关注列表
 */
public class PersonalAttentionFragment extends BaseFragment {

    private View rootView;
    private AttentionListAdapter adapter;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Next page to request. It starts at the int default 0, a refresh sets it to 1, and each
     * non-empty result adds one, so after a refresh loads page 1 the next scroll asks for page 2.
     */
    private int page;
    private TextView noAttentionText;
    private Boolean isSelf;
    private String userId;
    private TextView attentionNumText;
    private TextView attentionTitleText;

    /**
     * The view is inflated and wired only once and then reused when the fragment's view is
     * recreated, so the listeners and the adapter keep their state.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_personal_attention, null);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs on every resume and casts the context to PersonalDetailsActivity, so this fragment must
     * be hosted by that activity or the cast throws ClassCastException.
     */
    @Override
    public void onResume() {
        super.onResume();
        //判断是否是本人查看自己的关注
        isSelf = ((PersonalDetailsActivity) getContext()).isOwnPage();
        userId = ((PersonalDetailsActivity) getContext()).getUid();
        if (isSelf != null && isSelf) {
            attentionTitleText.setText("我的关注");
        } else {
            attentionTitleText.setText("TA的关注");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        attentionTitleText = (TextView) rootView.findViewById(R.id.tv_attention_title);
        noAttentionText = (TextView) rootView.findViewById(R.id.tv_no_attention);
        attentionNumText = (TextView) rootView.findViewById(R.id.tv_attention_num);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadData(true);
            }
        });
        ((NestedScrollView) rootView.findViewById(R.id.nested_scroll_view)).setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            // Fires at the maximum scroll offset: with a 3000px child in a 1200px view,
            // loadData(false) runs when scrollY equals exactly 1800, and again each time that
            // offset is reached.
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                //滚动到底部了
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                    loadData(false);
                }
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Auto-measure, together with nested scrolling being disabled below, lets the RecyclerView
        // take its full content height, so the outer NestedScrollView does all scrolling and
        // bottom detection.
        layoutManager.setAutoMeasureEnabled(true);
        layoutManager.setSmoothScrollbarEnabled(true);
        adapter = new AttentionListAdapter();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
    }


    public void loadData(final boolean refresh) {
        if (isSelf == null) {
            return;
        }
        // For the viewer's own page the request is sent with an empty uid; for someone else's page
        // a missing uid stops the load.
        if (isSelf) {
            userId = "";
        } else {
            if (StringUtils.isEmpty(userId)) {
                return;
            }
        }
        if (refresh) {
            page = 1;
        }
        CommunityApi.getAttentionList(getContext(), userId, page + "", new ApiCallback<AttentionListBeanBase>() {
            @Override
            public void onSuccess(Context mContext, AttentionListBeanBase model) {
                if (model != null) {
                    //更新关注数量
                    if (!StringUtils.isEmpty(model.count)) {
                        attentionNumText.setText("(" + model.count + ")");
                    } else {
                        attentionNumText.setText("(0)");
                    }
                    // A non-empty page replaces the list on refresh or is appended on scroll, and
                    // only then does page advance.
                    if (model.list != null && model.list.size() > 0) {
                        ViewUtils.setVisible(noAttentionText, false);
                        if (refresh) {
                            adapter.setData(model.list);
                        } else {
                            adapter.addData(model.list);
                        }
                        page++;
                    } else if (model.list != null && model.list.size() == 0) {
                        // An empty list clears the adapter and shows the empty hint only on
                        // refresh; on a scroll it changes nothing and page stays, so the next
                        // scroll requests the same page again.
                        if (refresh) {
                            adapter.setData(model.list);
                            ViewUtils.setVisible(noAttentionText, true);
                        }
                    } else {
                        onError(mContext, ResultCode.NO_DATA.code, ResultCode.NO_DATA.msg);
                    }
                } else {
                    onError(mContext, ResultCode.NO_DATA.code, ResultCode.NO_DATA.msg);
                }
            }

            // Shows the empty hint only when the adapter holds no rows, so a failed load-more
            // leaves existing items visible.
            @Override
            public void onError(Context mContext, String code, String msg) {
              if (adapter.getItemCount() == 0) {
                  ViewUtils.setVisible(noAttentionText, true);
              }else {
                  ViewUtils.setVisible(noAttentionText, false);
              }
            }

            // Stops both the refresh and the load-more indicators, since either path may have
            // started this request.
            @Override
            public void onFinish(Context mContext) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }
}
