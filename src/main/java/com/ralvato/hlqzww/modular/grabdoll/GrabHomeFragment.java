/*
 * Builds and drives the claw-machine home screen: a header with portrait and coin balance, up to
 * three top activity icons with an optional hand animation, a banner, a tab strip bound to a pager
 * of room-category pages, and a pull-to-refresh wrapper. onCreateView inflates the layout once and
 * initViews wires everything from cached config (SystemConfig, the cached room classifies, shared
 * preferences). onResume and pull-to-refresh re-fetch app start data and user info, then redraw
 * banners, activity icons and header theme from the refreshed config. onResume and onPause pair
 * room-list join and leave commands over the game socket.
 */
package com.ralvato.hlqzww.modular.grabdoll;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.ralvato.hlqzww.MainTabActivity;
import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.util.StringUtils;
import com.ralvato.hlqzww.common.base.BaseFragment;
import com.ralvato.hlqzww.common.listener.SafeClickListener;
import com.ralvato.hlqzww.common.scheme.SchemeRouter;
import com.ralvato.hlqzww.common.d.LogUtil;
import com.ralvato.hlqzww.common.d.ScreenUtils;
import com.ralvato.hlqzww.common.d.SpUtils;
import com.ralvato.hlqzww.common.d.ViewUtils;
import com.ralvato.hlqzww.common.web.api.ApiCallback2;
import com.ralvato.hlqzww.common.web.api.ApiClient;
import com.ralvato.hlqzww.common.widget.banner.Banner;
import com.ralvato.hlqzww.common.widget.circleimage.CircleImageView;
import com.ralvato.hlqzww.common.widget.smartrefresh.SmartRefreshLayout;
import com.ralvato.hlqzww.common.widget.smartrefresh.api.RefreshLayout;
import com.ralvato.hlqzww.common.widget.smartrefresh.listener.OnRefreshListener;
import com.ralvato.hlqzww.common.widget.tablayout.SlidingTabImageLayout;
import com.ralvato.hlqzww.common.widget.tablayout.listener.OnTabSelectListener;
import com.ralvato.hlqzww.modular.grabdoll.adapter.HomeAutoFlingAdapter;
import com.ralvato.hlqzww.modular.grabdoll.adapter.RoomClassifyFragmentAdapter;
import com.ralvato.hlqzww.modular.grabdoll.api.GrabDollApi;
import com.ralvato.hlqzww.modular.grabdoll.bean.DailyTaskBaseEntity;
import com.ralvato.hlqzww.modular.grabdoll.dialog.DollDialogs;
import com.ralvato.hlqzww.modular.grabdoll.dialog.RoomCommands;
import com.ralvato.hlqzww.modular.grabdoll.socket.GameSocketManager;
import com.ralvato.hlqzww.modular.grabdoll.ui.MyDollCoinActivity;
import com.ralvato.hlqzww.modular.system.bean.AppStart;
import com.ralvato.hlqzww.modular.system.bean.RoomClassify;
import com.ralvato.hlqzww.modular.system.bean.TopActivityConfig;
import com.ralvato.hlqzww.modular.system.util.SystemConfig;
import com.ralvato.hlqzww.modular.system.event.BoardCastMessage;
import com.ralvato.hlqzww.modular.system.startup.SystemApi;
import com.ralvato.hlqzww.modular.user.api.UserApi;
import com.ralvato.hlqzww.modular.user.callback.Callback;
import com.ralvato.hlqzww.modular.user.utils.UserPrefs;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class GrabHomeFragment extends BaseFragment {
    /**
     * Inflated once and reused, so the views and listeners set up in initViews live across
     * repeated onCreateView calls.
     */
    private View rootView;
    /**
     * Read from the fragment arguments in initViews; when true, the first onResume skips
     * fetchAppStart, and it is then reset so later resumes do fetch.
     */
    private boolean isFromSplash;

    /**
     * Shared by all activity icons; loadTopActivities hides it and shows it again only for an icon
     * whose type is "1".
     */
    private LottieAnimationView handAnimationView;

    private Banner banner;
    private HomeAutoFlingAdapter autoFlingAdapter;
    private LinearLayout activityLayout;
    private TextView myCoinText;
    private CircleImageView userPortraitView;
    private ImageView dailyTaskView;

    /**
     * Repeated fetches are skipped when ScreenUtils.isFastClick(2000) returns true, but the
     * room-list join and socket check below run on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!ScreenUtils.isFastClick(2000)) {
            // 更新用户信息
            refreshUserInfo();
            // banner is null until initViews has run, so this guards against resume before the
            // view exists.
            if (banner != null) {
                banner.startAutoFling();
            }
            if (!isFromSplash) {
                // On success the banner, activity icons, activity theme and header theme are
                // rebuilt from the refreshed config; error and failure leave the screen as it was.
                SystemApi.fetchAppStart(getContext(), new SystemApi.AppStartCallback() {
                    @Override
                    public void onStartSuccess(Context context, AppStart appStart) {
                        showBanners();
                        loadTopActivities();
                        // getActivity() can be null if the callback arrives after detach, and only
                        // MainTabActivity exposes the theme and status-bar methods.
                        if (getActivity() != null && getActivity() instanceof MainTabActivity) {
                            MainTabActivity activity = (MainTabActivity) getActivity();
                            activity.refreshTheme();
                            // Hiding the status bar here pairs with applyHeaderTheme, which in the
                            // same isUiChanged branch pushes the title bar down by the status-bar
                            // height.
                            if (SystemConfig.isUiChanged()) {
                                activity.setStatusBarVisibility(View.GONE);
                            } else {
                                activity.setStatusBarVisibility(View.VISIBLE);
                                activity.setStatusBarColor(Color.parseColor("#FFD300"));
                            }
                        }
                        applyHeaderTheme();
                    }

                    @Override
                    public void onStartError(Context context, String appCode, String appMessage) {

                    }

                    @Override
                    public void onStartFailed(Context context) {

                    }
                });
            }
            // Cleared inside the gated block, so a resume that isFastClick skips keeps the splash
            // flag for the next one.
            isFromSplash = false;
        }
        // Paired with sendLeaveRoomList in onPause, so the room-list subscription is held only
        // while the fragment is resumed.
        RoomCommands.sendJoinRoomList();
        if (!GameSocketManager.getInstance().isConnected()) {
            GameSocketManager.getInstance().connect();
        }
    }

    /**
     * Stops the banner auto-scroll started in onResume and leaves the room list joined there.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (banner != null) {
            banner.stopAutoFling();
        }
        RoomCommands.sendLeaveRoomList();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built and wired only on the first call; later calls return the same
        // rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_grab_doll_home, null);
            initViews();
        }
        // Runs on every onCreateView, including those that reuse the cached view.
        GrabDollApi.fetchPopWindows(getContext());
        return rootView;
    }

    /**
     * Must run after rootView is inflated, since every lookup goes through it; the order matters
     * because loadTopActivities needs handAnimationView and activityLayout, and showBanners needs
     * the banner, adapter and userPortraitView.
     */
    private void initViews() {
        if (getArguments() != null) {
            isFromSplash = getArguments().getBoolean("extra_is_from_splash");
        }

        activityLayout = rootView.findViewById(R.id.grab_activity_ly);

        handAnimationView = rootView.findViewById(R.id.lottie_anim_view);
        handAnimationView.setImageAssetsFolder("home_hand_images/");
        handAnimationView.setAnimation("home_hand.json");
        loadTopActivities();
        userPortraitView = rootView.findViewById(R.id.grab_user_portrait_iv);
        myCoinText = rootView.findViewById(R.id.home_my_coin_tv);
        ViewUtils.applyTextStyle(myCoinText);
        userPortraitView.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onViewClick(View v) {
                ApiClient.noOp(getContext(), "首页", "个人中心", "shouye_gerenzhuye");
            }
        });
        // Opening the coin screen goes through UserPrefs.requireLogin, and the activity start and
        // the ApiClient.noOp call happen only in its onDone callback.
        myCoinText.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onViewClick(View v) {
                UserPrefs.requireLogin(v.getContext(), "", new Callback() {
                    @Override
                    public void onDone() {
                        startActivity(new Intent(getContext(), MyDollCoinActivity.class));
                        ApiClient.noOp(getContext(), "首页", "账户", "shouye_zhanghu");
                    }
                });

            }
        });

        banner = rootView.findViewById(R.id.grab_banner);
        // This initial visibility is overridden by showBanners a few lines later, which sets it
        // from whether any banners exist.
        banner.setVisibility(SystemConfig.isAndroidCheckPassed() ? View.VISIBLE : View.GONE);
        // Height keeps a 750:230 ratio to the screen width plus room for the indicator dot
        // drawable; e.g. width 1080 gives 1080 * 230 / 750 = 331.2, truncated to 331, plus a
        // 20-pixel dot bitmap gives 351.
        int screenWidth = ScreenUtils.getScreenWidth(getContext());
        int bitmapHeight = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.iv_point_selector).getHeight();
        int height = (int) (screenWidth * 230.0f / 750.0f);
        height += bitmapHeight;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth, height);
        // Places the banner under the activity row, replacing whatever layout params the XML gave
        // it.
        layoutParams.addRule(RelativeLayout.BELOW, activityLayout.getId());
        banner.setLayoutParams(layoutParams);

        autoFlingAdapter = new HomeAutoFlingAdapter();
        banner.setAdapter(autoFlingAdapter);
        showBanners();

        final SlidingTabImageLayout tabLayout = rootView.findViewById(R.id.tab_layout);
        // Fits four and a half tabs across the screen minus 16 dp, in dp; e.g. 1080 px at density
        // 3 gives 1032 px, about 344 dp, divided by 4.5, about 76 dp.
        int tabWidth = (int) (ScreenUtils.px2dp(getContext(), ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dp2px(getContext(), 16)) / 4.5f);
        // padding is half the pixel gap between a tab and a 60 dp icon; for the 76 dp tab at
        // density 3 that is (228 - 180) / 2 = 24 px.
        int padding = (ScreenUtils.dp2px(getContext(), tabWidth) - ScreenUtils.dp2px(getContext(), 60)) / 2;
        if (padding > 0) {
            // Below 14 dp the padding becomes 14 dp + 16 dp - padding; with 24 px against a 42 px
            // threshold that gives 42 + 48 - 24 = 66 px. At exactly 14 dp, or 30 dp and above, no
            // padding is set.
            if (padding < ScreenUtils.dp2px(getContext(), 14)) {
                padding = ScreenUtils.dp2px(getContext(), 14) + ScreenUtils.dp2px(getContext(), 16) - padding;
                tabLayout.setPadding(padding, 0, padding, 0);
            } else if (padding > ScreenUtils.dp2px(getContext(), 14) && padding < ScreenUtils.dp2px(getContext(), 30)) {
                padding = ScreenUtils.dp2px(getContext(), 16) - (padding - ScreenUtils.dp2px(getContext(), 14));
                tabLayout.setPadding(padding, 0, padding, 0);
            }
        }
        tabLayout.setTabWidth(tabWidth);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(final int index) {
                // Tab positions are reported one-based in the label and key.
                ApiClient.noOp(getContext(), "首页", "分类icon" + (index + 1), "shouye_icon" + (index + 1));
            }
        });
        final ArrayList<String> titles = new ArrayList<>();
        // Each cached category adds one tab icon and one pager title; the category named "newest"
        // gets an empty title and the others their cid.
        final List<RoomClassify> classifies = SystemApi.getCachedRoomClassify(getContext());
        if (classifies != null && classifies.size() > 0) {
            for (int i = 0; i < classifies.size(); i++) {
                RoomClassify roomClassify = classifies.get(i);
                tabLayout.addTabIcon(roomClassify.default_icon);
                titles.add(TextUtils.equals("newest", roomClassify.name) ? "" : roomClassify.cid);
            }
        } else {
            // With no cached categories the pager still gets a single page with an empty title.
            titles.add("");
        }


        final ViewPager viewPager = rootView.findViewById(R.id.viewPager);

        final RoomClassifyFragmentAdapter fragmentAdapter = new RoomClassifyFragmentAdapter(
                getChildFragmentManager(), titles);
        viewPager.setAdapter(fragmentAdapter);
        // The tab strip is bound and all pages are kept in memory only when categories exist, so
        // the one-page fallback has no tabs.
        if (classifies != null && classifies.size() > 0) {
            viewPager.setOffscreenPageLimit(classifies.size());
            tabLayout.setViewPager(viewPager);
        }

        final SmartRefreshLayout refreshLayout = rootView.findViewById(R.id.grab_refresh_ly);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableAutoLoadmore(false);
        refreshLayout.setEnableOverScrollBounce(false);
        // Load-more and overscroll bounce are turned off above, so pull-to-refresh is the only
        // gesture this layout handles.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Any exception thrown in this block, including a bad tab index, is discarded and
                // the refresh ends silently.
                try {
                    refreshUserInfo();
                    // Unlike onResume, success here rebuilds only banners and activity icons, not
                    // the activity or header theme.
                    SystemApi.fetchAppStart(getContext(), new SystemApi.AppStartCallback() {
                        @Override
                        public void onStartSuccess(Context context, AppStart appStart) {
                            showBanners();
                            loadTopActivities();
                        }

                        @Override
                        public void onStartError(Context context, String appCode, String appMessage) {

                        }

                        @Override
                        public void onStartFailed(Context context) {

                        }
                    });
                    // The spinner is closed right away, without waiting for the asynchronous
                    // requests above.
                    refreshlayout.finishRefresh();
                    // The key is the current tab's title (a cid, or empty for "newest" and the
                    // fallback page), broadcast so the matching page can reload; e.g. tab 2 with
                    // cid "7" posts "7".
                    String key = titles.get(tabLayout.getCurrentTab());
                    EventBus.getDefault().post(new BoardCastMessage(key));
                } catch (Exception ignored) {
                }
            }
        });

        dailyTaskView = rootView.findViewById(R.id.iv_daily_task);
        dailyTaskView.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onViewClick(View v) {
                DollDialogs.createDailyTaskDialog(v.getContext()).show();
                ApiClient.noOp(v.getContext(), "首页", "每日任务", "shouye_meirirenwu");
            }
        });

        loadSuspensionImage();

        applyHeaderTheme();
    }

    private void loadSuspensionImage() {
        GrabDollApi.getDailyTaskSuspension(getContext(), new ApiCallback2<DailyTaskBaseEntity>() {
            @Override
            public void onSuccess(Context context, DailyTaskBaseEntity data) {
                // The remote image replaces the daily-task icon only when suspension_img is
                // non-empty, with the bundled logo as placeholder.
                if (data != null
                        && data.suspension_img != null
                        && !TextUtils.isEmpty(data.suspension_img)) {
                    ViewUtils.loadImage(data.suspension_img, dailyTaskView, R.drawable.iv_daily_task_logo);
                }
            }
        });
    }

    /**
     * Shows the banner only when SystemConfig holds at least one banner; an empty or null list
     * hides it.
     */
    public void showBanners() {
        try {
            banner.setVisibility(View.VISIBLE);
            final List banners = SystemConfig.getBanners();
            if (banners != null && banners.size() > 0) {
                // When the adapter already holds items the new list is applied after 500 ms,
                // posted on userPortraitView; on first fill it is applied at once.
                if (autoFlingAdapter.getCount() != 0) {
                    userPortraitView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            autoFlingAdapter.setItems(banners);
                        }
                    }, 500);
                } else {
                    autoFlingAdapter.setItems(banners);
                }
            } else {
                banner.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            LogUtil.log(e.getMessage());
        }
    }

    /**
     * Shows the cached portrait and balance at once, then starts both refresh requests; each
     * reloads the view from preferences 500 ms after its callback, so the view reads whatever
     * those calls stored.
     */
    private void refreshUserInfo() {
        String portrait = SpUtils.getString(getContext(), "user_portrait", "");
        // An empty cached portrait leaves the current image in place rather than loading the
        // default.
        if (!StringUtils.isEmpty(portrait)) {
            ViewUtils.loadImage(portrait, userPortraitView, R.drawable.iv_porirait_default);
        }

        String amountText = UserPrefs.getUserAmount(getContext());
        // An empty cached balance leaves the previous text unchanged.
        if (!TextUtils.isEmpty(amountText)) {
            myCoinText.setText(amountText);
        }

        UserApi.refreshUserInfo(getContext(), true, new UserApi.DoneCallback() {
            @Override
            public void onDone(Context context) {
                userPortraitView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String portrait = SpUtils.getString(getContext(), "user_portrait", "");
                        if (!StringUtils.isEmpty(portrait)) {
                            ViewUtils.loadImage(portrait, userPortraitView, R.drawable.iv_porirait_default);
                        }
                    }
                }, 500);
            }
        });

        UserApi.fetchAccountAmount(getContext(), new UserApi.DoneCallback() {
            @Override
            public void onDone(Context context) {
                myCoinText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String amountText = UserPrefs.getUserAmount(getContext());
                        if (!TextUtils.isEmpty(amountText)) {
                            myCoinText.setText(amountText);
                        }
                    }
                }, 500);
            }
        });
    }

    /**
     * Rebuilds the row from scratch each call, so repeated refreshes do not stack icons; the row
     * is hidden whenever SystemConfig.isAndroidCheckPassed() is false.
     */
    private void loadTopActivities() {
        handAnimationView.setVisibility(View.GONE);
        activityLayout.setVisibility(SystemConfig.isAndroidCheckPassed() ? View.VISIBLE : View.GONE);
        activityLayout.removeAllViews();
        final List<TopActivityConfig> list = SystemConfig.getTopActivityConfigs();
        if (list != null && list.size() > 0) {
            // At most three icons are shown; e.g. five configs give 3, two give 2, and the weight
            // sum matches so each wrapper gets an equal share.
            int size = (list.size() >= 3) ? 3 : list.size();
            activityLayout.setWeightSum(size);
            for (int i = 0; i < size; i++) {
                final TopActivityConfig config = list.get(i);
                LinearLayout linearLayout = new LinearLayout(getContext());
                LinearLayout.LayoutParams linLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                linLayoutParam.weight = 1;
                linearLayout.setGravity(Gravity.CENTER);
                ImageView iv = new ImageView(getContext());
                int width = ScreenUtils.dp2px(getContext(), 105);
                int height = ScreenUtils.dp2px(getContext(), 53);
                iv.setLayoutParams(new LinearLayout.LayoutParams(width, height));
                linearLayout.addView(iv);
                activityLayout.addView(linearLayout, i, linLayoutParam);

                // Icons load from config.icon with a transparent placeholder.
                ViewUtils.loadImage(config.icon, iv, R.drawable.transparent);

                // Each type "1" icon moves the single hand animation under itself, so with several
                // only the last one keeps it.
                if (TextUtils.equals("1", config.type)) {
                    handAnimationView.setVisibility(View.VISIBLE);
                    int lotWidth = ScreenUtils.dp2px(getContext(), 68);
                    int lotHeight = ScreenUtils.dp2px(getContext(), 50.5f);
                    RelativeLayout.LayoutParams lotLayoutParams = new RelativeLayout.LayoutParams(lotWidth, lotHeight);
                    lotLayoutParams.addRule(RelativeLayout.BELOW, activityLayout.getId());
                    // The negative top margin pulls the animation up so it overlaps the bottom of
                    // the activity row.
                    lotLayoutParams.topMargin = - ScreenUtils.dp2px(getContext(), 26.5f);

                    // Left margins of one, three and five sixths of the screen width; e.g. on a
                    // 1080-pixel screen index 1 gives 1080 * 3 / 6 = 540.
                    if (i == 0) {
                        lotLayoutParams.leftMargin = ScreenUtils.getScreenWidth(getContext()) * 1 / 6;
                    } else if (i == 1) {
                        lotLayoutParams.leftMargin = ScreenUtils.getScreenWidth(getContext()) * 3 / 6;
                    } else if (i == 2) {
                        lotLayoutParams.leftMargin = ScreenUtils.getScreenWidth(getContext()) * 5 / 6;
                    }

                    handAnimationView.setLayoutParams(lotLayoutParams);
                    handAnimationView.loop(true);
                    handAnimationView.playAnimation();
                }

                // Copied to a final local so the click listener reports this icon's one-based
                // position.
                final int position = i;
                iv.setOnClickListener(new SafeClickListener() {
                    @Override
                    protected void onViewClick(View v) {
                        // The tap opens config.target_url through SchemeRouter before the
                        // ApiClient.noOp call.
                        SchemeRouter.openUrl(v.getContext(), config.target_url);
                        ApiClient.noOp(v.getContext(), "首页", "顶部tab" + (position + 1), "shouye_tab" + (position + 1));
                    }
                });
            }
        }
    }

    /**
     * Called from initViews and again after each successful app start fetch in onResume, so the
     * header can switch between the two looks while the view stays alive.
     */
    private void applyHeaderTheme() {
        RelativeLayout rootLayout = rootView.findViewById(R.id.rl_root_view);
        ImageView bgIv = rootView.findViewById(R.id.iv_bg);
        SmartRefreshLayout refreshLayout = rootView.findViewById(R.id.grab_refresh_ly);
        RelativeLayout homeTitleLayout = rootView.findViewById(R.id.home_title_ly);
        ImageView ivLogo = rootView.findViewById(R.id.iv_logo);
        TextView homeMyCoinTv = rootView.findViewById(R.id.home_my_coin_tv);
        LinearLayout homeRightHeaderLayout = rootView.findViewById(R.id.home_right_header_ly);
        CircleImageView homePortraitView = rootView.findViewById(R.id.grab_user_portrait_iv);
        ViewPager viewPager = rootView.findViewById(R.id.viewPager);
        View viewShadow = rootView.findViewById(R.id.view_shadow);
        // The isUiChanged look uses a full background image, a transparent title bar shifted down
        // by the status-bar height and a 40 dp portrait; the other uses the yellow title colour,
        // zero margin and a 36 dp portrait.
        if (SystemConfig.isUiChanged()) {
            rootLayout.setBackgroundResource(R.drawable.iv_figure);
            refreshLayout.setBackgroundResource(0);
            homeTitleLayout.setBackgroundResource(0);
            // The cast assumes the title layout sits in a RelativeLayout; a different parent would
            // throw here.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                    homeTitleLayout.getLayoutParams();
            layoutParams.setMargins(0, ScreenUtils.getStatusBarHeight(getContext()), 0, 0);
            homeTitleLayout.setLayoutParams(layoutParams);
            ivLogo.setImageResource(R.drawable.iv_grab_home_logo);
            homeRightHeaderLayout.setBackgroundResource(R.drawable.grab_home_user_iv);
            LinearLayout.LayoutParams portraitLayoutParams = (LinearLayout.LayoutParams) homePortraitView.getLayoutParams();
            portraitLayoutParams.height = ScreenUtils.dp2px(getContext(), 40);
            portraitLayoutParams.width = ScreenUtils.dp2px(getContext(), 40);
            homePortraitView.setLayoutParams(portraitLayoutParams);
            viewPager.setBackgroundColor(Color.parseColor("#80FFFFFF"));
            viewShadow.setBackgroundResource(R.drawable.room_white_bg_shadow_new_year);
        } else {
            // Margins are reset to zero so switching back from the other look removes the
            // status-bar offset.
            rootLayout.setBackgroundResource(R.drawable.grab_home_bg);
            refreshLayout.setBackgroundResource(0);
            homeTitleLayout.setBackgroundColor(Color.parseColor("#FFD300"));
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) homeTitleLayout.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            homeTitleLayout.setLayoutParams(layoutParams);
            ivLogo.setImageResource(R.drawable.iv_grab_home_logo);
            homeRightHeaderLayout.setBackgroundResource(R.drawable.grab_home_user_iv);
            LinearLayout.LayoutParams portraitLayoutParams = (LinearLayout.LayoutParams) homePortraitView.getLayoutParams();
            portraitLayoutParams.height = ScreenUtils.dp2px(getContext(), 36);
            portraitLayoutParams.width = ScreenUtils.dp2px(getContext(), 36);
            homePortraitView.setLayoutParams(portraitLayoutParams);
            viewPager.setBackgroundColor(Color.parseColor("#80FFFFFF"));
            // Logo, header background and pager tint are the same in both branches; only the
            // shadow drawable differs.
            viewShadow.setBackgroundResource(R.drawable.room_white_bg_shadow);
        }
    }
}
