/*
 * Hosts two pages under a segmented tab bar: page 0 is an InterestingFragment and page 1 is a
 * RedRainFragment. Lifecycle callbacks and tab selection start the rain cycle while page 1 is
 * visible, and stop it otherwise. When page 0 is shown or hidden, it is told through onTabVisible
 * and onTabHidden. A leaderboard dialog is built on first use. Its data is loaded page by page
 * through loadRankData, where the loadingRank flag and the rankPage counter are shared with the
 * dialog's refresh and scroll callbacks. The first page is cached in rankBean, and its top three
 * entries fill the list header.
 */
package com.ralvato.hlqzww.modular.redenvelope;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvato.hlqzww.MainTabActivity;
import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.base.BaseFragment;
import com.ralvato.hlqzww.common.listener.SafeClickListener;
import com.ralvato.hlqzww.common.d.ViewUtils;
import com.ralvato.hlqzww.common.web.api.ApiCallback;
import com.ralvato.hlqzww.common.web.api.ApiClient;
import com.ralvato.hlqzww.common.web.api.ResultCode;
import com.ralvato.hlqzww.common.widget.smartrefresh.SmartRefreshLayout;
import com.ralvato.hlqzww.common.widget.smartrefresh.api.RefreshLayout;
import com.ralvato.hlqzww.common.widget.smartrefresh.listener.OnRefreshListener;
import com.ralvato.hlqzww.common.widget.statebutton.StateButton;
import com.ralvato.hlqzww.common.widget.tablayout.SegmentTabLayout;
import com.ralvato.hlqzww.common.widget.tablayout.listener.OnTabSelectListener;
import com.ralvato.hlqzww.modular.grabdoll.dialog.DollDialogs;
import com.ralvato.hlqzww.modular.redenvelope.adapter.RankingListDialogAdapter;
import com.ralvato.hlqzww.modular.redenvelope.api.RedEnvelopeApi;
import com.ralvato.hlqzww.modular.redenvelope.bean.GrabRedPacketRankBean;
import com.ralvato.hlqzww.modular.redenvelope.ui.InterestingFragment;
import com.ralvato.hlqzww.modular.redenvelope.ui.MyInterestingActivity;
import com.ralvato.hlqzww.modular.redenvelope.ui.RedEnvelopeRainActivity;
import com.ralvato.hlqzww.modular.redenvelope.ui.RedRainFragment;
import com.ralvato.hlqzww.modular.redenvelope.utils.RedPackageRuleDialog;
import com.ralvato.hlqzww.modular.user.utils.UserInfoHelper;

import java.util.ArrayList;

public class RedEnvelopeFragment extends BaseFragment {
    private TextView                        ruleTextView;    //红包规则
    private TextView                        moneyText;
    private TextView                        rankingText;
    private StateButton                     rankListButton;  //排行榜
    private RelativeLayout                  titleLayout;
    private Dialog                          rankDialog;
    private ListView                        rankListView;
    private RankingListDialogAdapter        rankAdapter;
    /**
     * Latest first-page leaderboard result. It is kept so a reopened dialog can show data before
     * the reload returns.
     */
    private GrabRedPacketRankBean           rankBean;
    private View                            rootView;
    /**
     * Next leaderboard page to request. It starts from 1 and only advances after a non-empty page
     * arrives.
     */
    private int                             rankPage;
    private SmartRefreshLayout              refreshLayout;
    /**
     * Set while a leaderboard request is pending. A loadRankData call made during that time is
     * dropped, not queued.
     */
    private boolean                         loadingRank;
    private View                            headerView;

    private ImageView                       firstPortrait;
    private ImageView                       secondPortrait;
    private ImageView                       thirdPortrait;
    private TextView                        firstNickname;
    private TextView                        secondNickname;
    private TextView                        thirdNickname;
    private TextView                        firstAccount;
    private TextView                        secondAccount;
    private TextView                        thirdAccount;
    private ImageView                       firstLevelIcon;
    private ImageView                       secondLevelIcon;
    private ImageView                       thirdLevelIcon;


