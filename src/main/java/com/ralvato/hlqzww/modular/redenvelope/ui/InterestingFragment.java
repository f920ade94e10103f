/*
 * Runs the interest-packet tab: a cloud of floating packets, a rolling line of grab messages, a
 * short horizontal ranking, and a dialog with the full ranking that pages as it scrolls. The
 * cloud, messages and short ranking are reloaded every time the tab becomes visible through
 * onTabVisible, and the cloud is stopped through onTabHidden when the fragment pauses. The ranking
 * dialog is built once and reused. rankPage and loadingRank are shared by every ranking load, so
 * only one page request runs at a time and pages follow each other in order.
 */
package com.ralvato.hlqzww.modular.redenvelope.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.base.BaseFragment;
import com.ralvato.hlqzww.common.hlistview.HListView;
import com.ralvato.hlqzww.common.listener.SafeClickListener;
import com.ralvato.hlqzww.common.web.api.ApiCallback;
import com.ralvato.hlqzww.modular.redenvelope.adapter.InterestingRankAdapter;
import com.ralvato.hlqzww.modular.redenvelope.adapter.InterestingRankItemAdapter;
import com.ralvato.hlqzww.modular.redenvelope.api.RedEnvelopeApi;
import com.ralvato.hlqzww.modular.redenvelope.bean.InterestingRankListEntity;
import com.ralvato.hlqzww.modular.redenvelope.bean.RedEnvelopeMessageInfoBean;
import com.ralvato.hlqzww.modular.redenvelope.bean.RedPackageCloudMsg;
import com.ralvato.hlqzww.modular.redenvelope.bean.RobMessageItemEntity;
import com.ralvato.hlqzww.modular.redenvelope.utils.InterestingFragmentHolder;
import com.ralvato.hlqzww.modular.redenvelope.utils.TextVerticalSwitcherRedEnvelope;
import com.ralvato.hlqzww.modular.redenvelope.widget.RedPackageCloud;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab 0 of the red-envelope tab: the floating interest packets, the grab messages, the top of the
 * interest ranking (tap for the whole ranking) and the entry to send a packet.
 */
public class InterestingFragment extends BaseFragment {

    private View rootView;
    private RedPackageCloud cloud;
    private TextVerticalSwitcherRedEnvelope messageSwitcher;
    private InterestingRankItemAdapter topRankAdapter;
    private Dialog rankDialog;
    private InterestingRankAdapter rankAdapter;
    private TextView mineSortText;
    private TextView mineIntegralText;
    /**
     * Next ranking page to request, starting at 1. It advances only when a page brings rows.
     */
    private int rankPage = 1;
    /**
     * Set while a ranking request is in flight, so that scroll events and reopening the dialog
     * don't start a second request.
     */
    private boolean loadingRank;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built once and kept, so a recreated fragment view reuses the same cloud,
        // switcher and adapters instead of inflating and registering again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_interesting, null);
            InterestingFragmentHolder.getInstance().setFragment(this);
            cloud = (RedPackageCloud) rootView.findViewById(R.id.red_package_cloud);
            messageSwitcher = (TextVerticalSwitcherRedEnvelope) rootView.findViewById(R.id.rob_message_switcher);
            HListView topRankList = (HListView) rootView.findViewById(R.id.interest_rank_hlv);
            topRankAdapter = new InterestingRankItemAdapter();
            topRankList.setAdapter(topRankAdapter);
            rootView.findViewById(R.id.interest_rank_ly).setOnClickListener(clickListener);
            rootView.findViewById(R.id.send_red_envelope_sb).setOnClickListener(clickListener);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment is resumed too, but only a shown one starts loading and runs the
        // cloud.
        if (!isHidden()) {
            onTabVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The cloud is stopped on every pause, whether the fragment is hidden or not.
        onTabHidden();
    }

    public void onTabHidden() {
        if (cloud != null) {
            cloud.stop();
        }
    }

