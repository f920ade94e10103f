/*
 * Shows one envelope: an animated background frame, the owner's avatar, name, level icon, amount
 * and a countdown whose look depends on the item's status string. bind fills the views for status
 * 1, 2 or 3 and attaches a click handler that fetches questions. tick is called once a second and
 * counts the stored time field down by one. It moves the item from status 1 to 2 when the first
 * countdown ends, from 2 to 3 when ten minutes remain, and hides the view when the last countdown
 * ends. Because tick writes the remaining seconds and the status back into the bound item, the
 * click handler and later ticks see the updated state.
 */
package com.ralvato.hlqzww.modular.redenvelope.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.listener.SafeClickListener;
import com.ralvato.hlqzww.common.d.SpUtils;
import com.ralvato.hlqzww.common.d.ViewUtils;
import com.ralvato.hlqzww.common.web.api.ApiCallback;
import com.ralvato.hlqzww.common.web.api.ApiClient;
import com.ralvato.hlqzww.common.widget.circleimage.CircleImageView;
import com.ralvato.hlqzww.modular.redenvelope.api.RedEnvelopeApi;
import com.ralvato.hlqzww.modular.redenvelope.bean.QuestionEntity;
import com.ralvato.hlqzww.modular.redenvelope.bean.RedPackageCloudItemMsg;
import com.ralvato.hlqzww.modular.redenvelope.utils.RedPackageDialogs;
import com.ralvato.hlqzww.modular.user.utils.UserInfoHelper;

public class RedPackageView extends RelativeLayout {

    /**
     * Six frames per colour; setFrame indexes these arrays by frame modulo their length.
     */
    private static final int[] redFrames = new int[]{R.drawable.iv_red_fly_one, R.drawable.iv_red_fly_two, R.drawable.iv_red_fly_three, R.drawable.iv_red_fly_four, R.drawable.iv_red_fly_five, R.drawable.iv_red_fly_six};
    private static final int[] blueFrames = new int[]{R.drawable.iv_blue_fly_one, R.drawable.iv_blue_fly_two, R.drawable.iv_blue_fly_three, R.drawable.iv_blue_fly_four, R.drawable.iv_blue_fly_five, R.drawable.iv_blue_fly_six};
    private ImageView background;
    private CircleImageView head;
    private TextView countDown;
    private TextView money;
    private TextView state;
    private TextView name;
    private ImageView bomb;
    private ImageView level;

    /**
     * 1 selects the blue frames and border colour; any other value selects the red ones.
     */
    private int colorType;
    private RedPackageCloudItemMsg item;

    public RedPackageView(Context context) {
        this(context, null);
    }

    public RedPackageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedPackageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated into this view itself and all child references are looked up once
        // here; every other constructor ends up in this one.
        View view = inflate(context, R.layout.view_red_package_fly, this);
        background = (ImageView) view.findViewById(R.id.iv_bg);

