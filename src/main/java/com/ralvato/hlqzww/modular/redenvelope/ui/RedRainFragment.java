/*
 * Runs a timed red-envelope rain screen. It loads a list of time categories and shows a countdown
 * to the first one's start. It then shows falling packets for a short grab window and afterwards
 * asks the server how many packets the user grabbed. PreRainCountDown's onFinish starts the rain
 * and RainGrabCountDown. RainGrabCountDown's onFinish restores the waiting layout and, while
 * rainActive is true, reloads the data, and that reload starts the next PreRainCountDown through
 * updateCountdown. startRainCycle begins this loop and stopRainCycle ends it. Tapping a packet
 * sends a grab request, then flies the won amount toward contentText or plays a no-money animation
 * at the packet.
 */
package com.ralvato.hlqzww.modular.redenvelope.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.base.BaseFragment;
import com.ralvato.hlqzww.common.d.ScreenUtils;
import com.ralvato.hlqzww.common.d.ViewUtils;
import com.ralvato.hlqzww.common.hlistview.HListView;
import com.ralvato.hlqzww.common.web.api.ApiCallback;
import com.ralvato.hlqzww.common.web.api.ApiCallback2;
import com.ralvato.hlqzww.modular.grabdoll.dialog.DollDialogs;
import com.ralvato.hlqzww.modular.redenvelope.RedEnvelopeFragment;
import com.ralvato.hlqzww.modular.redenvelope.adapter.TimeCateAdapter;
import com.ralvato.hlqzww.modular.redenvelope.api.RedEnvelopeApi;
import com.ralvato.hlqzww.modular.redenvelope.bean.RedEnvelopeMessageInfoBean;
import com.ralvato.hlqzww.modular.redenvelope.bean.TimeCateBean;
import com.ralvato.hlqzww.modular.redenvelope.bean.UserCateRedCountBean;
import com.ralvato.hlqzww.modular.redenvelope.utils.CountDownHelper;
import com.ralvato.hlqzww.modular.redenvelope.utils.GrabNoMoneyAnimUtils;
import com.ralvato.hlqzww.modular.redenvelope.utils.RedPacketRainView;
import com.ralvato.hlqzww.modular.redenvelope.utils.RedPacketTextView;
import com.ralvato.hlqzww.modular.redenvelope.utils.TextVerticalSwitcherRedEnvelope;
import com.ralvato.hlqzww.modular.redenvelope.utils.TranslationView;

import java.util.ArrayList;
import java.util.List;

/**
 * Switches the same views between two layouts. The waiting layout shows the digit countdown, rank
 * switcher, time list and background images. The rain layout shows rainView and topBg. Callers
 * flip the visibility of each group explicitly.
 */
public class RedRainFragment extends BaseFragment {

    /**
     * 根布局View
     */
    private View rootView;

    /**
     * 红包雨View
     */
    private RedPacketRainView rainView;

    /**
     * 右上角提示区域View
     */
    private TextVerticalSwitcherRedEnvelope rankSwitcher;

    /**
     * 底部时间列表View
     */
    private HListView redEnvelopeList;

    /**
     * 抢取红包倒计时View
     */
    private TextView grabDownTimeText;

    /**
     * Its window position is the end point of the flight animation for a won amount.
     */
    private TextView contentText;

    /**
     * 红包雨之前倒计时的View
     */
    private TextView hourLeftText;
    /**
     * Hours, minutes and seconds are each shown as two one-character TextViews, the left one for
     * the tens digit and the right one for the ones digit.
     */
    private TextView hourRightText;
    private TextView minLeftText;
    private TextView minRightText;
    private TextView secLeftText;
    private TextView secRightText;

    /**
     * Shown only in the rain layout.
     */
    private ImageView topBg;