    /**
     * Does nothing before onCreateView has built the views. The three requests are independent and
     * may finish in any order.
     */
    public void onTabVisible() {
        if (cloud == null) {
            return;
        }
        RedEnvelopeApi.getRedPacketList(getContext(), "1", new ApiCallback<RedPackageCloudMsg>() {
            @Override
            public void onSuccess(Context context, RedPackageCloudMsg msg) {
                // The activity check covers a fragment that was detached while the request ran.
                // The cloud gets the activity first, then its packets, and only then starts.
                if (msg != null && getActivity() != null) {
                    cloud.setActivity(getActivity());
                    cloud.setPackages(msg.result);
                    cloud.start();
                }
            }
        });
        RedEnvelopeApi.getRobMessage(getContext(), "1", "10", new ApiCallback<List<RobMessageItemEntity>>() {
            @Override
            public void onSuccess(Context context, List<RobMessageItemEntity> list) {
                if (list != null) {
                    // Only each item's content is carried over into a new message bean for the
                    // switcher.
                    List<RedEnvelopeMessageInfoBean> messages = new ArrayList<>();
                    for (RobMessageItemEntity item : list) {
                        RedEnvelopeMessageInfoBean message = new RedEnvelopeMessageInfoBean();
                        message.content = item.content;
                        messages.add(message);
                    }
                    messageSwitcher.setMessages(messages);
                }
            }
        });
        // The short ranking is fetched with "1" and "3" and replaces its rows on each call.
        RedEnvelopeApi.getInterestUserSortInfo(getContext(), "1", "3", new ApiCallback<InterestingRankListEntity>() {
            @Override
            public void onSuccess(Context context, InterestingRankListEntity entity) {
                if (entity != null) {
                    topRankAdapter.replaceItems(entity.list);
                }
            }
        });
    }

    private void showRankDialog() {
        // The first call builds the dialog and its list; later calls only show it again.
        if (rankDialog == null) {
            rankDialog = new Dialog(getActivity(), R.style.dialog_base_style);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_interest_rank, null);
            ListView listView = (ListView) view.findViewById(R.id.rank_lv);
            mineSortText = (TextView) view.findViewById(R.id.tv_ranking);
            mineIntegralText = (TextView) view.findViewById(R.id.tv_money);
            rankAdapter = new InterestingRankAdapter();
            listView.setAdapter(rankAdapter);
            // Reaching the end of the list asks for the next page without a refresh.
            rankAdapter.setScrollListener(listView, new InterestingRankAdapter.OnEndReachedListener() {
                @Override
                public void onEndReached() {
                    loadRank(false);
                }
            });
            rankDialog.setContentView(view);
            rankDialog.setCanceledOnTouchOutside(true);
        }
        rankDialog.show();
        // Every opening reloads from page 1, unless a page is still loading, in which case that
        // load stands and no refresh happens.
        loadRank(true);
    }

    /**
     * Loads rankPage into the dialog. A refresh resets it to 1 and replaces the rows; otherwise
     * the rows are appended. Example: opening the dialog loads page 1 and sets rankPage to 2, then
     * the first end-of-list loads page 2, appends it and leaves 3. An empty page leaves rankPage
     * unchanged, so the next end-of-list asks for the same page again.
     */
    private void loadRank(final boolean refresh) {
        if (loadingRank) {
            return;
        }
        loadingRank = true;
        if (refresh) {
            rankPage = 1;
        }
        RedEnvelopeApi.getInterestRankList(getContext(), String.valueOf(rankPage), new ApiCallback<InterestingRankListEntity>() {
            @Override
            public void onSuccess(Context context, InterestingRankListEntity entity) {
                if (entity == null) {
                    return;
                }
                // The user's own rank and score are updated from every response, even one with no
                // rows.
                mineSortText.setText(entity.mine_sort);
                mineIntegralText.setText(entity.mine_integral);
                if (entity.list != null && entity.list.size() > 0) {
                    if (refresh) {
                        rankAdapter.replaceItems(entity.list);
                    } else {
                        rankAdapter.appendItems(entity.list);
                    }
                    rankPage++;
                }
            }

            @Override
            public void onFinish(Context context) {
                // The flag is cleared in onFinish rather than in onSuccess, so the early return
                // for a null result above does not keep it set.
                loadingRank = false;
            }
        });
    }

    /**
     * One listener serves both entries: the ranking strip opens the dialog and the send button
     * opens SendRedEnvelopeActivity.
     */
    private SafeClickListener clickListener = new SafeClickListener() {
        @Override
        protected void onViewClick(View view) {
            switch (view.getId()) {
                case R.id.interest_rank_ly:
                    showRankDialog();
                    break;
                case R.id.send_red_envelope_sb:
                    startActivity(new Intent(view.getContext(), SendRedEnvelopeActivity.class));
                    break;
            }
        }
    };
}