    private SegmentTabLayout                tabLayout;
    /**
     * Index order is fixed: 0 is InterestingFragment and 1 is RedRainFragment. Every cast in this
     * class depends on that order.
     */
    private ArrayList<Fragment>             fragments = new ArrayList<>();
    /**
     * Its length (two) is the number of tabs, and selectTab checks requested positions against it.
     */
    private static final String[]           tabTitles = {"", ""};

    @Override
    public void onResume() {
        super.onResume();
        // The rain cycle restarts only if the outer red-envelope tab and the inner rain tab are
        // both current. Otherwise the title bar is shown.
        if(isRainTabShowing()){
            ((RedRainFragment)fragments.get(1)).startRainCycle();
        }else{
            setTitleVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the inner tab index is checked here, so the rain cycle is stopped whenever page 1
        // is current, even if the outer tab is not selected.
        if(tabLayout.getCurrentTab() == 1) {
            ((RedRainFragment) fragments.get(1)).stopRainCycle();
        }
    }

    /** MainTabActivity hides and shows this tab: stop and start what the shown page runs. */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (tabLayout.getCurrentTab() == 1) {
            if (hidden) {
                ((RedRainFragment) fragments.get(1)).stopRainCycle();
            } else {
                ((RedRainFragment) fragments.get(1)).startRainCycle();
            }
        } else if (hidden) {
            ((InterestingFragment) fragments.get(0)).onTabHidden();
        } else {
            ((InterestingFragment) fragments.get(0)).onTabVisible();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept and returned on later calls. This makes initViews, and the
        // adding of the two pages, run only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_red_envelope, null);
            initViews();
        }

        return rootView;
    }