    /**
     * These two images are shown only in the waiting layout.
     */
    private ImageView redEnvelopeBg;
    private ImageView redEnvelopeCoin;
    /**
     * downTimeLayout holds the HH:MM:SS digits while more than 10 seconds remain, and
     * downTimeNumber shows one animated digit image for the last ten seconds.
     */
    private LinearLayout downTimeLayout;
    private ImageView downTimeNumber;

    /**
     * 时间分类列表Adapter
     */
    private TimeCateAdapter adapter;

    /**
     * 抢取红包倒计时
     */
    private RainGrabCountDown rainTimer;

    /**
     * 红包雨之前倒计时
     */
    private PreRainCountDown preRainTimer;

    /**
     * 当前红包雨时间倒计时
     */
    private long countdownMillis = 10 * 1000L;

    /**
     * 最新的列表数据
     */
    private List<TimeCateBean> timeCateList;

    /**
     * 红包雨窗口抢到红包个数弹框
     */
    private Dialog redPacketDialog;

    /**
     * Created on first use and then reused, like redPacketDialog.
     */
    private Dialog noMoneyDialog;

    /**
     * Gates parent title updates and the reload after each rain, and is set by startRainCycle
     * and stopRainCycle, and cleared at destroy.
     */
    private boolean rainActive;//开关


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated tree is cached, so a later onCreateView returns the same views and
        // initViews runs only once. Inflating with a null parent means the layout's own root
        // layout_ attributes are not applied against a container.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_red_rain, null);
            initViews();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    /**
     * Sets rainActive before the loads. The finish handlers of timers started by these loads then
     * notify the parent and keep reloading.
     */
    public void startRainCycle() {
        rainActive = true;
        loadTimeCates();
        loadMessages();
    }

    @Override
    public void onPause() {
        super.onPause();


    }