        head = (CircleImageView) view.findViewById(R.id.civ_head);
        countDown = (TextView) view.findViewById(R.id.tv_cut_down);
        money = (TextView) view.findViewById(R.id.tv_money);
        state = (TextView) view.findViewById(R.id.tv_state);
        name = (TextView) view.findViewById(R.id.tv_name);
        bomb = (ImageView) view.findViewById(R.id.iv_bomb);
        level = (ImageView) view.findViewById(R.id.iv_user_level);
    }

    public RedPackageView(Context context, int colorType) {
        this(context);
        this.colorType = colorType;
        if(head != null) {
            head.setBorderColor(this.colorType == 1 ? context.getResources().getColor(R.color.color_3FBCFE) : context.getResources().getColor(R.color.color_FF9574));
        }
    }

    /**
     * For example, frame 13 shows index 13 % 6 = 1, the second image of its colour set.
     */
    public void setFrame(int frame) {
        if (colorType == 1) {
            background.setImageResource(blueFrames[frame % blueFrames.length]);
        } else {
            background.setImageResource(redFrames[frame % redFrames.length]);
        }
    }

    public void bind(final RedPackageCloudItemMsg msg) {
        // item refers to msg itself, so the countdown changes made by tick are written into the
        // caller's object.
        this.item = msg;
        ViewUtils.loadImage(msg.portrait, head, R.drawable.iv_porirait_default);
        String text = "";
        // A status other than the three cases skips the switch, leaving the countdown, its
        // background and the bomb as they were.
        switch (msg.status) {
            case "1": // 红包抢包状态 1：可见 2：可抢 3:即将过期
                ViewUtils.setText(state, "");
                // A missing or non-numeric time leaves text empty, so the countdown shows blank
                // instead of failing. In this stage the amount is disabled.
                try {
                    text = formatTime(Integer.valueOf(msg.before_buy_time));
                } catch (Exception e) {
                }
                ViewUtils.setText(countDown, text);
                countDown.setBackgroundResource(R.drawable.shape_bg_d6d6d6_radius_50dp);
                bomb.setVisibility(View.GONE);
                money.setEnabled(false);
                break;
            case "2": // 红包抢包状态 1：可见 2：可抢 3:即将过期
                ViewUtils.setText(state, "");
                try {
                    text = formatTime(Integer.valueOf(msg.buy_time_two_hour));
                } catch (Exception e) {
                }
                ViewUtils.setText(countDown, text);
                countDown.setBackgroundResource(R.drawable.shape_bg_7bcd20_radius_50dp);
                bomb.setVisibility(View.GONE);
                money.setEnabled(true);
                break;
            case "3": // 红包抢包状态 1：可见 2：可抢 3:即将过期
                ViewUtils.setText(state, "");
                try {
                    text = formatTime(Integer.valueOf(msg.buy_time_ten));
                } catch (Exception e) {
                }
                ViewUtils.setText(countDown, text);
                countDown.setBackgroundResource(R.drawable.shape_bg_ff1935_radius_50dp);
                // The bomb icon appears only in the last stage.
                bomb.setVisibility(View.VISIBLE);
                money.setEnabled(true);
                break;
        }

        //展示用户等级
        UserInfoHelper.showVipIcon(level.getContext(), level, msg.level_name);
        ViewUtils.setText(money, msg.money);
        ViewUtils.setText(name, msg.nickname);
        background.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onViewClick(final View view) {
                // Taps stay disabled until the request ends, so repeated taps cannot start
                // overlapping requests. item.status is read at tap time, so an envelope that has
                // since ticked from 1 into 2 becomes requestable, while status 1 re-enables the
                // tap at once without a request.
                background.setEnabled(false);
                if (!TextUtils.equals(item.status, "1")) {
                    RedEnvelopeApi.getRobRedPacketQuestion(view.getContext(), msg.rid, new ApiCallback<QuestionEntity>() {
                        @Override
                        public void onSuccess(final Context context, final QuestionEntity questionEntity) {
                            //处理问题
                            if (questionEntity != null && questionEntity.list.size() > 0) {
                                // Only a non-empty question list goes on. The tip dialog comes
                                // first when the stored flag is false, and in both branches the
                                // questions open only after prepare reports ready.
                                if (!SpUtils.getBoolean(context, RedPackageDialogs.KEY_TIP_SHOWN, false)) {
                                    RedPackageDialogs.showTip(context, new RedPackageDialogs.OnTipClosedListener() {
                                        @Override
                                        public void onClosed() {
                                            RedPackageDialogs.prepare(context, new RedPackageDialogs.OnReadyListener()  {
                                                @Override
                                                public void onReady() {
                                                    // activity is read when the dialog opens, so it must
                                                    // have been set on this view before then.
                                                    RedPackageDialogs.showQuestions(context, activity, RedPackageView.this, questionEntity.rid, questionEntity.list);
                                                }
                                            });

                                        }
                                    });
                                } else {
                                    RedPackageDialogs.prepare(context, new RedPackageDialogs.OnReadyListener()  {
                                        @Override
                                        public void onReady() {
                                            RedPackageDialogs.showQuestions(context, activity, RedPackageView.this, questionEntity.rid, questionEntity.list);
                                        }
                                    });
                                }

                            }
                        }

                        @Override
                        public void onFailure(Context context, String code, String msg) {
                            RedPackageDialogs.showError(context, msg, TextUtils.equals(code, ""));

                        }

                        @Override
                        public void onFinish(Context context) {
                            background.setEnabled(true);
                        }
                    });
                } else {
                    background.setEnabled(true);
                }
                ApiClient.noOp(view.getContext(), "", "", "");
            }
        });
    }

    /**
     * Does nothing until bind has set item.
     */
    public void tick() {
        if (item != null) {
            String text = "";
            switch (this.item.status) {
                case "1": // 红包抢包状态 1：可见 2：可抢 3:即将过期
                    try {
                        // The stored seconds are decremented before the check: "1" becomes "0",
                        // which moves the item to status 2 with 7200 seconds and shows 02:00:00 at
                        // once. If parsing fails, all of this is skipped and the countdown goes
                        // blank.
                        int before_buy_time = Integer.valueOf(this.item.before_buy_time);
                        item.before_buy_time = String.valueOf(before_buy_time - 1);
                        if (before_buy_time - 1 <= 0) { // 红包进入一次倒计时结束
                            ViewUtils.setText(state, "");

                            item.status = "2";
                            item.buy_time_two_hour = String.valueOf(2 * 60 * 60);
                            text = formatTime(2 * 60 * 60);
                            money.setEnabled(true);
                            countDown.setBackgroundResource(R.drawable.shape_bg_7bcd20_radius_50dp);
                        } else { // 红包进入一次倒计时
                            ViewUtils.setText(state, "");
                            text = formatTime(before_buy_time - 1);
                            money.setEnabled(false);
                            countDown.setBackgroundResource(R.drawable.shape_bg_d6d6d6_radius_50dp);
                        }
                    } catch (Exception e) {
                    }
                    ViewUtils.setText(countDown, text);
                    bomb.setVisibility(View.GONE);
                    break;
                case "2": // 红包抢包状态 1：可见 2：可抢 3:即将过期
                    ViewUtils.setText(state, "");
                    try {
                        int buy_time_two_hour = Integer.valueOf(item.buy_time_two_hour);
                        item.buy_time_two_hour = String.valueOf(buy_time_two_hour - 1);
                        text = formatTime(buy_time_two_hour - 1);
                        // For example, "601" becomes 600, which meets the ten-minute limit, so the
                        // status becomes 3 and buy_time_ten starts from 600, shown as 00:10:00.
                        if (10 * 60 >= buy_time_two_hour - 1) { // 红包进入十分钟倒计时
                            item.status = "3";
                            item.buy_time_ten = String.valueOf(buy_time_two_hour - 1);
                            bomb.setVisibility(View.VISIBLE);
                            countDown.setBackgroundResource(R.drawable.shape_bg_ff1935_radius_50dp);
                        } else {
                            bomb.setVisibility(View.GONE);
                            countDown.setBackgroundResource(R.drawable.shape_bg_7bcd20_radius_50dp);
                        }
                    } catch (Exception e) {
                    }
                    money.setEnabled(true);
                    ViewUtils.setText(countDown, text);
                    break;
                case "3": // 红包抢包状态 1：可见 2：可抢 3:即将过期
                    ViewUtils.setText(state, "");
                    try {
                        int buy_time_ten = Integer.valueOf(item.buy_time_ten);
                        // The zero check comes before the decrement, so "1" shows 00:00:00 for one
                        // tick and the next tick hides the view. This break leaves the switch and
                        // skips the updates below it, and every later tick takes the same path
                        // while the view stays gone.
                        if (buy_time_ten <= 0) { // 红包倒计时结束
                            setVisibility(View.GONE);
                            break;
                        }
                        item.buy_time_ten = String.valueOf(buy_time_ten - 1);
                        text = formatTime(buy_time_ten - 1);
                    } catch (Exception e) {
                    }
                    bomb.setVisibility(View.VISIBLE);
                    money.setEnabled(true);
                    ViewUtils.setText(countDown, text);
                    countDown.setBackgroundResource(R.drawable.shape_bg_ff1935_radius_50dp);
                    break;
            }
        }
    }

    /**
     * Splits seconds into hours, minutes and seconds and zero-pads each to two digits: 3725 gives
     * 1, 2 and 5, shown as 01:02:05. Hours have no limit, so 100 hours prints with three digits.
     */
    public static String formatTime(int time) {
        long hour = time / 60 / 60;
        long min = time / 60 % 60;
        long second = time % 60;
        return (hour < 10 ? "0" + hour : hour) + ":" + (min < 10 ? "0" + min : min) + ":" + (second < 10 ? "0" + second : second);
    }

    /**
     * Set by the owning cloud when the envelope is created, and passed to the question dialogs.
     */
    private Activity activity;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
