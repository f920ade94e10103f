/*
 * Builds and shows the dialogs that follow a claw grab: a win dialog with staged spring
 * animations, a loss dialog whose buttons depend on whether the doll price exceeds the stored user
 * amount, and a notice dialog linking to the doll-coin screen. Each show method inflates a layout,
 * sizes its views from the screen width using ratios of reference art, wires click handlers,
 * starts animations, and only then sets up the window and calls show. The loss dialog and two of
 * its text views are kept in static fields, so showGrabNoDialog must run before updateGrabNoCount
 * can rewrite the count or dismiss the dialog. Share text and icons come from UserPrefs, with an
 * asynchronous GrabDollApi.fetchShareInfo call as the fallback when the stored value is empty.
 */
package com.ralvato.hlqzww.modular.grabdoll.dialog;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.d.ScreenUtils;
import com.ralvato.hlqzww.common.listener.SafeClickListener;
import com.ralvato.hlqzww.common.web.api.ApiClient;
import com.ralvato.hlqzww.common.widget.circleimage.CircleImageView;
import com.ralvato.hlqzww.common.widget.springy.SpringAnimationType;
import com.ralvato.hlqzww.common.widget.springy.SpringAnimator;
import com.ralvato.hlqzww.common.widget.springy.SpringAnimatorListener;
import com.ralvato.hlqzww.modular.capital.dialog.RechargeDialogs;
import com.ralvato.hlqzww.modular.grabdoll.api.GrabDollApi;
import com.ralvato.hlqzww.modular.grabdoll.bean.HouseDetailEntity;
import com.ralvato.hlqzww.modular.grabdoll.bean.ShareInfoBaseBean;
import com.ralvato.hlqzww.modular.grabdoll.ui.MyDollActivity;
import com.ralvato.hlqzww.modular.grabdoll.ui.MyDollCoinActivity;
import com.ralvato.hlqzww.modular.user.callback.Callback;
import com.ralvato.hlqzww.modular.user.utils.UserPrefs;

/**
 * 抓取结果弹窗
 */

public class GrabResultDialogs {
    /**
     * Views of the latest loss dialog. showGrabNoDialog reassigns both on every call and
     * updateGrabNoCount writes to countText, so they always point at the most recently built
     * dialog's views.
     */
    private static TextView countText;
    private static TextView tipsText;
    /**
     * Latest loss dialog, shared by its click handlers and updateGrabNoCount. Each
     * showGrabNoDialog call overwrites it without dismissing the previous instance.
     */
    public static Dialog noDialog;

    /**
     * Shows the win dialog. houseDetailEntity must be non-null because its thumb is read directly.
     * Any open quit dialog is dismissed first so the two are not shown together.
     */
    public static void showGrabYesDialog(final Activity activity, final HouseDetailEntity houseDetailEntity) {
        if (DollDialogs.quitDialog != null && DollDialogs.quitDialog.isShowing()) {
            DollDialogs.quitDialog.dismiss();
        }

        final Dialog dialog = new Dialog(activity, R.style.dialog_base_style);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_grab_yes_ly, null);

        // Screen size in pixels. Width drives every size below, and both values become the window
        // size at the end.
        int width = ScreenUtils.getScreenWidth(activity);
        int height = ScreenUtils.getScreenHeight(activity);

        // 设置弹窗中间部分宽高,以(744,1095)切图为基准
        RelativeLayout centerLy = (RelativeLayout) view.findViewById(R.id.grab_yes_center_ly);
        int stdWidth = 744;
        int stdHeight = 1095;
        // The center panel takes 66.1% of the screen width and keeps the 744:1095 aspect of the
        // reference art. For example, a 1080 px wide screen gives 713 px wide and 713*1095/744 =
        // 1049 px high.
        int dialogWidth = (int) (width * 0.661f);
        int dialogHeight = (int) (dialogWidth * stdHeight * 1.0f / stdWidth);
        RelativeLayout.LayoutParams centerLp = new RelativeLayout.LayoutParams(
                dialogWidth, dialogHeight);

        centerLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        centerLy.setLayoutParams(centerLp);