    private void initViews() {
        titleLayout = (RelativeLayout) rootView.findViewById(R.id.rl_red_envelope_title);
        tabLayout = (SegmentTabLayout) rootView.findViewById(R.id.segment_tab_ly);
        // Pages must be added in this order before setTabData, which receives the list and the
        // container id.
        fragments.add(new InterestingFragment());
        fragments.add(new RedRainFragment());
        tabLayout.setTabData(tabTitles,this,R.id.red_envelope_fragment_container,fragments);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                super.onTabSelect(position);
                try {
                    RedRainFragment redRainFragment = (RedRainFragment) fragments.get(1);
                    InterestingFragment interestingFragment = (InterestingFragment) fragments.get(0);
                    // Tab 1 starts the rain, pauses page 0, and swaps the rule link for the
                    // leaderboard button. Tab 0 reverses each of these steps.
                    if(position == 1){
                        redRainFragment.startRainCycle();
                        interestingFragment.onTabHidden();
                        ViewUtils.setVisible(rankListButton, true);
                        ViewUtils.setVisible(ruleTextView, false);
                        titleLayout.setBackgroundColor(getContext().getResources().getColor(R.color.color_FFD300));
                        ApiClient.noOp(getContext(), "", "", "");
                    }else{
                        redRainFragment.stopRainCycle();
                        interestingFragment.onTabVisible();
                        ViewUtils.setVisible(rankListButton, false);
                        ViewUtils.setVisible(ruleTextView, true);
                        titleLayout.setBackgroundColor(getContext().getResources().getColor(R.color.color_FFD300));
                        ApiClient.noOp(getContext(), "", "", "");
                    }
                }catch (Exception e){

                }
            }
        });

        ruleTextView = (TextView) rootView.findViewById(R.id.red_package_rule_tv);
        rankListButton = (StateButton) rootView.findViewById(R.id.rank_list_sb);
        // Initial visibility matches tab 0, the page shown first.
        ViewUtils.setVisible(rankListButton, false);
        ViewUtils.setVisible(ruleTextView, true);
        rankListButton.setOnClickListener(clickListener);
        ruleTextView.setOnClickListener(clickListener);
        rootView.findViewById(R.id.my_red_envelope_sb).setOnClickListener(clickListener);

        // Prefetches leaderboard page 1 into rankBean. The dialog views do not exist yet, so only
        // the cached result is stored at this point.
        loadRankData(false);
    }

    public void selectTab(int position){
        // Only the upper bound is checked. A position of 2 or more is ignored.
        if(position < tabTitles.length){
            tabLayout.setCurrentTab(position);
        }
    }



    private void showRankDialog() {
        // The header and dialog views are created on the first call that has an attached activity.
        // Later calls reuse them.
        if (rankDialog == null && getActivity() != null) {
            headerView =  LayoutInflater.from(getActivity()).inflate(R.layout.adapter_rankinglist_dialog_header, null);
            firstPortrait = (ImageView) headerView.findViewById(R.id.iv_user_one);
            secondPortrait = (ImageView) headerView.findViewById(R.id.iv_user_second);
            thirdPortrait = (ImageView) headerView.findViewById(R.id.iv_user_three);
            firstNickname = (TextView) headerView.findViewById(R.id.tv_nickname_one);
            firstAccount = (TextView) headerView.findViewById(R.id.tv_account_one);
            firstLevelIcon = (ImageView) headerView.findViewById(R.id.iv_user_level_first);
            secondNickname = (TextView) headerView.findViewById(R.id.tv_nickname_second);
            secondAccount = (TextView) headerView.findViewById(R.id.tv_account_second);
            secondLevelIcon = (ImageView) headerView.findViewById(R.id.iv_user_level_second);
            thirdNickname = (TextView) headerView.findViewById(R.id.tv_nickname_three);
            thirdAccount = (TextView) headerView.findViewById(R.id.tv_account_three);
            thirdLevelIcon = (ImageView) headerView.findViewById(R.id.iv_user_level_third);
            rankDialog = DollDialogs.createRedPacketRankDialog(getActivity());
            rankListView = (ListView) rankDialog.findViewById(R.id.rank_lv);
            refreshLayout = (SmartRefreshLayout) rankDialog.findViewById(R.id.refresh_layout);
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    // Pull-to-refresh reloads from page 1 and replaces the list.
                    loadRankData(false);
                }
            });
            moneyText = (TextView) rankDialog.findViewById(R.id.tv_money);
            rankingText = (TextView) rankDialog.findViewById(R.id.tv_ranking);
            rankAdapter = new RankingListDialogAdapter();
            rankListView.addHeaderView(headerView);
            rankListView.setAdapter(rankAdapter);
        }

        // The bottom-reached listener is set again on every show. Reaching the end of the list
        // requests the next page and appends it.
        rankAdapter.setScrollListener(rankListView, new RankingListDialogAdapter.OnBottomReachedListener() {
            @Override
            public void onBottomReached(Integer position) {
                loadRankData(true);
            }
        });
        rankDialog.show();
        rankPage = 2;
        // Shows the cached first page at once, so the list is not empty while the fresh reload
        // below is in flight.
        if (rankBean != null && rankBean.list != null && rankBean.list.size() > 0) {
            showTopThree(rankBean);
            rankAdapter.replaceItems(rankBean.list);
        }
        loadRankData(false);
    }

    private void loadRankData(final boolean loadMore) {
        if (!loadingRank) {
            loadingRank = true;
            // A fresh load resets to page 1. A load-more uses the current rankPage.
            if (!loadMore) {
                rankPage = 1;
            }
            RedEnvelopeApi.getRedPacketUserSortInfo(getContext(), rankPage, "", new ApiCallback<GrabRedPacketRankBean>() {
                @Override
                public void onSuccess(Context context, GrabRedPacketRankBean result) {
                    // Only a non-empty list changes state. For example, after page 1 arrives,
                    // rankPage becomes 2. A bottom reach then requests page 2, and on success
                    // rankPage becomes 3.
                    if (result != null && result.list != null && result.list.size() > 0) {
                        if (loadMore) {
                            if (rankAdapter != null) {
                                rankAdapter.appendItems(result.list);
                            }
                        } else {
                            // Only a first-page result replaces the cache and the top-three
                            // header. Appended pages leave both unchanged.
                            rankBean = result;
                            if (rankAdapter != null) {

                                rankAdapter.replaceItems(result.list);
                            }
                            showTopThree(result);
                        }
                        rankPage++;
                    } else {
                        // A null or empty result is sent to onFailure with NO_DATA. rankPage stays
                        // the same, so the next bottom reach asks for the same page again.
                        onFailure(context, ResultCode.NO_DATA.code, ResultCode.NO_DATA.msg);
                    }
                }

                @Override
                public void onFailure(Context context, String code, String msg) {

                }

                @Override
                public void onFinished(Context context) {
                    // Clearing the flag lets the next loadRankData call through. Stopping the
                    // refresh animation is skipped if the dialog was never built.
                    loadingRank = false;
                    if (refreshLayout != null) {
                        refreshLayout.finishRefresh();
                    }
                }
            });
        }
    }

    private void showTopThree(GrabRedPacketRankBean bean) {
        // the dialog views exist only after the rank dialog was first shown
        if (rankAdapter == null) {
            return;
        }
        // The header is filled only when there are at least three entries. With fewer entries, it
        // keeps whatever it showed before.
        if (bean != null && bean.list != null && bean.list.size() > 2)  {
            ViewUtils.loadImage(bean.list.get(0).portrait, firstPortrait, R.drawable.iv_porirait_default);
            ViewUtils.loadImage(bean.list.get(1).portrait, secondPortrait, R.drawable.iv_porirait_default);
            ViewUtils.loadImage(bean.list.get(2).portrait, thirdPortrait, R.drawable.iv_porirait_default);
            firstNickname.setText(bean.list.get(0).nickname);
            firstAccount.setText(bean.list.get(0).integral);
            UserInfoHelper.showVipIcon(firstLevelIcon.getContext(), firstLevelIcon, bean.list.get(0).levelName);
            secondNickname.setText(bean.list.get(1).nickname);
            secondAccount.setText(bean.list.get(1).integral);
            UserInfoHelper.showVipIcon(secondLevelIcon.getContext(), secondLevelIcon, bean.list.get(1).levelName);
            thirdNickname.setText(bean.list.get(2).nickname);
            thirdAccount.setText(bean.list.get(2).integral);
            UserInfoHelper.showVipIcon(thirdLevelIcon.getContext(), thirdLevelIcon, bean.list.get(2).levelName);
        }
        // The user's own total and place are set whether or not the top three were filled.
        // Concatenating with empty strings turns mine_integral into text.
        moneyText.setText("" + bean.mine_integral + "");
        rankingText.setText(bean.mine_sort);
    }

    public void setTitleVisible(boolean visible){
        // The argument applies only while the rain page is showing. In every other state, the
        // title is forced visible.
        if(isRainTabShowing()){
            ViewUtils.setVisible(titleLayout, visible);
        }else{
            ViewUtils.setVisible(titleLayout,true);
        }
    }

    public boolean isRainTabShowing() {
        // Without an attached activity, this returns false. With one, the activity is cast to
        // MainTabActivity to ask whether the red-envelope tab is selected.
        boolean tabSelected = getActivity() != null ? ((MainTabActivity) getActivity()).isRedEnvelopeTabSelected() : false;
        return tabSelected && tabLayout.getCurrentTab() == 1;
    }

    /**
     * One handler serves the rule link, the leaderboard button and the my-envelope button,
     * dispatched by view id.
     */
    public SafeClickListener clickListener = new SafeClickListener() {
        @Override
        protected void onViewClick(View view) {
            switch (view.getId()){
                case R.id.red_package_rule_tv:
                    RedPackageRuleDialog.showRedPackageRule(view.getContext());
                    ApiClient.noOp(view.getContext(), "", "", "");
                    break;
                case R.id.rank_list_sb:
                    showRankDialog();
                    ApiClient.noOp(view.getContext(), "", "", "");
                    break;
                case R.id.my_red_envelope_sb:
                    // Whether the rain page is showing is read at click time, and that decides
                    // which activity opens: RedEnvelopeRainActivity for the rain page,
                    // MyInterestingActivity otherwise.
                    boolean rainTabShowing = isRainTabShowing();
                    Intent intent = new Intent();
                    intent.setClass(view.getContext(),rainTabShowing?RedEnvelopeRainActivity.class:MyInterestingActivity.class);
                    startActivity(intent);
                    ApiClient.noOp(view.getContext(), rainTabShowing?"":""
                            , rainTabShowing?"":""
                            , rainTabShowing?"":"");
                    break;
            }
        }
    };

}