    /**
     * Counterpart of startRainCycle. rainActive is cleared before the timers are finished so
     * their onFinish neither notifies the parent nor reloads data.
     */
    public void stopRainCycle() {
        rainActive = false;
        if (preRainTimer != null) {
            // preRainTimer is finished first because its onFinish starts the rain and creates or
            // restarts rainTimer. Finishing rainTimer next stops that rain and pauses it, so after
            // both calls nothing is falling.
            preRainTimer.onFinish();
            preRainTimer.pause();
        }
        if (rainTimer != null) {
            rainTimer.onFinish();
            rainTimer.pause();
        }
        resetTimeViews();
        ViewUtils.setVisible(downTimeLayout, false);
        ViewUtils.setVisible(downTimeNumber, false);

        // rainTimer.onFinish just showed the waiting layout. This overrides it, hiding those views
        // and leaving topBg as the only visible background.
        ViewUtils.setVisible(rankSwitcher, false);
        ViewUtils.setVisible(redEnvelopeCoin, false);
        ViewUtils.setVisible(redEnvelopeBg, false);
        ViewUtils.setVisible(redEnvelopeList, false);
        ViewUtils.setVisible(topBg, true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared before resetTimers runs the finish handlers, so they neither touch the parent
        // title nor start new requests while the fragment is going away.
        rainActive = false;
        resetTimers();
        // The dialogs are dismissed so they do not stay on screen after the fragment is destroyed.
        if (redPacketDialog != null) {
            redPacketDialog.dismiss();
        }
        if (noMoneyDialog != null) {
            noMoneyDialog.dismiss();
        }
    }


    /**
     * 初始化View
     */
    private void initViews() {
        hourLeftText = (TextView) rootView.findViewById(R.id.tv_time_hour_left);
        hourRightText = (TextView) rootView.findViewById(R.id.tv_time_hour_right);
        minLeftText = (TextView) rootView.findViewById(R.id.tv_time_min_left);
        minRightText = (TextView) rootView.findViewById(R.id.tv_time_min_right);
        secLeftText = (TextView) rootView.findViewById(R.id.tv_time_s_left);
        secRightText = (TextView) rootView.findViewById(R.id.tv_time_s_right);
        downTimeLayout = (LinearLayout) rootView.findViewById(R.id.ll_down_time);
        downTimeNumber = (ImageView) rootView.findViewById(R.id.iv_downtime_number);

        redEnvelopeBg = (ImageView) rootView.findViewById(R.id.iv_red_envelope_bg);
        redEnvelopeCoin = (ImageView) rootView.findViewById(R.id.iv_red_envelope_coin);
        rainView = (RedPacketRainView) rootView.findViewById(R.id.rain_view);
        rankSwitcher = (TextVerticalSwitcherRedEnvelope) rootView.findViewById(R.id.home_rank_tv_switcher);
        grabDownTimeText = (TextView) rootView.findViewById(R.id.tv_grab_downtime);
        contentText = (TextView) rootView.findViewById(R.id.tv_content);
        topBg = (ImageView) rootView.findViewById(R.id.iv_bg_top_grabing);

        // The tapped view is handled as a RelativeLayout packet. Its first child is hidden before
        // the grab request is sent. Any exception, for example from a view of another type, is
        // swallowed, so the tap then does nothing.
        rainView.setOnRedPacketRainClickListener(new RedPacketRainView.OnPacketClickListener() {
            @Override
            public void onPacketClick(View view) {
                try {
                    RelativeLayout relativeLayout = (RelativeLayout) view;
                    relativeLayout.getChildAt(0).setVisibility(View.GONE);
                    if (relativeLayout != null) {
                        grabRedPacket(relativeLayout);
                    }
                } catch (Exception e) {

                }

            }
        });

        redEnvelopeList = (HListView) rootView.findViewById(R.id.hlistView);
        // The adapter starts empty and is filled by loadTimeCates.
        adapter = new TimeCateAdapter();
        redEnvelopeList.setAdapter(adapter);
    }

    /**
     * 加载底部列表的数据
     */
    private void loadTimeCates() {
        RedEnvelopeApi.getTimeCateList(getContext(), new ApiCallback2<List<TimeCateBean>>() {
            @Override
            public void onSuccess(Context context, List<TimeCateBean> list) {
                // A non-empty result is kept in timeCateList, whose first item supplies the begin
                // and end times for grab and count requests, and starts the countdown. A null or
                // empty result clears the list, turns the cycle off and shows the idle layout, so
                // no further reload happens.
                if (list != null && list.size() > 0) {
                    timeCateList = list;
                    if (adapter != null) {
                        adapter.setItems(list);
                        updateCountdown(list);
                    }
                } else {
                    List<TimeCateBean> listBean = new ArrayList<>();
                    adapter.setItems(listBean);
                    rainActive = false;
                    showIdleState();
                }
            }
        });
    }

    /**
     * 加载右上角提示信息的数据
     */
    private void loadMessages() {
        RedEnvelopeApi.getMessageInfo(getContext(), new ApiCallback2<List<RedEnvelopeMessageInfoBean>>() {
            @Override
            public void onSuccess(Context context, List<RedEnvelopeMessageInfoBean> list) {
                // The switcher's messages are replaced only when the result is non-empty, so an
                // empty reply keeps the old ones.
                if (list != null && list.size() > 0) {
                    try {
                        if (rankSwitcher != null) {
                            rankSwitcher.setMessages(list);
                        }
                    } catch (Exception e) {

                    }

                }
            }
        });
    }

    /**
     * 根据第一条时间分类更新红包雨前的倒计时和各View的显示状态
     */
    private void updateCountdown(List<TimeCateBean> list) {
        // Times are parsed as seconds, since they are scaled by 1000 to get milliseconds. Only the
        // first category is used. remainMillis stays 0 in the first branch, so the pre-rain timer
        // is started with zero time left.
        long remainMillis = 0;
        // This branch runs only when now is 1 to 9 seconds after begin. Example: begin 1000 and
        // now 1003 give a difference of 3, so the grab window is 10000 - 3000 = 7000 ms. A
        // difference of 0 or 10 or more takes the normal branch.
        if ((Long.parseLong(list.get(0).now_time) - Long.parseLong(list.get(0).begin_time)) < 10 && (Long.parseLong(list.get(0).now_time) - Long.parseLong(list.get(0).begin_time) > 0)) {//当前时间在本轮开始后10秒以内，直接进入抢红包阶段，只计剩余时间
            countdownMillis = 10 * 1000L - (Long.parseLong(list.get(0).now_time) - Long.parseLong(list.get(0).begin_time)) * 1000L;
            // false hides the parent's title while the rain layout is shown.
            notifyParentRainState(false);

            ViewUtils.setVisible(downTimeLayout, false);
            ViewUtils.setVisible(downTimeNumber, false);

            ViewUtils.setVisible(rankSwitcher, false);
            ViewUtils.setVisible(redEnvelopeCoin, false);
            ViewUtils.setVisible(redEnvelopeBg, false);
            ViewUtils.setVisible(redEnvelopeList, false);
            ViewUtils.setVisible(topBg, true);
            ViewUtils.setVisible(rainView, true);

        } else {//正常情况
            countdownMillis = 10 * 1000L;
            // Example: begin 1060 and now 1000 give 60000 ms until the rain, with a full 10 s grab
            // window afterwards.
            remainMillis = Long.parseLong(list.get(0).begin_time) * 1000L - Long.parseLong(list.get(0).now_time) * 1000L;
            notifyParentRainState(true);
            ViewUtils.setVisible(grabDownTimeText, false);
            ViewUtils.setVisible(rainView, false);
            ViewUtils.setVisible(downTimeLayout, true);
            ViewUtils.setVisible(downTimeNumber, false);

            ViewUtils.setVisible(rankSwitcher, true);
            ViewUtils.setVisible(redEnvelopeCoin, true);
            ViewUtils.setVisible(redEnvelopeBg, true);
            ViewUtils.setVisible(redEnvelopeList, true);
            ViewUtils.setVisible(topBg, false);
        }
        try {

            // The timer is created once and then reused with a new duration, so only one pre-rain
            // countdown object exists.
            if (preRainTimer == null) {
                preRainTimer = new PreRainCountDown(remainMillis, 1000);
            } else {
                preRainTimer.setMillisInFuture(remainMillis);
            }
        } catch (Exception e) {

        }
        preRainTimer.start();
    }


    /**
     * 获得用户本次红包雨抢到的红包数量
     */
    private void loadUserRedCount() {
        // Does nothing without a loaded list, because the request is keyed by the first category's
        // begin and end times.
        if (timeCateList != null && timeCateList.size() > 0) {
            RedEnvelopeApi.getUserCateRedCount(getContext(), timeCateList.get(0).begin_time, timeCateList.get(0).end_time, new ApiCallback2<UserCateRedCountBean>() {
                @Override
                public void onSuccess(Context context, UserCateRedCountBean bean) {
                    handleUserRedCount(bean);
                }
            });
        }
    }

    /**
     * 根据抢到的红包个数弹出对应的提示框
     */
    private void handleUserRedCount(final UserCateRedCountBean bean) {
        // A positive num opens the win dialog with num and integral. A num of zero or below, a
        // null bean, or a null or empty num all open the no-money dialog.
        if (bean != null && bean.num != null && !TextUtils.isEmpty(bean.num)) {
            if (Integer.parseInt(bean.num) > 0) {
                showRedPacketDialog(bean.num, bean.integral, "");
            } else {
                showNoMoneyDialog();
            }
        } else {
            showNoMoneyDialog();
        }
    }


    private void resetTimeViews() {
        // Each view is null-checked because this can run from onDestroy or stopRainCycle before
        // initViews has bound the views.
        if (hourLeftText != null) {
            hourLeftText.setText("0");
        }
        if (hourRightText != null) {
            hourRightText.setText("0");
        }
        if (minLeftText != null) {
            minLeftText.setText("0");
        }
        if (minRightText != null) {
            minRightText.setText("0");
        }
        if (secLeftText != null) {
            secLeftText.setText("0");
        }
        if (secRightText != null) {
            secRightText.setText("0");
        }
    }

    private void resetTimers() {
        // Like stopRainCycle, this calls the finish handlers directly to stop the rain and both
        // timers, then clears the digits.
        if (preRainTimer != null) {
            preRainTimer.onFinish();
            preRainTimer.pause();
        }
        if (rainTimer != null) {
            rainTimer.onFinish();
            rainTimer.pause();
        }
        resetTimeViews();
    }

    /**
     * 抢取红包的最初的状态
     */
    private void showIdleState() {
        // The only caller sets rainActive to false first, so the finish handlers run here do not
        // trigger another reload.
        resetTimers();
        ViewUtils.setVisible(grabDownTimeText, false);
        ViewUtils.setVisible(rainView, false);
        ViewUtils.setVisible(downTimeLayout, true);
        ViewUtils.setVisible(downTimeNumber, false);

        ViewUtils.setVisible(rankSwitcher, true);
        ViewUtils.setVisible(redEnvelopeCoin, true);
        ViewUtils.setVisible(redEnvelopeBg, true);
        ViewUtils.setVisible(redEnvelopeList, true);
        ViewUtils.setVisible(topBg, false);
    }


    /**
     * 抢取红包
     *
     * @param redPacketView 需要点击的红包View
     */
    private void grabRedPacket(final RelativeLayout redPacketView) {
        // The server reply is read as the won amount. Above 0 counts as a win, while 0 or below
        // counts as a miss and plays the no-money animation. An empty reply does nothing at all.
        if (timeCateList != null && timeCateList.size() > 0) {
            RedEnvelopeApi.robRedPacket(getContext(), timeCateList.get(0).begin_time, timeCateList.get(0).end_time, new ApiCallback<String>() {
                @Override
                public void onSuccess(Context context, String data) {
                    /*
                     * 判断数据是否为空或者是否大于0，不大于0的话也算抢取失败，因为后续需要展示抢取到的金额数
                     */
                    boolean isEmpty = TextUtils.isEmpty(data);
                    try {
                        if (!isEmpty) {
                            if (Integer.parseInt(data) > 0) {//大于0的话，抢取成功
                                // A label with the amount is placed in the centre of the tapped
                                // packet.
                                RedPacketTextView textView = new RedPacketTextView(context);
                                textView.setText(data);

                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                redPacketView.addView(textView, layoutParams);

                                final int[] locCash = new int[2];
                                // The flight animation ends at contentText's position in the
                                // window.
                                contentText.getLocationInWindow(locCash);


                                if (getActivity() != null) {
                                    // The flying copy is drawn on the activity's decor view so it
                                    // can travel outside this fragment's layout.
                                    final ViewGroup anim_mask = (ViewGroup) getActivity().getWindow().getDecorView();

                                    TranslationView translationView = new TranslationView(context, anim_mask);
                                    RedPacketTextView textTransition = new RedPacketTextView(context);
                                    textTransition.setText(data);
                                    translationView.setView(textTransition);


                                    // The packet's tag is read as an int[2] holding its x and y
                                    // window position, which is used as the flight's start point.
                                    int[] loc = (int[]) redPacketView.getTag();

                                    translationView.setStartPosition(loc[0], loc[1]);

                                    translationView.setEndPosition(locCash[0], locCash[1]);

                                    translationView.playTrajectory();
                                    redPacketView.removeView(textView);
                                }

                            } else {//不大于0算抢红包失败
                                // An amount of 0 or below is treated the same as a failed request.
                                showNoMoneyAnimation(redPacketView);
                            }
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onFailure(Context context, String errorCode, String msg) {
                    // A failed request plays the same no-money animation at the tapped packet.
                    showNoMoneyAnimation(redPacketView);
                }

                @Override
                public void onComplete(Context context) {
                }
            });
        }
    }


    /**
     * 抢取红包阶段的倒计时，结束后恢复初始显示并刷新数据
     */
    class RainGrabCountDown extends CountDownHelper {
        /**
         * Runs for countdownMillis and ticks every second, showing the remaining grab time.
         */
        public RainGrabCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            ViewUtils.setVisible(grabDownTimeText, true);
            // Seconds are truncated, so 6999 ms shows "6s".
            grabDownTimeText.setText("倒计时:  " + millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            ViewUtils.setVisible(grabDownTimeText, false);
            ViewUtils.setVisible(rainView, false);
            ViewUtils.setVisible(downTimeLayout, true);
            ViewUtils.setVisible(downTimeNumber, false);

            ViewUtils.setVisible(rankSwitcher, true);
            ViewUtils.setVisible(redEnvelopeCoin, true);
            ViewUtils.setVisible(redEnvelopeBg, true);
            ViewUtils.setVisible(redEnvelopeList, true);
            ViewUtils.setVisible(topBg, false);
            // Stops the falling packets and pauses this timer, which matters when onFinish is
            // called directly instead of by the timer.
            rainView.stopRain();
            rainTimer.pause();
            // Only while the cycle is on: the parent title comes back, the grab result is fetched,
            // the messages refresh, and loadTimeCates schedules the next round through
            // updateCountdown.
            if (rainActive) {
                notifyParentRainState(true);
                //查询本轮抢到的红包
                loadUserRedCount();
                //加载右上角提示信息
                loadMessages();
                //加载底部时间列表和右上角抢红包倒计时
                loadTimeCates();
            }
        }
    }


    /**
     * 红包雨之前倒计时的处理代码块
     */
    class PreRainCountDown extends CountDownHelper {
        /**
         * Runs until the first category's begin time and ticks every second.
         */
        public PreRainCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Above 10 seconds, the digits show HH:MM:SS. Example: 3725000 ms gives hour 1, minute
            // 62 - 60 = 2 and second 3725 - 3600 - 120 = 5, displayed as 0 1 : 0 2 : 0 5.
            if ((millisUntilFinished / 1000) > 10) {
                ViewUtils.setVisible(downTimeLayout, true);
                ViewUtils.setVisible(downTimeNumber, false);
                long hourRemain = millisUntilFinished / (1000L * 60 * 60);
                long minRemain = millisUntilFinished / (1000L * 60) - 60 * hourRemain;
                long sRemain = millisUntilFinished / (1000) - 60 * hourRemain * 60 - 60 * minRemain;
                String hourTime = String.valueOf(millisUntilFinished / (1000L * 60 * 60));
                String minTime = String.valueOf(millisUntilFinished / (1000L * 60) - 60 * hourRemain);
                String sTime = String.valueOf(millisUntilFinished / (1000) - hourRemain * 60 * 60 - minRemain * 60);

                // A one-character value gets a leading "0". Otherwise the first two characters go
                // to the left and right views.
                if (hourTime.length() == 1) {

                    hourLeftText.setText("0");
                    hourRightText.setText(hourTime);
                } else {
                    hourLeftText.setText(hourTime.substring(0, 1));
                    hourRightText.setText(hourTime.substring(1, 2));
                }

                if (minTime.length() == 1) {
                    minLeftText.setText("0");
                    minRightText.setText(minTime);
                } else {
                    minLeftText.setText(minTime.substring(0, 1));
                    minRightText.setText(minTime.substring(1, 2));
                }

                if (sTime.length() == 1) {
                    secLeftText.setText("0");
                    secRightText.setText(sTime);
                } else {
                    secLeftText.setText(sTime.substring(0, 1));
                    secRightText.setText(sTime.substring(1, 2));
                }

            } else {
                // From 10 seconds down, one digit image replaces the layout and replays the
                // animation on each tick. Example: 10400 ms gives 10 and shows the ten image. At 0
                // seconds no image is loaded.
                ViewUtils.setVisible(downTimeLayout, false);
                ViewUtils.setVisible(downTimeNumber, true);
                // Without a context, for example when the fragment is detached, the tick changes
                // visibility but loads no image.
                if (getContext() != null) {
                    Animation downTimeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_downtime_number);
                    if ((millisUntilFinished / 1000) == 10) {
                        ViewUtils.loadImage(getContext(), downTimeNumber, R.drawable.iv_downtime_ten);
                        downTimeNumber.startAnimation(downTimeAnimation);

                    } else if ((millisUntilFinished / 1000) == 9) {
                        ViewUtils.loadImage(getContext(), downTimeNumber, R.drawable.iv_downtime_nine);
                        downTimeNumber.startAnimation(downTimeAnimation);

                    } else if ((millisUntilFinished / 1000) == 8) {
                        ViewUtils.loadImage(getContext(), downTimeNumber, R.drawable.iv_downtime_eight);
                        downTimeNumber.startAnimation(downTimeAnimation);

                    } else if ((millisUntilFinished / 1000) == 7) {
                        ViewUtils.loadImage(getContext(), downTimeNumber, R.drawable.iv_downtime_seven);
                        downTimeNumber.startAnimation(downTimeAnimation);

                    } else if ((millisUntilFinished / 1000) == 6) {
                        ViewUtils.loadImage(getContext(), downTimeNumber, R.drawable.iv_downtime_six);
                        downTimeNumber.startAnimation(downTimeAnimation);

                    } else if ((millisUntilFinished / 1000) == 5) {
                        ViewUtils.loadImage(getContext(), downTimeNumber, R.drawable.iv_downtime_five);
                        downTimeNumber.startAnimation(downTimeAnimation);

                    } else if ((millisUntilFinished / 1000) == 4) {
                        ViewUtils.loadImage(getContext(), downTimeNumber, R.drawable.iv_downtime_four);
                        downTimeNumber.startAnimation(downTimeAnimation);

                    } else if ((millisUntilFinished / 1000) == 3) {
                        ViewUtils.loadImage(getContext(), downTimeNumber, R.drawable.iv_downtime_three);
                        downTimeNumber.startAnimation(downTimeAnimation);

                    } else if ((millisUntilFinished / 1000) == 2) {
                        ViewUtils.loadImage(getContext(), downTimeNumber, R.drawable.iv_downtime_second);
                        downTimeNumber.startAnimation(downTimeAnimation);

                    } else if ((millisUntilFinished / 1000) == 1) {
                        ViewUtils.loadImage(getContext(), downTimeNumber, R.drawable.iv_downtime_one);
                        downTimeNumber.startAnimation(downTimeAnimation);

                    }
                }

            }
        }

        @Override
        public void onFinish() {
            ViewUtils.setVisible(downTimeLayout, false);
            ViewUtils.setVisible(downTimeNumber, false);

            ViewUtils.setVisible(rankSwitcher, false);
            ViewUtils.setVisible(redEnvelopeCoin, false);
            ViewUtils.setVisible(redEnvelopeBg, false);
            ViewUtils.setVisible(redEnvelopeList, false);
            ViewUtils.setVisible(rainView, true);
            ViewUtils.setVisible(topBg, true);
            // Stops any digit animation still running before the rain layout takes over.
            downTimeNumber.clearAnimation();
            // While inactive (after stopRainCycle or an empty list), the parent title is left
            // alone.
            if (rainActive) {
                notifyParentRainState(false);
            }
            // The grab window uses countdownMillis, which is either a full 10 s or the remainder
            // set by updateCountdown.
            rainView.startRain();
            // The grab timer is created once and reused with the new duration.
            if (rainTimer == null) {
                rainTimer = new RainGrabCountDown(countdownMillis, 1000);
            } else {
                rainTimer.setMillisInFuture(countdownMillis);
            }
            rainTimer.start();
            // Pausing itself makes a direct call from stopRainCycle or resetTimers leave this
            // timer stopped.
            preRainTimer.pause();
        }
    }

    /**
     * 抢不到钱的动画效果
     */
    private void showNoMoneyAnimation(RelativeLayout parentView) {

        // Shows a 40 dp square no-money image on the decor view at the packet's tagged position.
        // The image is removed from the decor view when its animation ends, and any exception is
        // swallowed.
        try {
            if (getActivity() != null) {
                final ViewGroup decor = (ViewGroup) getActivity().getWindow().getDecorView();
                ImageView noMoneyView = new ImageView(getContext());
                noMoneyView.setImageResource(R.drawable.iv_grab_no_money);
                int touchViewWidth = ScreenUtils.dp2px(getContext(), 40.0F);
                int touchViewHeight = touchViewWidth;
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(touchViewWidth, touchViewHeight);

                int[] location = (int[]) parentView.getTag();
                // x is clamped near the screen edges. Example: on a 1080 px screen with a 120 px
                // image, x 1000 exceeds 960 and becomes 940, x 50 is below 120 and becomes 60, and
                // any other x is used unchanged.
                if (location[0] > ScreenUtils.getScreenWidth(getContext()) - touchViewWidth) {
                    params.leftMargin = location[0] - touchViewWidth / 2;
                } else if (location[0] < touchViewWidth) {
                    params.leftMargin = touchViewWidth / 2;
                } else {
                    params.leftMargin = location[0];
                }
                params.topMargin = location[1];

                GrabNoMoneyAnimUtils.showNoMoneyAnimation(noMoneyView, new GrabNoMoneyAnimUtils.AnimEndCallback() {
                    @Override
                    public void onAnimated(ImageView view) {
                        try {
                            if (getActivity() != null) {
                                decor.removeView(view);
                            }
                        } catch (Exception e) {

                        }
                    }
                });

                decor.addView(noMoneyView, params);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 展示抢取到的红包的个数和金额数的弹框
     */
    private void showRedPacketDialog(String num, String money, String tip) {
        // The first call builds the dialog with all three values. Later calls only rewrite the
        // count and amount texts, so tip is used only when the dialog is created.
        if (redPacketDialog == null) {
            redPacketDialog = DollDialogs.createRedEnvelopeGrabHaveDialog(getContext(), num, money, tip);
        } else {
            TextView tvNum = (TextView) redPacketDialog.findViewById(R.id.tv_num);
            TextView tvMoney = (TextView) redPacketDialog.findViewById(R.id.tv_money);
            tvNum.setText("本轮抢到" + num + "个红包");
            tvMoney.setText("共获得" + money + "娃娃币");
        }
        // Calling show only when it is not already showing stops the same dialog being shown twice
        // when rounds end close together.
        if (!redPacketDialog.isShowing()) {
            redPacketDialog.show();
        }
    }

    /**
     * 没抢到红包的提示框
     */
    private void showNoMoneyDialog() {
        // Created once and reused. It is shown only when it is not already visible.
        if (noMoneyDialog == null) {
            noMoneyDialog = DollDialogs.createRedEnvelopeGrabNoDialog(getContext());
        }
        if (!noMoneyDialog.isShowing()) {
            noMoneyDialog.show();
        }
    }

    private void notifyParentRainState(boolean titleVisible) {
        // Assumes the parent fragment is a RedEnvelopeFragment, otherwise the cast throws. true
        // shows the parent's title for the waiting layout and false hides it for the rain.
        if (getParentFragment() != null) {
            ((RedEnvelopeFragment) getParentFragment()).setTitleVisible(titleVisible);
        }
    }
}