        // 获奖物品图片
        CircleImageView giftIv = (CircleImageView) view.findViewById(R.id.iv_gift);

        String imgUrl = houseDetailEntity.thumb;
        // A null thumb is turned into an empty string before the Glide load, so load never
        // receives null.
        if (TextUtils.isEmpty(imgUrl)) {
            imgUrl = "";
        }
        Glide.with(activity).load(imgUrl).into(giftIv);

        // 物品位置,以(432,432)切图为基准
        int giftSize = (int) (dialogWidth * 432f / stdWidth);
        RelativeLayout.LayoutParams giftLp = new RelativeLayout.LayoutParams(giftSize, giftSize);
        giftLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        giftLp.topMargin = (int) (dialogHeight * 136f / stdHeight);
        giftIv.setLayoutParams(giftLp);

        // 获得夹子字样
        ImageView labelIv = (ImageView) view.findViewById(R.id.grab_red_label_iv);
        // The label spans the panel width. Its top margin is 514/1095 of the panel height, for
        // example 1049*514/1095 = 492 px.
        RelativeLayout.LayoutParams labelLp = new RelativeLayout.LayoutParams(dialogWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        labelLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        labelLp.topMargin = (int) (dialogHeight * 514f / stdHeight);
        labelIv.setLayoutParams(labelLp);

        // 抓取成功背景光
        ImageView lightIv = (ImageView) view.findViewById(R.id.grab_grab_yes_light_bg_iv);
        // The light is a square as wide as the screen. It is bottom-aligned to the center panel,
        // then lifted 120/1095 of the panel height, about 115 px for a 1049 px panel.
        RelativeLayout.LayoutParams lightBgLp = new RelativeLayout.LayoutParams(width, width);
        lightBgLp.addRule(RelativeLayout.ALIGN_BOTTOM, centerLy.getId());
        lightBgLp.bottomMargin = (int) (dialogHeight * 120f / stdHeight);
        lightIv.setLayoutParams(lightBgLp);

        // 动画控件
        final ImageView leftStarIv = (ImageView) view.findViewById(R.id.left_star_iv);
        final ImageView centerStarIv = (ImageView) view.findViewById(R.id.center_star_iv);
        final ImageView rightStarIv = (ImageView) view.findViewById(R.id.right_star_iv);
        final ImageView smallFlowerIv = (ImageView) view.findViewById(R.id.small_flower_iv);
        final ImageView bigFlowerIv = (ImageView) view.findViewById(R.id.big_flower_iv);
        final ImageView redBollIv = (ImageView) view.findViewById(R.id.red_boll_iv);
        final ImageView yellowBollIv = (ImageView) view.findViewById(R.id.yellow_boll_iv);
        final TextView shareTv = (TextView) view.findViewById(R.id.tv_share);

        // 设置分享奖励文字
        String shareReward = UserPrefs.getShareReward(activity);
        if (!TextUtils.isEmpty(shareReward)) {
            shareTv.setText(Html.fromHtml(""
                    + shareReward + ""));
        } else {
            GrabDollApi.fetchShareInfo(activity, new GrabDollApi.ShareInfoListener() {
                @Override
                public void onShareInfoLoaded(ShareInfoBaseBean shareInfoBaseBean) {
                    if (shareInfoBaseBean != null) {
                        if (shareInfoBaseBean.share_info_cache != null) {
                            if (!TextUtils.isEmpty(shareInfoBaseBean.share_info_cache.share_reward)) {
                                shareTv.setText(Html.fromHtml(""
                                        + shareInfoBaseBean.share_info_cache.share_reward + ""));
                            }
                        }
                    }
                }
            });
        }

        // 分享按钮
        view.findViewById(R.id.iv_share).setOnClickListener(new SafeClickListener() {
            // Uses the stored share icon when present. With none stored, it fetches share info and
            // opens the share dialog only if the response has share_info_cache. The win dialog is
            // dismissed right away without waiting for that callback, and any exception in the
            // handler is swallowed.
            @Override
            protected void onViewClick(View v) {
                try {
                    UserPrefs.getShareTitle(v.getContext());
                    UserPrefs.getShareContent(v.getContext());
                    String shareIcon = UserPrefs.getShareIcon(v.getContext());
                    UserPrefs.getShareUrl(v.getContext());

                    if (!TextUtils.isEmpty(shareIcon)) {
                        DollDialogs.showShareDialogWithView(activity, "", "", shareIcon);
                    } else {
                        GrabDollApi.fetchShareInfo(v.getContext(), new GrabDollApi.ShareInfoListener() {
                            @Override
                            public void onShareInfoLoaded(ShareInfoBaseBean shareInfoBaseBean) {
                                if (shareInfoBaseBean != null) {
                                    if (shareInfoBaseBean.share_info_cache != null) {
                                        DollDialogs.showShareDialogWithView(activity, "", "", shareInfoBaseBean.share_info_cache.share_icon);
                                    }
                                }
                            }
                        });
                    }
                    dialog.dismiss();
                    ApiClient.noOp(v.getContext(), "", "", "");
                } catch (Exception e) {
                }
            }
        });

        // 查看娃娃按钮
        view.findViewById(R.id.iv_look_doll).setOnClickListener(new SafeClickListener() {
            // Closes the win dialog, then starts MyDollActivity from the clicked view's context.
            @Override
            protected void onViewClick(View v) {
                try {
                    dialog.dismiss();
                    v.getContext().startActivity(new Intent(v.getContext(), MyDollActivity.class));
                    ApiClient.noOp(v.getContext(), "", "", "");
                } catch (Exception e) {
                }
            }
        });

        // 关闭按钮
        final ImageView closeIv = (ImageView) view.findViewById(R.id.dialog_grab_close_iv);
        // The dialog is not cancelable, so this button, the share button and the doll button are
        // the ways this code closes it.
        closeIv.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onViewClick(View v) {
                try {
                    dialog.dismiss();
                    ApiClient.noOp(v.getContext(), "", "", "");
                } catch (Exception e) {
                }
            }
        });

        // 动画
        // 中间
        SpringAnimator centerAnimator = new SpringAnimator(SpringAnimationType.SCALEXY, 100f, 15f, 0f, 1f);
        centerAnimator.setDelay(125);
        centerAnimator.start(centerLy);

        // 关闭按钮
        centerAnimator.start(closeIv);

        // 顶部星星
        final SpringAnimator starAnimator = new SpringAnimator(SpringAnimationType.SCALEXY, 15f, 5f, 0f, 1f);
        starAnimator.setDelay(400);
        starAnimator.start(leftStarIv);
        starAnimator.setDelay(660);
        starAnimator.start(centerStarIv);
        starAnimator.setDelay(560);
        starAnimator.start(rightStarIv);
        starAnimator.setListener(new SpringAnimatorListener() {
            @Override
            public void onSpringStart() {
                shakeView(leftStarIv, 5);
                shakeView(centerStarIv, 5);
                shakeView(rightStarIv, 5);
            }
        });

        // 背景光
        SpringAnimator lightAlphaAnimator = new SpringAnimator(SpringAnimationType.ALPHA, 10f, 5f, 0f, 1f);
        lightAlphaAnimator.setDelay(560);
        lightAlphaAnimator.start(lightIv);
        SpringAnimator lightScaleAnimator = new SpringAnimator(SpringAnimationType.SCALEXY, 100f, 15f, 0f, 1f);
        lightScaleAnimator.setDelay(560);
        lightScaleAnimator.start(lightIv);
        lightScaleAnimator.setListener(new SpringAnimatorListener() {
            @Override
            public void onSpringStart() {
                Animation lightAnim = AnimationUtils.loadAnimation(activity, R.anim.rotation_anim);
                lightAnim.setInterpolator(new LinearInterpolator());
                if (lightAnim != null) {
                    lightIv.startAnimation(lightAnim);
                }
            }
        });

        // 小花
        SpringAnimator smallFlowerAnimator = new SpringAnimator(SpringAnimationType.SCALEXY, 100f, 15f, 0f, 1f);
        smallFlowerAnimator.setDelay(450);
        smallFlowerAnimator.start(smallFlowerIv);
        smallFlowerAnimator.setListener(new SpringAnimatorListener() {
            @Override
            public void onSpringStart() {
                try {
                    smallFlowerIv.setImageResource(R.drawable.small_flower_frame_drawable);
                    AnimationDrawable smallFlowerAnim = (AnimationDrawable) smallFlowerIv.getDrawable();

                    if (smallFlowerAnim != null) {
                        smallFlowerAnim.start();
                    }
                } catch (Exception e) {
                }
            }
        });

        // 大花
        SpringAnimator bigFlowerAnimator = new SpringAnimator(SpringAnimationType.SCALEXY, 100f, 15f, 0f, 1f);
        // Same pattern as the small flower, starting later at 1650.
        bigFlowerAnimator.setDelay(1650);
        bigFlowerAnimator.start(bigFlowerIv);
        bigFlowerAnimator.setListener(new SpringAnimatorListener() {
            @Override
            public void onSpringStart() {
                try {
                    bigFlowerIv.setImageResource(R.drawable.big_flower_frame_drawable);
                    AnimationDrawable bigFlowerAnim = (AnimationDrawable) bigFlowerIv.getDrawable();

                    if (bigFlowerAnim != null) {
                        bigFlowerAnim.start();
                    }
                } catch (Exception e) {
                }
            }
        });

        // 红黄小球
        SpringAnimator ballAnimator = new SpringAnimator(SpringAnimationType.TRANSLATEY, 100f, 30f, 0f, -ScreenUtils.dp2px(activity, 145.5f));
        ballAnimator.setDelay(1450);
        ballAnimator.start(redBollIv);
        ballAnimator.setDelay(1450);
        ballAnimator.start(yellowBollIv);
        ballAnimator.setListener(new SpringAnimatorListener() {
            @Override
            public void onSpringEnd() {
                translateViewUp(activity, redBollIv);
                redBollIv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        translateViewUp(activity, yellowBollIv);
                    }
                }, 150);
            }
        });

        // dialog 设置
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.width = width; // 宽度可设置具体大小
        lp.height = height;
        dialogWindow.setAttributes(lp);
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Springs the view from 145.5 dp above its layout position down to 133 dp above it, a 12.5 dp
     * drop. The low first parameter and the damping of 30 make this a soft settle after the balls'
     * rise.
     */
    private static void translateViewUp(Context context, View view) {
        int fromY = -ScreenUtils.dp2px(context, 145.5f);
        int toY = -ScreenUtils.dp2px(context, 145.5f) + ScreenUtils.dp2px(context, 12.5f);
        SpringAnimator springAnimator = new SpringAnimator(SpringAnimationType.TRANSLATEY, 1f, 30f, fromY, toY);
        springAnimator.start(view);
    }

    /**
     * Rocks the view on its rotation through 0, -degree, +degree, -degree and back to 0 over 800
     * ms, repeating without end. With degree 5 it swings 10 degrees between its extremes. Any
     * running view Animation is cleared first.
     */
    public static void shakeView(View view, float degree) {
        if (view != null) {
            view.clearAnimation();
        }
        final ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofKeyframe(View.ROTATION,
                        Keyframe.ofFloat(0f, 0f),
                        Keyframe.ofFloat(0.1f, -degree),
                        Keyframe.ofFloat(0.5f, degree),
                        Keyframe.ofFloat(0.9f,-degree),
                        Keyframe.ofFloat(1.0f, 0f)

                )).setDuration(800);
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.start();
        // The shake repeats until its view leaves the window, as the dialog closes.
        if (view != null) {
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    objectAnimator.cancel();
                }
            });
        }
    }

    /**
     * 抓取失败弹窗
     */
    public static void showGrabNoDialog(final Activity activity, String dollCount, final GrabNoListener grabNoListener) {
        // Shows the loss dialog; grabNoListener may be null. When the doll price is above the
        // stored amount, the left button only closes and the right one opens recharge. Otherwise
        // the left button opens sharing and the right one calls onShare.
        if (DollDialogs.quitDialog != null && DollDialogs.quitDialog.isShowing()) {
            DollDialogs.quitDialog.dismiss();
        }

        // Assigned to the static field before the handlers are wired. The handlers and
        // updateGrabNoCount read the field, not a local variable.
        noDialog = new Dialog(activity, R.style.dialog_base_style);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_grab_no_ly, null);

        // 背景光
        final ImageView lightIv = (ImageView) view.findViewById(R.id.grab_grab_no_light_bg_iv);

        // 剩余多少次抓取机会
        countText = (TextView) view.findViewById(R.id.tv_grab_no);
        tipsText = (TextView) view.findViewById(R.id.grab_no_tips_tv);
        final ImageView leftIv = (ImageView) view.findViewById(R.id.grab_no_left_iv);
        final ImageView rightIv = (ImageView) view.findViewById(R.id.grab_no_right_iv);
        final ImageView closeIv = (ImageView) view.findViewById(R.id.iv_grab_no_close);
        final TextView coinTv = (TextView) view.findViewById(R.id.tv_doll_coin);

        // Both strings are parsed as doubles. For example, dollCount "30" against an amount of
        // "20" gives true. A null or non-numeric value throws, the exception is swallowed, and
        // isShare stays false, so the share layout is used.
        boolean isShare = false;
        try {
            if (Double.valueOf(dollCount) > Double.valueOf(UserPrefs.getUserAmount(activity))) {
                isShare = true;
            } else {
                isShare = false;
            }
        } catch (Exception e) {
        }

        // Final copy so the anonymous click listeners below can read the choice.
        final boolean finalIsShare = isShare;
        if (finalIsShare) {
            tipsText.setText(Html.fromHtml(""));
            leftIv.setImageResource(R.drawable.iv_dialog_no_cancle);
            countText.setText("");

        } else {
            // 设置分享奖励文字
            String shareReward = UserPrefs.getUncacheShareReward(activity);
            if (!TextUtils.isEmpty(shareReward)) {
                tipsText.setText(Html.fromHtml(""
                        + shareReward + ""));
            } else {
                GrabDollApi.fetchShareInfo(activity, new GrabDollApi.ShareInfoListener() {
                    @Override
                    public void onShareInfoLoaded(ShareInfoBaseBean shareInfoBaseBean) {
                        if (shareInfoBaseBean != null) {
                            if (shareInfoBaseBean.share_info_uncache != null) {
                                if (!TextUtils.isEmpty(shareInfoBaseBean.share_info_uncache.uncache_share_reward)) {
                                    tipsText.setText(Html.fromHtml(""
                                            + shareInfoBaseBean.share_info_uncache.uncache_share_reward + ""));
                                }
                            }
                        }
                    }
                });
            }
            leftIv.setImageResource(R.drawable.iv_share_weixin);
            countText.setText("");
        }

        // Shows the stored amount as it was when the dialog opened. updateGrabNoCount does not
        // refresh it.
        coinTv.setText(Html.fromHtml("" +
                UserPrefs.getUserAmount(activity) + ""));

        // The listener's onClose runs before the dismiss, both inside one try.
        closeIv.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onViewClick(View v) {
                try {
                    if(grabNoListener != null) {
                        grabNoListener.onClose(v.getContext());
                    }
                    noDialog.dismiss();
                    ApiClient.noOp(v.getContext(), "", "", "");
                } catch (Exception e) {
                }
            }
        });

        leftIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Price-above-balance layout: the left button only notifies the listener and
                // closes, without sharing.
                if (finalIsShare) {
                    try {
                        if(grabNoListener != null) {
                            grabNoListener.onClose(v.getContext());
                        }
                    } catch (Exception e) {
                    }
                    noDialog.dismiss();
                    return;
                }

                UserPrefs.getUncacheShareTitle(v.getContext());
                UserPrefs.getUncacheShareContent(v.getContext());
                String shareIcon = UserPrefs.getUncacheShareIcon(v.getContext());
                UserPrefs.getUncacheShareUrl(v.getContext());

                // A stored uncached icon opens the share dialog directly. Otherwise it is fetched,
                // and the share dialog opens only if share_info_uncache is present.
                if (!TextUtils.isEmpty(shareIcon)) {
                    DollDialogs.showShareDialogWithView(activity, "", "", shareIcon);
                } else {
                    GrabDollApi.fetchShareInfo(activity, new GrabDollApi.ShareInfoListener() {
                        @Override
                        public void onShareInfoLoaded(ShareInfoBaseBean shareInfoBaseBean) {
                            if (shareInfoBaseBean != null) {
                                if (shareInfoBaseBean.share_info_uncache != null) {
                                    DollDialogs.showShareDialogWithView(activity, "", "", shareInfoBaseBean.share_info_uncache.uncache_share_icon);
                                }
                            }
                        }
                    });
                }
                // onClose and the dismiss run right away, without waiting for the share-info fetch
                // above.
                try {
                    if(grabNoListener != null) {
                        grabNoListener.onClose(v.getContext());
                    }
                    noDialog.dismiss();
                } catch (Exception e) {
                }
            }
        });
        rightIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the price-above-balance case, the dialog closes and the recharge dialog opens
                // with the clicked view's context. In the other case, the share action is handed
                // to the listener.
                if (finalIsShare) {
                    if(grabNoListener != null) {
                        grabNoListener.onClose(v.getContext());
                    }
                    noDialog.dismiss();
                    RechargeDialogs.showRechargeDialog(v.getContext(), activity);
                } else {
                    if(grabNoListener != null) {
                        grabNoListener.onShare(v.getContext());
                    }
                }
                noDialog.dismiss();
                ApiClient.noOp(v.getContext(), "", "", "");
            }
        });

        // 设置动画
        final SpringAnimator lightAlphaAnimator = new SpringAnimator(SpringAnimationType.ALPHA, 10f, 5f, 0f, 1f);
        // The light fades and scales in after a 50 delay. When the scale spring starts, it begins
        // a constant-speed rotation, as in the win dialog.
        lightAlphaAnimator.setDelay(50);
        lightAlphaAnimator.start(lightIv);
        final SpringAnimator lightScaleAnimator = new SpringAnimator(SpringAnimationType.SCALEXY, 100f, 15f, 0f, 1f);
        lightScaleAnimator.setDelay(50);
        lightScaleAnimator.start(lightIv);
        lightScaleAnimator.setListener(new SpringAnimatorListener() {
            @Override
            public void onSpringStart() {
                Animation lightAnim = AnimationUtils.loadAnimation(activity, R.anim.rotation_anim);
                lightAnim.setInterpolator(new LinearInterpolator());
                if (lightAnim != null) {
                    lightIv.startAnimation(lightAnim);
                }
            }
        });

        // dialog 设置
        Window dialogWindow = noDialog.getWindow();
        // The window is centered at 80% of the display's width and height. For example, a
        // 1080x1920 display gives an 864x1536 dialog. It cannot be cancelled by back or outside
        // touch.
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.width = (int) (display.getWidth() * 0.8); // 宽度可设置具体大小
        lp.height = (int) (display.getHeight() * 0.8); // 高度可设置具体大小
        dialogWindow.setAttributes(lp);
        noDialog.setContentView(view);
        noDialog.setCancelable(false);
        noDialog.setCanceledOnTouchOutside(false);
        noDialog.show();
    }

    /**
     * Callbacks from the loss dialog. onShare comes from the right button in the share layout.
     * onClose comes from the close button, the left button, and the right button in the recharge
     * layout, each time before the dismiss.
     */
    public interface GrabNoListener {
        void onShare(Context context);

        void onClose(Context context);
    }

    /**
     * Refreshes the loss dialog after another grab. It acts only when the price does not exceed
     * the stored amount and the dialog is showing. A grabCount of 0 dismisses it, and the count
     * text is still written afterwards. For example, dollCount 30, amount 50 and grabCount 2 keep
     * the dialog open and write 2. Parse failures, including a null amount, are swallowed and
     * change nothing.
     */
    public static void updateGrabNoCount(Context context, String dollCount, int grabCount) {
        try {
            boolean isShowRecharge = false;
            String balanceStr = UserPrefs.getUserAmount(context);

            isShowRecharge = Double.valueOf(dollCount) > Double.valueOf(balanceStr);

            if (!isShowRecharge) {
                if (noDialog != null && noDialog.isShowing()) {
                    if (grabCount == 0) {
                        noDialog.dismiss();
                    }
                    if (countText != null)
                        countText.setText("" + grabCount + "");
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Shows a notice with msg as its body; an empty msg keeps the layout's own text. The panel is
     * sized like the win dialog but at 93.25% width against a 1101:857 reference. A 1080 px screen
     * gives 1007 x 783 px.
     */
    public static void showStartGameVipDialog(final Context context, String msg) {
        final Dialog dialog = new Dialog(context, R.style.dialog_base_style);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_start_game_vip_limit, null);
        int width = ScreenUtils.getScreenWidth(context);
        // 设置弹窗中间部分宽高,以(1101,857)切图为基准
        RelativeLayout centerLy = (RelativeLayout) view.findViewById(R.id.start_game_vip_center_ly);
        int stdWidth = 1101;
        int stdHeight = 857;
        int dialogWidth = (int) (width *0.9325f);
        int dialogHeight = (int) (dialogWidth * stdHeight * 1.0f / stdWidth);
        RelativeLayout.LayoutParams centerLp = new RelativeLayout.LayoutParams(
                dialogWidth, dialogHeight);

        centerLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        centerLy.setLayoutParams(centerLp);

        // 顶部标题凸起部分
        ImageView iv = (ImageView) view.findViewById(R.id.start_game_vip_top_iv);
        // The title piece has a fixed dp size. Its negative 25 dp top margin moves it upward past
        // where it would otherwise start.
        int stdIvWidthPx = ScreenUtils.dp2px(context, 147.85f);
        int stdIvHeightPx = ScreenUtils.dp2px(context, 90f);
        RelativeLayout.LayoutParams ivLp = new RelativeLayout.LayoutParams(stdIvWidthPx, stdIvHeightPx);
        ivLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        int topMarginPx = ScreenUtils.dp2px(context, 25f);
        ivLp.topMargin = -topMarginPx;
        iv.setLayoutParams(ivLp);

        // 中间说明, 设置底部margin
        LinearLayout bottomLy = (LinearLayout) view.findViewById(R.id.start_game_vip_bottom_ly);
        RelativeLayout.LayoutParams bottomLyLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bottomLyLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bottomLyLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The bottom block is lifted by 140/857 of the panel height, for example 783*140/857 = 127
        // px.
        bottomLyLp.bottomMargin = (int) (dialogHeight * 140f / stdHeight);
        bottomLy.setLayoutParams(bottomLyLp);

        // 说明文字
        TextView contentTv = (TextView) view.findViewById(R.id.content_tv);
        if (!TextUtils.isEmpty(msg)) {
            contentTv.setText("" +
                    msg + "");
        }

        // 底部我知道了
        view.findViewById(R.id.i_know_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null and isShowing checks plus the catch make a repeated tap harmless.
                try {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                }
            }
        });

        // 前往我的娃娃币
        view.findViewById(R.id.to_my_doll_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                try {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                }
                UserPrefs.requireLogin(v.getContext(), "", new Callback() {
                    @Override
                    public void onDone() {
                        v.getContext().startActivity(new Intent(v.getContext(), MyDollCoinActivity.class));
                    }
                });
            }
        });

        // The window covers the full display size, centered with no decor padding. It cannot be
        // cancelled, so the two text buttons are its only exits in this code.
        Window dialogWindow = dialog.getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.gravity = Gravity.CENTER;
        Display d = windowManager.getDefaultDisplay(); // 获取屏幕宽、高度
        lp.width = d.getWidth(); // 宽度可设置具体大小
        lp.height = d.getHeight(); // 高度可设置具体大小
        dialogWindow.setAttributes(lp);
        dialog.setContentView(view);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

    }
}
