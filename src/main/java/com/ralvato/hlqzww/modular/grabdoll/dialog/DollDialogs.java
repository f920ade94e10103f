/*
 * Builds and shows the app's dialogs: share sheets, recharge and coin-shortage prompts, update
 * notices, the home pop-up carousel, the newbie guide, the check-in calendar, the reward box, the
 * rank list and upload progress. Each method inflates its own layout into a Dialog with
 * dialog_base_style and wires the clicks. Most also size the window as a fraction of the default
 * display, then either show the dialog or return it for the caller to show. The update, pop-window
 * and newbie dialogs are kept in static fields so each can check the others. The update dialog
 * closes the other two, the newbie guide closes the pop window, and the pop window stands aside
 * while either of those is up. Upload progress and rank paging also keep static state, so only one
 * of each should be live at a time.
 */
package com.ralvato.hlqzww.modular.grabdoll.dialog;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ralvato.hlqzww.ApplicationEntrance;
import com.ralvato.hlqzww.MainTabActivity;
import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.listener.SafeClickListener;
import com.ralvato.hlqzww.common.scheme.SchemeRouter;
import com.ralvato.hlqzww.common.update.UpdateChecker;
import com.ralvato.hlqzww.common.update.model.UpdateInfo;
import com.ralvato.hlqzww.common.update.callback.DialogActions;
import com.ralvato.hlqzww.common.d.ActivityStack;
import com.ralvato.hlqzww.common.d.LogUtil;
import com.ralvato.hlqzww.common.d.ScreenUtils;
import com.ralvato.hlqzww.common.d.SpUtils;
import com.ralvato.hlqzww.common.d.ViewUtils;
import com.ralvato.hlqzww.common.web.api.ApiCallback;
import com.ralvato.hlqzww.common.web.api.ApiClient;
import com.ralvato.hlqzww.common.web.api.SimpleApiCallback;
import com.ralvato.hlqzww.common.widget.circleimage.CircleImageView;
import com.ralvato.hlqzww.common.widget.springy.SpringAnimationType;
import com.ralvato.hlqzww.common.widget.springy.SpringAnimator;
import com.ralvato.hlqzww.common.widget.springy.SpringAnimatorListener;
import com.ralvato.hlqzww.common.widget.transformer.ScaleInTransformer;
import com.ralvato.hlqzww.app.AppGlobals;
import com.ralvato.hlqzww.modular.capital.dialog.RechargeDialogs;
import com.ralvato.hlqzww.modular.capital.payment.PayHelper;
import com.ralvato.hlqzww.modular.community.api.CommunityApi;
import com.ralvato.hlqzww.modular.community.utils.TasksCompletedView;
import com.ralvato.hlqzww.modular.community.widget.SignSingleDayView;
import com.ralvato.hlqzww.modular.grabdoll.adapter.RankListAdapter;
import com.ralvato.hlqzww.modular.grabdoll.api.GrabDollApi;
import com.ralvato.hlqzww.modular.grabdoll.bean.PopWindowEntity;
import com.ralvato.hlqzww.modular.grabdoll.bean.RankListEntity;
import com.ralvato.hlqzww.modular.grabdoll.bean.RankListItemEntity;
import com.ralvato.hlqzww.modular.grabdoll.ui.MyDollActivity;
import com.ralvato.hlqzww.modular.grabdoll.ui.MyDollCoinActivity;
import com.ralvato.hlqzww.modular.grabdoll.widget.DailyTaskLayout;
import com.ralvato.hlqzww.modular.system.bean.SystemFixEntity;
import com.ralvato.hlqzww.modular.system.util.SystemConfig;
import com.ralvato.hlqzww.modular.system.startup.SystemApi;
import com.ralvato.hlqzww.modular.system.ui.SystemFixActivity;
import com.ralvato.hlqzww.modular.user.utils.UserInfoHelper;
import com.ralvato.hlqzww.modular.user.widget.ExceptionalLayout;
import com.ralvato.hlqzww.thirdparty.ShareHelper;
import com.ralvato.hlqzww.thirdparty.ThirdPartyServices;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：娃娃机弹出框
 */
public class DollDialogs {
    /**
     * Called after the quit dialog's confirm button has dismissed it.
     */
    public interface QuitCallback {
        void onQuit();
    }

    /**
     * Called after the delete-topic dialog's confirm button has dismissed it.
     */
    public interface DeleteCallback {
        void onDelete();
    }

    /**
     * Called when the newbie guide's go button is tapped, after the guide is dismissed.
     */
    public interface GuideCallback {
        void onGuide();
    }

    /**
     * Receives the context of the tapped button once the coin-shortage dialog has closed.
     */
    public interface RechargeCallback {
        void onRecharge(Context context);
    }

    /**
     * Called after the send-success dialog's only button has dismissed it.
     */
    public interface SuccessCallback {
        void onSuccess();
    }

    /**
     * Called after the system-fix dialog's retry image has dismissed it.
     */
    public interface RetryCallback {
        void onRetry();
    }

    /**
     * Static handles let other methods test whether a dialog of this kind is on screen. Each show
     * method replaces its field with a new Dialog, so a field refers to the most recently created
     * one.
     */
    public static Dialog updateDialog;
    public static Dialog forceUpdateDialog;
    public static Dialog popWindowDialog;
    public static Dialog newbieDialog;
    public static Dialog quitDialog;
    public static Dialog switchDialog;

    /**
     * Returns an unshown, centred dialog 80% of the display width, with no click handlers. The
     * caller finds the views in dialog_mydoll_exchange, wires them and calls show(). Touching
     * outside does not close it.
     */
    public static Dialog createExchangeDialog(Context context) {
        final Dialog dialog = new Dialog(context, R.style.dialog_base_style);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_mydoll_exchange, null);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        // Zeroing the decor view's padding lets the content fill the computed width instead of
        // being inset by the window's default padding.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Width is a fraction of the display width in pixels, e.g. 0.8 × 1080 = 864 px; the int
        // cast truncates any fraction.
        lp.width = (int) (d.getWidth() * 0.8);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Shows num as the body text. The OK button calls cancel() rather than dismiss(), so any
     * OnCancelListener the caller adds also fires.
     */
    public static Dialog createCodeNumDialog(Context context, String num) {
        final Dialog dialog = new Dialog(context, R.style.dialog_base_style);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_mydoll_code_num, null);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_dialog_content);
        TextView tv_ok = (TextView) view.findViewById(R.id.tv_yes);
        tv_content.setText(num);
        SafeClickListener listener = new SafeClickListener() {
            @Override
            protected void onViewClick(View v) {
                dialog.cancel();
            }
        };
        tv_ok.setOnClickListener(listener);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (d.getWidth() * 0.8);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Returns a full-width bottom dialog around dialog_edit_danmu_content; unlike most factories
     * here it closes on an outside touch.
     */
    public static Dialog createEditDanmuDialog(Context context) {
        Dialog dialog = new Dialog(context, R.style.dialog_base_style);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_edit_danmu_content, null);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // A factor of 1.0 keeps the whole display width in pixels, e.g. 1080 stays 1080.
        lp.width = (int) (d.getWidth() * 1.0);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * 游戏币不足提示
     */
    public static void showDollCoinInsufficientDialog(final Context context, final RechargeCallback rechargeCallback) {
        // Returns without showing anything unless SystemConfig.isAndroidCheckPassed() is true, so
        // callers cannot count on the dialog appearing or on rechargeCallback firing.
        if (!SystemConfig.isAndroidCheckPassed()) {
            return;
        }

        final Dialog dialog = new Dialog(context, R.style.dialog_base_style);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_doll_coin_insufficient, null);
        ImageView leftIv = (ImageView) view.findViewById(R.id.iv_left);
        ImageView rightIv = (ImageView) view.findViewById(R.id.iv_right);
        TextView contentTv = (TextView) view.findViewById(R.id.tv_content);
        final ImageView sunshineIv = (ImageView) view.findViewById(R.id.iv_sunshine);

        // 实例化弹簧动画，动画属性Alpha
        SpringAnimator alphaAnimator = new SpringAnimator(SpringAnimationType.ALPHA, 10, 5, 0f, 1f);
        // 设置动画延时
        alphaAnimator.setDelay(80);
        // 传入动画执行目标View并启动动画
        alphaAnimator.start(sunshineIv);

        // The alpha and scale springs both act on the sunshine image after the same 80 ms delay,
        // so the rays fade in while growing from zero size; the two springs use different
        // parameters.
        SpringAnimator scaleAnimator = new SpringAnimator(SpringAnimationType.SCALEXY, 100, 15, 0f, 1f);
        scaleAnimator.setDelay(80);
        scaleAnimator.start(sunshineIv);
        // When the scale spring ends, the rays switch to the rotation_anim view animation with a
        // linear interpolator so they turn at a steady rate.
        scaleAnimator.setListener(new SpringAnimatorListener() {
            @Override
            public void onSpringEnd() {
                Animation rotationAnim = AnimationUtils.loadAnimation(context, R.anim.rotation_anim);
                LinearInterpolator lin = new LinearInterpolator();
                rotationAnim.setInterpolator(lin);
                if (rotationAnim != null) {
                    sunshineIv.startAnimation(rotationAnim);
                }
            }
        });

        // The body is HTML in three font runs; the middle run is drawn in #FF76AA to pick out the
        // bonus figure against the #92635C text.
        contentTv.setText(Html.fromHtml("<font color='#92635C'>娃娃币不够上机游戏了，现在去充值最高</font><font color='#FF76AA'>送2250</font><font color='#92635C'>娃娃币哦～</font>"));

        leftIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // The right button dismisses first, then passes the button's context to rechargeCallback;
        // with a null callback it only closes the dialog.
        rightIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (rechargeCallback != null) {
                    rechargeCallback.onRecharge(view.getContext());
                }
            }
        });

        // Unlike the factories above, gravity and decor padding are left to the theme; only the
        // size is set here.
        Window dialogWindow = dialog.getWindow();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (d.getWidth() * 0.8);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        dialog.setContentView(view);
        // Neither outside touches nor the back key close this dialog, so one of the two image
        // buttons must be pressed.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        dialog.show();
    }

    /**
     * Bottom share sheet with six channel buttons and a cancel button. Each channel click
     * dismisses the sheet before calling ShareHelper.shareContent with the title, content, icon
     * URL and target URL, so the sheet is gone before sharing starts.
     */
    public static void showCatchFactShareDialog(final Activity activity, final String title, final String content,
                                                final String iconUrl, final String targetUrl) {
        final Dialog dialog = new Dialog(activity, R.style.dialog_base_style);
        View view = View.inflate(activity, R.layout.dialog_catch_fact_share, null);
        view.findViewById(R.id.tv_share_wxqun).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ShareHelper.shareContent(activity, title, content, iconUrl, targetUrl, SHARE_MEDIA.WEIXIN);
            }
        });
        view.findViewById(R.id.tv_share_wb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ShareHelper.shareContent(activity, title, content, iconUrl, targetUrl, SHARE_MEDIA.SINA);
            }
        });
        view.findViewById(R.id.tv_share_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ShareHelper.shareContent(activity, title, content, iconUrl, targetUrl, SHARE_MEDIA.WEIXIN);
            }
        });
        view.findViewById(R.id.tv_share_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ShareHelper.shareContent(activity, title, content, iconUrl, targetUrl, SHARE_MEDIA.QQ);
            }
        });
        view.findViewById(R.id.tv_share_qqzone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ShareHelper.shareContent(activity, title, content, iconUrl, targetUrl, SHARE_MEDIA.QZONE);
            }
        });
        view.findViewById(R.id.tv_share_wcfriend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ShareHelper.shareContent(activity, content, title, iconUrl, targetUrl, SHARE_MEDIA.WEIXIN_CIRCLE);
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Full display width pinned to the bottom, with height wrapping the content.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display d = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (d.getWidth() * 1.0);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        dialog.setContentView(view);
        // Outside touches and back are both ignored, so the sheet closes only through a channel or
        // cancel.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Uses the same layout as showCatchFactShareDialog. Each of the six channels dismisses and
     * then calls ShareHelper.shareContent with title, content, icon and target URL in that order.
     */
    public static void showOrderedShareDialog(final Activity activity, final String title, final String content,
                                                final String iconUrl, final String targetUrl) {
        final Dialog dialog = new Dialog(activity, R.style.dialog_base_style);
        View view = View.inflate(activity, R.layout.dialog_catch_fact_share, null);
        view.findViewById(R.id.tv_share_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ShareHelper.shareContent(activity, title, content, iconUrl, targetUrl, SHARE_MEDIA.WEIXIN);
            }
        });
        view.findViewById(R.id.tv_share_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ShareHelper.shareContent(activity, title, content, iconUrl, targetUrl, SHARE_MEDIA.QQ);
            }
        });
        view.findViewById(R.id.tv_share_qqzone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ShareHelper.shareContent(activity, title, content, iconUrl, targetUrl, SHARE_MEDIA.QZONE);
            }
        });
        view.findViewById(R.id.tv_share_wcfriend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ShareHelper.shareContent(activity, title, content, iconUrl, targetUrl, SHARE_MEDIA.WEIXIN_CIRCLE);
            }
        });
        view.findViewById(R.id.tv_share_wb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ShareHelper.shareContent(activity, title, content, iconUrl, targetUrl, SHARE_MEDIA.SINA);
            }
        });
        view.findViewById(R.id.tv_share_wxqun).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ShareHelper.shareContent(activity, title, content, iconUrl, targetUrl, SHARE_MEDIA.WEIXIN);
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display d = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (d.getWidth() * 1.0);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        dialog.setContentView(view);
        // Like the sheet above, it can be left only through a channel or cancel.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 分享后回调grab接口
     */
    public static void showShareDialogWithGrabCallback(final Activity activity, final String dollOrderId,
                                                       final String title, final String content,
                                                       final String iconUrl, final String targetUrl) {
        // Each channel dismisses, calls ShareHelper.shareWeb, then reports the share for
        // dollOrderId through submitDollAction. The report follows the shareWeb call directly and
        // does not wait for any share result.
        final Dialog dialog = new Dialog(activity, R.style.dialog_base_style);
        View view = View.inflate(activity, R.layout.dialog_catch_fact_share, null);
        view.findViewById(R.id.tv_share_wxqun).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ShareHelper.shareWeb(activity, title, content, iconUrl, targetUrl, SHARE_MEDIA.WEIXIN);
                submitDollAction(v, dollOrderId);
            }
        });
        view.findViewById(R.id.tv_share_wb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ShareHelper.shareWeb(activity, title, content, iconUrl, targetUrl, SHARE_MEDIA.SINA);
                submitDollAction(v, dollOrderId);
            }
        });
        view.findViewById(R.id.tv_share_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ShareHelper.shareWeb(activity, title, content, iconUrl, targetUrl, SHARE_MEDIA.WEIXIN);
                submitDollAction(v, dollOrderId);
            }
        });
        view.findViewById(R.id.tv_share_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ShareHelper.shareWeb(activity, title, content, iconUrl, targetUrl, SHARE_MEDIA.QQ);
                submitDollAction(v, dollOrderId);
            }
        });
        view.findViewById(R.id.tv_share_qqzone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ShareHelper.shareWeb(activity, title, content, iconUrl, targetUrl, SHARE_MEDIA.QZONE);
                submitDollAction(v, dollOrderId);
            }
        });
        view.findViewById(R.id.tv_share_wcfriend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ShareHelper.shareWeb(activity, title, content, iconUrl, targetUrl, SHARE_MEDIA.WEIXIN_CIRCLE);
                submitDollAction(v, dollOrderId);
            }
        });
        // Cancel only dismisses; nothing is reported to the server.
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display d = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (d.getWidth() * 1.0);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 分享后通知服务端
     */
    private static void submitDollAction(View v, String orderId) {
        // Sends the share report and ignores the result: the anonymous SimpleApiCallback overrides
        // nothing. The view only supplies a Context.
        GrabDollApi.shareReward(v.getContext(), orderId, new SimpleApiCallback<String>() {
        });
    }

    /**
     * 分享后按需打开系统通知
     */
    public static void showShareDialogWithReward(final Activity activity, final boolean
            needOpenSystemNotice, final String noticeId, final String title, final String content,
                                                 final String iconUrl, final String targetUrl) {
        // Each channel dismisses, shares the web page with shareWeb and then calls
        // openSystemNotice. That call does something only when needOpenSystemNotice is true and
        // noticeId is non-empty.
        final Dialog dialog = new Dialog(activity, R.style.dialog_base_style);
        View view = View.inflate(activity, R.layout.dialog_catch_fact_share, null);
        view.findViewById(R.id.tv_share_wxqun).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ShareHelper.shareWeb(activity, title, content, iconUrl, targetUrl,
                        SHARE_MEDIA.WEIXIN);
                openSystemNotice(activity, needOpenSystemNotice, noticeId);
            }
        });
        view.findViewById(R.id.tv_share_wb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ShareHelper.shareWeb(activity, title, content, iconUrl, targetUrl, SHARE_MEDIA.SINA);
                openSystemNotice(activity, needOpenSystemNotice, noticeId);
            }
        });
        view.findViewById(R.id.tv_share_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ShareHelper.shareWeb(activity, title, content, iconUrl, targetUrl, SHARE_MEDIA.WEIXIN);
                openSystemNotice(activity, needOpenSystemNotice, noticeId);
            }
        });
        view.findViewById(R.id.tv_share_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ShareHelper.shareWeb(activity, title, content, iconUrl, targetUrl, SHARE_MEDIA.QQ);
                openSystemNotice(activity, needOpenSystemNotice, noticeId);
            }
        });
        view.findViewById(R.id.tv_share_qqzone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ShareHelper.shareWeb(activity, title, content, iconUrl, targetUrl, SHARE_MEDIA.QZONE);
                openSystemNotice(activity, needOpenSystemNotice, noticeId);
            }
        });
        view.findViewById(R.id.tv_share_wcfriend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ShareHelper.shareWeb(activity, title, content, iconUrl, targetUrl,
                        SHARE_MEDIA.WEIXIN_CIRCLE);
                openSystemNotice(activity, needOpenSystemNotice, noticeId);
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display d = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (d.getWidth() * 1.0);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Three guards run in order: the flag, a null or empty noticeId, then a null or finishing
     * activity. SystemApi.fetchActivityShare runs only when all three pass, e.g. (act, true, null)
     * stops at the second guard.
     */
    private static void openSystemNotice(Activity activity, boolean openSystemNotice, String noticeId) {
        if (!openSystemNotice) {
            return;
        }
        if (TextUtils.isEmpty(noticeId)) {
            return;
        }
        if (activity == null || activity.isFinishing()) {
            return;
        }
        SystemApi.fetchActivityShare(activity, noticeId);
    }

    public static void showOtherPayShareDialog(final Activity activity, String showContent, final String
            title, final String content,
                                               final String iconUrl, final String targetUrl) {
        // A separate share layout with three channels and cancel. showContent replaces the heading
        // text only when it is non-empty; otherwise the layout's own heading stays.
        final Dialog dialog = new Dialog(activity, R.style.dialog_base_style);
        View view = View.inflate(activity, R.layout.dialog_other_pay_share, null);
        TextView showContentTv = (TextView) view.findViewById(R.id.dialog_title_tv);
        if (!TextUtils.isEmpty(showContent)) {
            showContentTv.setText(showContent);
        }
        // Every channel dismisses, shares with shareWeb and then calls ApiClient.noOp with the
        // view's context.
        view.findViewById(R.id.tv_share_wx_qun).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ShareHelper.shareWeb(activity, title, content, iconUrl, targetUrl,
                        SHARE_MEDIA.WEIXIN);
                ApiClient.noOp(v.getContext(), "", "", "");
            }
        });
        view.findViewById(R.id.tv_share_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ShareHelper.shareWeb(activity, title, content, iconUrl, targetUrl,
                        SHARE_MEDIA.WEIXIN);
                ApiClient.noOp(v.getContext(), "", "", "");
            }
        });
        view.findViewById(R.id.tv_share_wcfriend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ShareHelper.shareWeb(activity, title, content, iconUrl, targetUrl,
                        SHARE_MEDIA.WEIXIN_CIRCLE);
                ApiClient.noOp(v.getContext(), "", "", "");
            }
        });
        // Unlike the other share sheets, cancel here also calls ApiClient.noOp after dismissing.
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ApiClient.noOp(v.getContext(), "", "", "");
            }
        });

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display d = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (d.getWidth() * 1.0);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 构建一个分享通用dialog
     *
     * @param activity Activity
     * @param title    标题
     * @param content  分享内容
     */
    public static void showSimpleShareDialog(final Activity activity, final String title, final String content) {
        // Text-only share. Each channel dismisses, calls ShareHelper.shareText with title and
        // content, then calls ApiClient.noOp.
        final Dialog dialog = new Dialog(activity, R.style.dialog_base_style);
        View view = View.inflate(activity, R.layout.dialog_catch_fact_share, null);
        view.findViewById(R.id.tv_share_wxqun).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ShareHelper.shareText(activity, title, content, SHARE_MEDIA.WEIXIN);
                ApiClient.noOp(v.getContext(), "", "", "");
            }
        });
        view.findViewById(R.id.tv_share_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ShareHelper.shareText(activity, title, content, SHARE_MEDIA.WEIXIN);
                ApiClient.noOp(v.getContext(), "", "", "");
            }
        });
        view.findViewById(R.id.tv_share_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ShareHelper.shareText(activity, title, content, SHARE_MEDIA.QQ);
                ApiClient.noOp(v.getContext(), "", "", "");
            }
        });
        view.findViewById(R.id.tv_share_wb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ShareHelper.shareText(activity, title, content, SHARE_MEDIA.SINA);
                ApiClient.noOp(v.getContext(), "", "", "");
            }
        });
        view.findViewById(R.id.tv_share_qqzone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ShareHelper.shareText(activity, title, content, SHARE_MEDIA.QZONE);
                ApiClient.noOp(v.getContext(), "", "", "");
            }
        });
        view.findViewById(R.id.tv_share_wcfriend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ShareHelper.shareText(activity, title, content, SHARE_MEDIA.WEIXIN_CIRCLE);
                ApiClient.noOp(v.getContext(), "", "", "");
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display d = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (d.getWidth() * 1.0);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        dialog.setContentView(view);
        // This sheet closes on an outside touch or back, unlike the URL share sheets above.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * 分享后通知服务端
     */
    public static void showShareDialogWithView(final Activity activity, final String taskId, final String title,
                                               final String content) {
        // Text share whose channels all pass taskId to submitDollAction, the same server report
        // the doll-order sheet uses; cancel reports nothing. Back and outside touches close the
        // sheet.
        final Dialog dialog = new Dialog(activity, R.style.dialog_base_style);
        View view = View.inflate(activity, R.layout.dialog_catch_fact_share, null);
        view.findViewById(R.id.tv_share_wxqun).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ShareHelper.shareText(activity, title, content, SHARE_MEDIA.WEIXIN);
                submitDollAction(v, taskId);
            }
        });
        view.findViewById(R.id.tv_share_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ShareHelper.shareText(activity, title, content, SHARE_MEDIA.WEIXIN);
                submitDollAction(v, taskId);
            }
        });
        view.findViewById(R.id.tv_share_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ShareHelper.shareText(activity, title, content, SHARE_MEDIA.QQ);
                submitDollAction(v, taskId);
            }
        });
        view.findViewById(R.id.tv_share_wb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ShareHelper.shareText(activity, title, content, SHARE_MEDIA.SINA);
                submitDollAction(v, taskId);
            }
        });
        view.findViewById(R.id.tv_share_qqzone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ShareHelper.shareText(activity, title, content, SHARE_MEDIA.QZONE);
                submitDollAction(v, taskId);
            }
        });
        view.findViewById(R.id.tv_share_wcfriend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ShareHelper.shareText(activity, title, content, SHARE_MEDIA.WEIXIN_CIRCLE);
                submitDollAction(v, taskId);
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display d = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (d.getWidth() * 1.0);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Replaces the static quitDialog on each call. The click handlers read the field when tapped,
     * so they act on whichever quit dialog was created last.
     */
    public static void quitDialog(Context context, final QuitCallback quitCallback) {
        quitDialog = new Dialog(context, R.style.dialog_base_style);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_doll_detail_quit, null);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quitDialog.dismiss();
            }
        });
        // Confirm dismisses first, then calls onQuit; with a null callback it only closes the
        // dialog.
        view.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quitDialog.dismiss();
                if (quitCallback != null) {
                    quitCallback.onQuit();
                }
            }
        });

        Window dialogWindow = quitDialog.getWindow();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (d.getWidth() * 0.8);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        quitDialog.setContentView(view);
        // Outside touches are ignored, but back still cancels because setCancelable keeps its
        // default of true.
        quitDialog.setCanceledOnTouchOutside(false);
        quitDialog.show();
    }

    /**
     * Returns an unshown bottom sheet spanning the full width and 60% of the display height, e.g.
     * 0.6 × 1920 = 1152 px; its enter and exit transitions come from R.style.dialogstyle.
     */
    public static Dialog createSsqDialog(Context context) {
        final Dialog dialog = new Dialog(context, R.style.dialog_base_style);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_mydoll_ssq, null);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialogstyle);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = (int) (d.getHeight() * 0.6);
        dialogWindow.setAttributes(lp);

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Dismissing can throw when the dialog's window is no longer attached, for example after its
     * activity has gone. The exception is logged and swallowed, so callers may call this at any
     * time.
     */
    public static void dismissPopWindowDialog() {
        try {
            if (popWindowDialog != null && popWindowDialog.isShowing()) {
                popWindowDialog.dismiss();
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    /**
     * Builds the home pop-up carousel from popWindowList but does not show it here; it appears
     * only after Glide has loaded the first image into the hidden preStrainIv. popWindowList must
     * hold at least one entry, because index 0 is read without a check further down.
     */
    public static void showPopWindow(final Context context, final List<PopWindowEntity> popWindowList) {
        // Returns at once while the update, pop-window or newbie dialog is showing, while
        // SystemFixActivity is running, or when SystemConfig.isAndroidCheckPassed() is false.
        if ((updateDialog != null && updateDialog.isShowing()) || ((popWindowDialog != null && popWindowDialog
                .isShowing())) || (newbieDialog != null && newbieDialog
                .isShowing()) || (ActivityStack.isRunning(SystemFixActivity.class, context)) || !SystemConfig
                .isAndroidCheckPassed()) {
            return;
        }
        popWindowDialog = new Dialog(context, R.style.dialog_base_style);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_home, null);
        LinearLayout close_ll = (LinearLayout) view.findViewById(R.id.ll_close);
        final LinearLayout point_ll = (LinearLayout) view.findViewById(R.id.ll_point);
        ImageView preStrainIv = (ImageView) view.findViewById(R.id.iv_prestrain);

        // Adds one indicator dot per page: index 0 gets banner_dot_on, the rest get banner_dot_off
        // with a 5 dp left gap. Three entries give on, off, off.
        for (int i = 0; i < popWindowList.size(); i++) {
            ImageView circleImageView = new ImageView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams
                    .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (i != 0) {
                layoutParams.leftMargin = ScreenUtils.dp2px(context, 5);
                circleImageView.setImageResource(R.drawable.banner_dot_off);
            } else {
                circleImageView.setImageResource(R.drawable.banner_dot_on);
            }
            circleImageView.setLayoutParams(layoutParams);
            point_ll.addView(circleImageView);
        }
        // With a single page the dot row is INVISIBLE rather than GONE, so it still reserves its
        // height.
        if (popWindowList.size() <= 1) {
            point_ll.setVisibility(View.INVISIBLE);
        } else {
            point_ll.setVisibility(View.VISIBLE);
        }
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.vp_pop_window);
        // Up to three offscreen pages on each side are kept alive, and pages are separated by a 15
        // dp margin.
        viewPager.setOffscreenPageLimit(3);
        int dimen = ScreenUtils.dp2px(context, 15);
        viewPager.setPageMargin(dimen);
        PagerAdapter adapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return popWindowList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                // Each page inflates dialog_home_item, loads its pop_window_img with default_image
                // as placeholder and adds itself to the container. destroyItem removes the same
                // view, which matches isViewFromObject comparing the view with the returned
                // object.
                View view = LayoutInflater.from(context).inflate(R.layout.dialog_home_item, container, false);
                ImageView iv_picture = (ImageView) view.findViewById(R.id.iv_picture);
                ViewUtils.loadImage(popWindowList.get(position).pop_window_img, iv_picture, R.drawable.default_image);
                // A tap opens target_url through SchemeRouter and then dismisses. Pages with an
                // empty target_url ignore taps and the dialog stays open.
                view.setOnClickListener(new SafeClickListener() {
                    @Override
                    protected void onViewClick(View v) {
                        if (popWindowList != null && popWindowList.size() > 0) {
                            if (!TextUtils.isEmpty(popWindowList.get(position).target_url)) {
                                SchemeRouter.openUrl(v.getContext(), popWindowList.get(position).target_url);
                                popWindowDialog.dismiss();
                            }
                        }
                    }
                });
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        };
        viewPager.setAdapter(adapter);
        ViewPager.PageTransformer transformer = new ScaleInTransformer();
        // Passing true makes the ViewPager draw pages in reverse order while ScaleInTransformer is
        // applied.
        viewPager.setPageTransformer(true, transformer);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Dots follow the selected page by index, which relies on point_ll holding exactly
                // one child per page as added above.
                for (int i = 0; i < point_ll.getChildCount(); i++) {
                    if (i == position) {
                        ((ImageView) point_ll.getChildAt(i)).setImageResource(R.drawable.banner_dot_on);
                    } else {
                        ((ImageView) point_ll.getChildAt(i)).setImageResource(R.drawable.banner_dot_off);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        popWindowDialog.setContentView(view);
        popWindowDialog.setCanceledOnTouchOutside(false);

        String pop_window_img = "";
        // Only a non-empty first image URL replaces the default before it is handed to Glide.
        if (!TextUtils.isEmpty(popWindowList.get(0).pop_window_img)) {
            pop_window_img = popWindowList.get(0).pop_window_img;
        }
        // 预加载首张图片，加载成功后才显示弹窗
        Glide.with(view.getContext()).load(pop_window_img).listener(new RequestListener() {
            @Override
            public boolean onException(Exception e, Object model, Target target, boolean
                    isFirstResource) {
                return handleLoadFailure(e, (String) model, target, isFirstResource);
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, boolean
                    isFromMemoryCache, boolean isFirstResource) {
                return handleResourceReady((GlideDrawable) resource, (String) model, target,
                        isFromMemoryCache, isFirstResource);
            }

            public boolean handleLoadFailure(Exception e, String model, Target<GlideDrawable>
                    target, boolean
                                                      isFirstResource) {
                // On a load failure the dismiss is posted to a Handler on the calling thread's
                // looper rather than run inline, and it only closes the dialog if it is showing.
                // Returning false keeps Glide's normal error handling.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (popWindowDialog != null && popWindowDialog.isShowing()) {
                            popWindowDialog.dismiss();
                        }
                    }
                });
                return false;
            }

            public boolean handleResourceReady(GlideDrawable resource, String model,
                                                Target<GlideDrawable> target, boolean
                                                        isFromMemoryCache, boolean isFirstResource) {
                // If the update dialog appeared while the image loaded, the pop window is not
                // shown; the update dialog takes precedence.
                if (updateDialog != null && updateDialog.isShowing()) {
                    return false;
                }
                if (resource != null) {
                    // The isShowing check stops a second ready callback from showing the dialog
                    // again. After showing, the preference is_need_dialog is written as "0".
                    if (popWindowDialog != null && !popWindowDialog.isShowing()) {
                        if (context != null) {
                            popWindowDialog.show();
                            SpUtils.putString(context, "is_need_dialog", "0");
                        }
                    }
                }
                // Returning false also lets Glide place the image into preStrainIv as usual.
                return false;
            }
        }).into(preStrainIv);

        // The pop window spans the full width, wraps its height and has no decor padding.
        WindowManager.LayoutParams windowParams = popWindowDialog.getWindow().getAttributes();
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        popWindowDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        popWindowDialog.getWindow().setAttributes(windowParams);

        // Close dismisses only if the dialog is showing, so tapping it before the image loads does
        // nothing.
        close_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popWindowDialog != null && popWindowDialog.isShowing()) {
                    popWindowDialog.dismiss();
                }
            }
        });
    }

    /**
     * Shows the update prompt if it is not already showing. Before building it, it closes the pop
     * window and the newbie guide so nothing else stays on top. Any exception while building is
     * swallowed, and then no dialog appears.
     */
    public static void showUpdateDialog(final Context context, final DialogActions actions) {
        try {
            if (updateDialog != null && updateDialog.isShowing()) {
                return;
            }
            dismissPopWindowDialog();
            if (newbieDialog != null && newbieDialog.isShowing()) {
                newbieDialog.dismiss();
            }
            final UpdateInfo updateInfo = actions.getUpdateInfo();
            updateDialog = new Dialog(context, R.style.dialog_base_style);
            View view = View.inflate(context, R.layout.dialog_update, null);
            TextView title = (TextView) view.findViewById(R.id.tv_title);
            TextView content = (TextView) view.findViewById(R.id.tv_content);
            TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
            TextView update = (TextView) view.findViewById(R.id.tv_update);
            title.setText("有新版本更新啦！");
            // updateText from actions.getUpdateInfo() is rendered as HTML; a null UpdateInfo
            // throws here and the outer catch silently aborts.
            content.setText(Html.fromHtml(updateInfo.updateText));
            cancel.setText(updateInfo.isForce ? "" : "");
            // For a forced update, cancel ends the whole process with System.exit(0) after
            // dismissing; for an optional update it only closes the dialog.
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateDialog.dismiss();
                    try {
                        if (updateInfo.isForce) {//强制更新
                            System.exit(0);
                        }
                    } catch (Exception e) {
                    }
                }
            });
            update.setText("");
            // actions.onConfirm() runs before the dialog is dismissed.
            update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actions.onConfirm();
                    updateDialog.dismiss();
                }
            });

            Window dialogWindow = updateDialog.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display d = windowManager.getDefaultDisplay();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = (int) (d.getWidth() * 0.8);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);

            updateDialog.setContentView(view);
            updateDialog.setCanceledOnTouchOutside(false);
            // Back and outside touches are ignored, so the user must pick one of the two buttons.
            updateDialog.setCancelable(false);
            updateDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Reuses dialog_update to show msg, centred, in place of the update notes. It does not check
     * whether another update dialog is showing, and it replaces forceUpdateDialog each time it
     * gets past getUpdateInfo().
     */
    public static void showForceUpdateDialog(final Context context, DialogActions actions, String msg) {
        try {
            final UpdateInfo updateInfo = actions.getUpdateInfo();
            forceUpdateDialog = new Dialog(context, R.style.dialog_base_style);
            View view = View.inflate(context, R.layout.dialog_update, null);
            TextView title = (TextView) view.findViewById(R.id.tv_title);
            TextView content = (TextView) view.findViewById(R.id.tv_content);
            TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
            TextView update = (TextView) view.findViewById(R.id.tv_update);
            title.setText("");
            content.setText(msg);
            content.setGravity(Gravity.CENTER);
            cancel.setText(updateInfo.isForce ? "" : "");
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    forceUpdateDialog.dismiss();
                    try {
                        if (updateInfo.isForce) {//强制更新
                            System.exit(0);
                        }
                    } catch (Exception e) {
                    }
                }
            });
            update.setText("");
            update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm runs UpdateChecker.checkUpdate again with the context cast to
                    // Activity. A non-Activity context throws ClassCastException, which the inner
                    // catch swallows, so the dialog simply closes.
                    forceUpdateDialog.dismiss();
                    try {
                        UpdateChecker.checkUpdate((Activity) context, false);
                    } catch (Exception e) {
                    }

                }
            });


            Window dialogWindow = forceUpdateDialog.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display d = windowManager.getDefaultDisplay();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = (int) (d.getWidth() * 0.8);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);

            forceUpdateDialog.setCanceledOnTouchOutside(false);
            forceUpdateDialog.setCancelable(false);
            forceUpdateDialog.setContentView(view);
            forceUpdateDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * @param context 上下文
     */
    public static void showSwitchDialog(final Context context) {
        // Replaces the static switchDialog, and both buttons read that field when tapped. The
        // contact button calls ThirdPartyServices.contactCustomer before dismissing; the other
        // button only dismisses.
        switchDialog = new Dialog(context, R.style.dialog_base_style);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_switch, null);
        TextView knowTv = (TextView) view.findViewById(R.id.tv_know);// 知道了
        TextView customerTv = (TextView) view.findViewById(R.id.tv_contact_customer);// 联系客服

        knowTv.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onViewClick(View v) {
                switchDialog.dismiss();
            }
        });

        customerTv.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onViewClick(View v) {
                ThirdPartyServices.contactCustomer(v.getContext());
                switchDialog.dismiss();
            }
        });

        Window dialogWindow = switchDialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context
                .WINDOW_SERVICE);
        Display d = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (d.getWidth() * 0.80);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        switchDialog.setContentView(view);
        switchDialog.setCanceledOnTouchOutside(false);
        switchDialog.show();
    }


    /**
     * The single live upload-progress dialog. createImageUploadDialog replaces it and
     * dismissUploadDialog clears it.
     */
    private static Dialog uploadDialog = null;

    /**
     * Returns an unshown, centred dialog 80% wide that closes on an outside touch. Unlike the
     * image upload dialog, it is not tracked in uploadDialog.
     */
    public static Dialog createUploadVideoDialog(Context context) {
        Dialog dialog = new Dialog(context, R.style.dialog_base_style);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_upload_video, null);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (d.getWidth() * 0.8);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * Views of the current upload dialog, kept so updateUploadProgress can reach them through
     * static fields. Each createImageUploadDialog call overwrites them.
     */
    private static TasksCompletedView progressView;
    private static TextView progressText;

    /**
     * 图片上传进度提示
     *
     * @param context  上下文
     * @param text     显示文本
     * @param progress 进度
     * @return 提示框
     */
    public static Dialog createImageUploadDialog(Context context, String text, int progress) {
        // Closing any earlier upload dialog first keeps uploadDialog, progressView and
        // progressText pointing at the same, newest dialog.
        dismissUploadDialog();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_image_upload, null);
        progressView = (TasksCompletedView) view.findViewById(R.id.progressBar);
        progressView.setProgress(progress);
        progressText = (TextView) view.findViewById(R.id.tv_dialog_progress_content);
        String showContent = "";
        // A non-empty text gets an ellipsis appended, e.g. "Uploading" becomes "Uploading...".
        if (!TextUtils.isEmpty(text)) {
            showContent = text + "...";
        } else {
            showContent = "" + "...";
        }
        progressText.setText(showContent);

        // Uses its own upload_image_dialog style and sets no window size. Back cancels it but
        // outside touches do not. The caller must call show().
        uploadDialog = new Dialog(context, R.style.upload_image_dialog);
        uploadDialog.setContentView(view);
        uploadDialog.setCancelable(true);
        uploadDialog.setCanceledOnTouchOutside(false);
        return uploadDialog;
    }

    /**
     * 更新进度
     *
     * @param progress 当前进度
     * @param total    显示的进度数值
     */
    public static void updateUploadProgress(int progress, int total) {
        // Updates only while the dialog is showing, so calls made before show() or after dismissal
        // do nothing. progress drives the ring, and the label becomes just the number total, e.g.
        // total 45 shows "45" in place of the ellipsis text.
        try {
            if (uploadDialog != null && uploadDialog.isShowing()) {
                if (progressView != null) {
                    progressView.setProgress(progress);
                }

                if (progressText != null) {
                    progressText.setText("" + total + "");
                }
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    /**
     * Nulling the field after dismissing makes a second call do nothing.
     */
    private static void dismissUploadDialog() {
        if (uploadDialog != null) {
            uploadDialog.dismiss();
            uploadDialog = null;
        }
    }


    /**
     * Returns an unshown bottom sheet, full width and 60% of the display height, that closes on an
     * outside touch.
     */
    public static Dialog createModifyPictureDialog(Context context) {
        Dialog dialog = new Dialog(context, R.style.dialog_base_style);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_modify_user_picture, null);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialogstyle);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = (int) (d.getHeight() * 0.6);
        dialogWindow.setAttributes(lp);

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * 删除话题提示
     */
    public static void showDeleteTopicDialog(Context context, final DeleteCallback callback) {
        // Sets no window size, so the theme decides size and position. Back and outside touches
        // are ignored. Confirm dismisses before calling onDelete.
        final Dialog deleteDialog = new Dialog(context, R.style.dialog_base_style);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_delete_topic, null);
        dialogView.findViewById(R.id.tv_sure).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onViewClick(View v) {
                deleteDialog.dismiss();
                if (callback != null) {
                    callback.onDelete();
                }
            }
        });
        dialogView.findViewById(R.id.tv_cancel).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onViewClick(View v) {
                deleteDialog.dismiss();
            }
        });

        deleteDialog.setContentView(dialogView);
        deleteDialog.setCanceledOnTouchOutside(false);
        deleteDialog.setCancelable(false);
        deleteDialog.show();
    }


    /**
     * Shows the check-in calendar for continuity, the count of consecutive check-ins, and then
     * sends the sign-in request. It shows nothing if continuity is empty or not an integer, or if
     * the cached app-start config has fewer than seven sign_count entries.
     */
    public static void showSignInDialog(Context context, String continuity) {
        if (TextUtils.isEmpty(continuity)) {
            return;
        }
        int days = 0;//连续签到
        try {
            // Integer.valueOf throws NumberFormatException for text such as "3a", and the method
            // then returns.
            days = Integer.valueOf(continuity);
        } catch (Exception e) {
            return;
        }
        // The app-start cache is loaded before AppGlobals.appStart is read below.
        SystemConfig.loadAppStartCache(context);
        if (AppGlobals.appStart == null || AppGlobals.appStart.sign_count == null
                || AppGlobals.appStart.sign_count.size() < 7) { //签到奖励不到7天
            return;
        }
        List<String> signCount = AppGlobals.appStart.sign_count;

        final Dialog dialog = new Dialog(context, R.style.dialog_base_style);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_sign_in, null);
        TextView dayText = (TextView) view.findViewById(R.id.tv_day);//签到天数
        TextView earnCoinText = (TextView) view.findViewById(R.id.tv_earn_coin);//获得娃娃币
        LinearLayout daysLayout = (LinearLayout) view.findViewById(R.id.ll_days);//日历布局
        ImageView closeImage = (ImageView) view.findViewById(R.id.iv_close);//关闭按钮

        LinearLayout layout = null;
        LinearLayout.LayoutParams layoutParams = null;
        // Lays out seven day cells in two rows. Indexes 0–2 go in the first row; a new row starts
        // at i == 3, with a 2 dp top margin, for indexes 3–6. Each cell except the first in its
        // row gets a 10 dp left margin.
        for (int i = 0; i < 7; i++) { //签到日期
            if (i == 0 || i == 3) { //第一行为前三天，第二行为后四天
                layout = new LinearLayout(context);//日历单日父布局
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                if (i == 3) {
                    layoutParams.setMargins(0, ScreenUtils.dp2px(context, 2), 0, 0);
                }
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layout.setClipChildren(false);
                daysLayout.addView(layout, layoutParams);
            }
            SignSingleDayView signSingleDayView = new SignSingleDayView(context);//日历单日布局
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            if (i != 0 && i != 3) {
                layoutParams.setMargins(ScreenUtils.dp2px(context, 10), 0, 0, 0);
            }
            // Cell i shows day i + 1 and the reward sign_count[i].
            signSingleDayView.setDayInfo(i + 1, signCount.get(i));
            // Cells up to and including index days are marked signed, so continuity "2" marks days
            // 1–3 signed and days 4–7 unsigned.
            if (i <= days) {
                signSingleDayView.showSigned();
            } else {
                signSingleDayView.showUnsigned();
            }
            layout.addView(signSingleDayView, layoutParams);
        }

        closeImage.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onViewClick(View v) {
                dialog.dismiss();
            }
        });

        // The headline day and the reward both treat days as a zero-based index: continuity "2"
        // shows day 3 and sign_count[2]. If days is 7 or more, get throws and the catch leaves the
        // reward text as laid out.
        dayText.setText(String.valueOf(days + 1));
        try {
            earnCoinText.setText(Html.fromHtml("<font color='#8F9BA4'>获得</font>" +
                    "<font color='#FFC31A'>" + signCount.get(days) +
                    "</font><font color='#8F9BA4'>娃娃币</font>"));
        } catch (Exception e) {
        }
        // Sizing, showing and the sign-in request share one try block, so if showing the dialog
        // throws, CommunityApi.signIn is never called.
        try {
            Window dialogWindow = dialog.getWindow();
            // The window fills the display, and a 48 dp top padding on the decor view pushes the
            // card down below that band.
            dialogWindow.getDecorView().setPadding(0, ScreenUtils.dp2px(context, 48), 0, 0);
            WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams p = dialogWindow.getAttributes();
            Display d = m.getDefaultDisplay();
            p.width = d.getWidth();
            p.height = d.getHeight();
            dialogWindow.setAttributes(p);

            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();

            //网络请求
            CommunityApi.signIn(context);
        } catch (Exception e) {
        }
    }

    /**
     * 抢红包已中奖dialog
     */
    public static Dialog createRedEnvelopeGrabHaveDialog(final Context context, String num, String info, final
    String sourceId) {
        // Returns an unshown dialog announcing a red-envelope win, with num and info filling its
        // two text fields. The go button dismisses and opens MainTabActivity with
        // FLAG_ACTIVITY_CLEAR_TOP. An existing MainTabActivity in the task then comes to the top,
        // and the activities above it are finished.
        final Dialog dialog = new Dialog(context, R.style.dialog_base_style);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_red_envelope_grab_have, null);
        view.findViewById(R.id.iv_close).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onViewClick(View v) {
                try {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e1) {
                }
            }
        });
        view.findViewById(R.id.btn_go_grab_doll).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onViewClick(View v) {
                try {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e1) {
                }
                Intent intent = new Intent(v.getContext(), MainTabActivity.class);
                intent.putExtra("index", SystemConfig.getTabIndex("", ""));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                v.getContext().startActivity(intent);
            }
        });
        TextView tv_num = (TextView) view.findViewById(R.id.tv_num);
        TextView tv_money = (TextView) view.findViewById(R.id.tv_money);
        tv_num.setText("" + num + "");
        tv_money.setText("" + info + "");

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (d.getWidth() * 0.86);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * 抢红包未中奖dialog
     */
    public static Dialog createRedEnvelopeGrabNoDialog(final Context context) {
        // Both the close and know buttons only dismiss. Each dismissal is guarded by isShowing and
        // wrapped in try, so a tap on a closed dialog does nothing.
        final Dialog dialog = new Dialog(context, R.style.dialog_base_style);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_red_envelope_grab_no, null);
        view.findViewById(R.id.iv_close).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onViewClick(View v) {
                try {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e1) {
                }
            }
        });
        view.findViewById(R.id.btn_know).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onViewClick(View v) {
                try {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e1) {
                }
            }
        });

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (d.getWidth() * 0.86);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * 红包排行榜
     */
    public static Dialog createRedPacketRankDialog(final Context context) {
        // Tapping anywhere on rl_redpacket_ranking closes the dialog, and so does touching outside
        // it.
        final Dialog dialog = new Dialog(context, R.style.dialog_base_style);
        View view = View.inflate(context, R.layout.dialog_redpacket_rankinglist, null);
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.rl_redpacket_ranking);
        relativeLayout.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onViewClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Height follows width plus a fixed 50 dp. On a 1080 px display the width is 820 (820.8
        // truncated), and the height is 1248 (820 × 1.5224 truncated) plus dp2px(50).
        lp.width = (int) (d.getWidth() * 0.76);
        lp.height = (int) (lp.width * 1.5224f) + ScreenUtils.dp2px(context, 50);
        dialogWindow.setAttributes(lp);

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * 娃娃币不足dialog
     */
    public static Dialog createRedEnvelopeLowMoneyDialog(final Context context, String doll_coin, String unit) {
        // Returns an unshown dialog stating the minimum red-envelope amount, built from doll_coin
        // followed by unit; its one button only dismisses.
        final Dialog dialog = new Dialog(context, R.style.dialog_base_style);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_send_red_envelope_money, null);
        view.findViewById(R.id.btn_know).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onViewClick(View v) {
                try {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e1) {
                }
            }
        });

        TextView textView = (TextView) view.findViewById(R.id.tv_toast);
        textView.setText("红包内娃娃币数额不得少于" + doll_coin + "" + unit + "");

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (d.getWidth() * 0.86);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * 娃娃币不足
     */
    public static Dialog createDollCoinDeficiencyDialog(final Context context, final Activity activity) {
        // Resend only dismisses. Pay opens RechargeDialogs.showRechargeDialog, but only if the
        // dialog was still showing when tapped; both buttons then call ApiClient.noOp.
        final Dialog dialog = new Dialog(context, R.style.dialog_base_style);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_doll_coin_deficiency, null);
        view.findViewById(R.id.tv_resend).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onViewClick(View v) {
                try {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    ApiClient.noOp(v.getContext(), "", "", "");
                } catch (Exception e1) {
                }
            }
        });
        view.findViewById(R.id.tv_pay).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onViewClick(View v) {
                try {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        RechargeDialogs.showRechargeDialog(context, activity);
                    }
                    ApiClient.noOp(v.getContext(), "", "", "");
                } catch (Exception e1) {
                }
            }
        });

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (d.getWidth() * 0.86);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * 抢红包VIP专享规则dialog
     */
    public static Dialog createRedEnvelopeVipRuleDialog(final Context context) {
        // Returns an unshown, centred rules dialog, 80% wide, with no handlers; it closes on an
        // outside touch.
        final Dialog dialog = new Dialog(context, R.style.dialog_base_style);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_red_envelope_vip_rule, null);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (d.getWidth() * 0.8);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }


    /**
     * 每日任务列表
     */
    public static Dialog createDailyTaskDialog(final Context context) {
        // DailyTaskLayout is handed the dialog instance through setDialog. The window is full
        // width and 80% of the display height, with dialogWindowAnim transitions.
        final Dialog dialog = new Dialog(context, R.style.dialog_base_style);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_daily_task, null);
        DailyTaskLayout layout = (DailyTaskLayout) view.findViewById(R.id.daily_task_layout);
        layout.setDialog(dialog);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = (int) (d.getHeight() * 0.8);
        dialogWindow.setAttributes(lp);

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * 开宝箱奖励dialog
     */
    public static void showWinRewardDialog(final Context context, String coinDesc, int coinType, String coinImg) {
        // Runs a two-stage reward box. At first the box is closed, the next button shakes and
        // there is no close button. The first tap opens the box, starts the light effects and
        // replaces next's listener. The second tap goes to MainTabActivity when coinType is 1,
        // otherwise to MyDollActivity. Back and outside touches are ignored.
        final Dialog dialog = new Dialog(context, R.style.dialog_base_style);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_win_reward, null);
        final TextView title_text = (TextView) view.findViewById(R.id.tv_title);//标题
        final ImageView boxDoll_icon = (ImageView) view.findViewById(R.id.iv_box_doll);//娃娃图片
        RelativeLayout boxOpen_layout = (RelativeLayout) view.findViewById(R.id.rl_box_open);//宝箱打开后的背景
        ImageView boxClose_icon = (ImageView) view.findViewById(R.id.iv_box_close);//宝箱背景
        final ImageView boxGold_icon = (ImageView) view.findViewById(R.id.iv_box_gold);
        final TextView next_text = (TextView) view.findViewById(R.id.tv_next);//下一步
        final ImageView sunshine_icon = (ImageView) view.findViewById(R.id.iv_sunshine);//光芒
        final ImageView ribbon_icon = (ImageView) view.findViewById(R.id.iv_ribbon);//丝带
        ImageView star_icon = (ImageView) view.findViewById(R.id.iv_star);//星星
        final ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        next_text.setText("");
        title_text.setText("红包发送成功，开启您的宝箱吧");
        iv_close.setVisibility(View.GONE);
        // The doll image is loaded only when coinImg is non-empty; otherwise iv_box_doll keeps its
        // layout image.
        if (!TextUtils.isEmpty(coinImg)) {
            ViewUtils.loadImage(coinImg, boxDoll_icon, R.drawable.iv_doll_default);
        }

        // The returned animator is kept so the first tap can end the endless shake.
        final ObjectAnimator animator = startShakeAnimation(next_text);//开始下一步抖动
        boxClose_icon.setVisibility(View.VISIBLE);
        boxOpen_layout.setVisibility(View.INVISIBLE);
        next_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button appears, and gets its handler, only after the box has been
                // opened.
                iv_close.setVisibility(View.VISIBLE);
                iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        ApiClient.noOp(v.getContext(), "", "", "");
                    }
                });
                // end() jumps the animator to its last keyframe, rotation 0, so the button is left
                // upright.
                animator.end();// 结束抖动效果
                next_text.clearAnimation();

                final Animation fadeAnimation = AnimationUtils.loadAnimation(context, R.anim.sunshine_anim);//光芒渐隐渐显
                final Animation rotationAnimation = AnimationUtils.loadAnimation(context, R.anim.rotation_anim);// 光芒旋转
                final Animation starAnimation = AnimationUtils.loadAnimation(context, R.anim.star_show_anim);//星星渐隐渐显
                // 设置出现的时候由快变慢
                DecelerateInterpolator decelerate = new DecelerateInterpolator();
                // 设置动画匀速旋转
                final LinearInterpolator lin = new LinearInterpolator();
                fadeAnimation.setInterpolator(decelerate);
                // Sunshine and ribbon share one fade Animation. When it ends, only the sunshine
                // switches to an endless linear rotation; the ribbon gets no further animation.
                sunshine_icon.setAnimation(fadeAnimation);
                ribbon_icon.setAnimation(fadeAnimation);
                star_icon.setAnimation(starAnimation);
                fadeAnimation.start();
                starAnimation.start();
                fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        sunshine_icon.clearAnimation();
                        rotationAnimation.setInterpolator(lin);
                        sunshine_icon.setAnimation(rotationAnimation);
                        rotationAnimation.start();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                // coinType 1 shows the gold image and hides the doll and the rays. Any other value
                // shows the doll rising with box_doll_raise, and setFillAfter keeps it at the
                // raised position.
                if (coinType == 1) {
                    next_text.setText("");
                    boxGold_icon.setVisibility(View.VISIBLE);
                    boxDoll_icon.setVisibility(View.INVISIBLE);
                    sunshine_icon.setVisibility(View.INVISIBLE);//隐藏光芒
                } else {
                    next_text.setText("");
                    boxGold_icon.setVisibility(View.INVISIBLE);
                    boxDoll_icon.setVisibility(View.VISIBLE);
                    sunshine_icon.setVisibility(View.VISIBLE);//显示光芒
                    final Animation raiseAnimation = AnimationUtils.loadAnimation(context, R.anim.box_doll_raise);//升起
                    raiseAnimation.setFillAfter(true);
                    boxDoll_icon.setAnimation(raiseAnimation);
                    raiseAnimation.start();
                }
                // Once the box is open, coinDesc is rendered as HTML in the title.
                title_text.setText(Html.fromHtml(coinDesc));

                boxClose_icon.setVisibility(View.INVISIBLE);
                boxOpen_layout.setVisibility(View.VISIBLE);
                // Replacing the listener makes the second tap navigate instead of running the
                // opening sequence again.
                next_text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (coinType == 1) {
                            Intent intent = new Intent(v.getContext(), MainTabActivity.class);
                            intent.putExtra("index", SystemConfig.getTabIndex("", ""));
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            v.getContext().startActivity(intent);
                            ApiClient.noOp(v.getContext(), "", "", "");
                        } else {
                            v.getContext().startActivity(new Intent(v.getContext(), MyDollActivity.class));//打开我的娃娃
                        }
                        dialog.dismiss();
                    }
                });
                ApiClient.noOp(v.getContext(), "", "", "");
            }
        });
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        Display d = windowManager.getDefaultDisplay();
        lp.width = d.getWidth();
        lp.height = d.getHeight();
        dialogWindow.setAttributes(lp);

        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 抖动效果
     */
    public static ObjectAnimator startShakeAnimation(View view) {
        // Any view Animation is cleared first, so the rotation animator does not run on top of it.
        if (view != null) {
            view.clearAnimation();
        }
        // In each 1000 ms cycle the view rotates to -3° at 100 ms, +3° at 400 ms, -3° at 700 ms
        // and back to 0° at 1000 ms.
        PropertyValuesHolder pvhRotate = PropertyValuesHolder.ofKeyframe("rotation",
                Keyframe.ofFloat(0f, 0),//初始状态
                Keyframe.ofFloat(.1f, -3),//角度
                Keyframe.ofFloat(.4f, 3),//角度
                Keyframe.ofFloat(.7f, -3),//角度
                Keyframe.ofFloat(1f, 0));//角度恢复初始状态
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, pvhRotate).
                setDuration(1000);
        // A repeat count of -1 is ValueAnimator.INFINITE, so the shake runs until the returned
        // animator is ended or cancelled.
        objectAnimator.setRepeatCount(-1);
        objectAnimator.start();
        return objectAnimator;
    }

    /**
     * Returns false without showing when the update dialog or another newbie guide is showing, or
     * when the top activity is SystemFixActivity. Otherwise it dismisses the pop window, shows the
     * guide and returns true, so the caller knows whether the guide appeared.
     */
    public static boolean showNewbieGuide(final Context context, final GuideCallback guideCallback) {
        if (updateDialog != null && updateDialog.isShowing()) {
            return false;
        }

        if (newbieDialog != null && newbieDialog.isShowing()) {
            return false;
        }

        if (ApplicationEntrance.getInstance().getTopActivity() instanceof SystemFixActivity) {
            return false;
        }

        dismissPopWindowDialog();
        newbieDialog = new Dialog(context, R.style.dialog_base_style);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_newbie_guide, null);
        ImageView sabiImage = (ImageView) view.findViewById(R.id.iv_sabi);
        LinearLayout contentLayout = (LinearLayout) view.findViewById(R.id.ll_content);
        TextView goText = (TextView) view.findViewById(R.id.tv_go);
        ImageView closeImage = (ImageView) view.findViewById(R.id.iv_close);

        // Vertical offsets come from the drawables' intrinsic heights. The content block starts at
        // half the radiance height, and the sabi image sits (radiance − sabi) / 2 from the top.
        // With radiance 400 px and sabi 200 px these are 200 and 100, which puts the sabi's centre
        // at 200, level with where the content starts.
        Drawable drawable = context.getResources().getDrawable(R.drawable.iv_guide_radiance);
        int radianceHeight = drawable.getIntrinsicHeight();
        drawable = context.getResources().getDrawable(R.drawable.iv_guide_sabi);
        int sabiHeight = drawable.getIntrinsicHeight();
        RelativeLayout.LayoutParams adjustParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        adjustParams.setMargins(0, radianceHeight / 2, 0, 0);
        contentLayout.setLayoutParams(adjustParams);
        adjustParams = (RelativeLayout.LayoutParams) sabiImage.getLayoutParams();
        adjustParams.setMargins(0, (radianceHeight - sabiHeight) / 2, 0, 0);
        sabiImage.setLayoutParams(adjustParams);

        // Go dismisses and then calls onGuide; the close image only dismisses. Both read the
        // static newbieDialog when tapped.
        goText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newbieDialog.dismiss();
                if (guideCallback != null) {
                    guideCallback.onGuide();
                }
            }
        });

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newbieDialog.dismiss();
            }
        });

        newbieDialog.setContentView(view);
        // Back and outside touches are ignored, so the guide closes only through go or close.
        newbieDialog.setCancelable(false);
        newbieDialog.setCanceledOnTouchOutside(false);
        newbieDialog.show();
        return true;
    }

    /**
     * Returns an unshown, full-width bottom sheet. Its ExceptionalLayout receives the activity,
     * the dialog, content and anchor through setRequestInfo.
     */
    public static Dialog createExceptionalDialog(Activity activity, Context context,
                                                 String content, String anchor) {
        final Dialog dialog = new Dialog(context, R.style.dialog_base_style);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_exceptional, null);
        ExceptionalLayout layout = (ExceptionalLayout) view.findViewById(R.id.exceptional_layout);
        layout.setRequestInfo(activity, dialog, content, anchor);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setWindowAnimations(R.style.dialogstyle);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * 等级说明
     */
    public static Dialog createTipGradeDialog(final Context context) {
        // Returns an unshown, full-width, centred dialog. Know only closes it; the grade text
        // opens MyDollCoinActivity and then closes it.
        final Dialog dialog = new Dialog(context, R.style.dialog_base_style);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_tip_grade, null);

        TextView tv_know = (TextView) view.findViewById(R.id.tv_know);
        final TextView tv_tip_grade = (TextView) view.findViewById(R.id.tv_tip_grade);//等级说明
        tv_know.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onViewClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        tv_tip_grade.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onViewClick(View v) {
                v.getContext().startActivity(new Intent(v.getContext(), MyDollCoinActivity.class));
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * 娃娃币不足提示
     */
    public static Dialog createLackCoinDialog(final Context context, String content) {
        // Returns an unshown, full-width, centred dialog. Cancel closes it; pay opens
        // MyDollCoinActivity and then closes it.
        final Dialog dialog = new Dialog(context, R.style.dialog_base_style);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_lack_coin, null);

        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        TextView tv_pay = (TextView) view.findViewById(R.id.tv_pay);//去充值
        TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
        tv_cancle.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onViewClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        tv_pay.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onViewClick(View v) {
                v.getContext().startActivity(new Intent(v.getContext(), MyDollCoinActivity.class));
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        // Removes the word color from content, splits the text at the computed index and wraps the
        // rest in a #FF4747 font tag after the prefix. If the substring bounds are invalid, the
        // exception is swallowed and tv_content keeps its layout text.
        try {
            String plainContent = content.replace("color", "");
            int index = plainContent.indexOf("");
            String prefix = plainContent.substring(0, index);
            String highlighted = plainContent.substring(index + 1, plainContent.trim().length());
            tv_content.setText(Html.fromHtml(prefix + "<font color='#FF4747'>" + highlighted + "</font>"));
        } catch (Exception e) {
        }

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    /**
     * 展示发送成功dialog
     */
    public static void showSendSuccessDialog(final Context context, String affiliated_content,
                                             SuccessCallback callback) {
        // Shows affiliated_content as HTML. The only button dismisses and then calls
        // callback.onSuccess(); back and outside touches are ignored.
        final Dialog dialog = new Dialog(context, R.style.dialog_base_style);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_send_success, null);
        TextView content_tv = (TextView) view.findViewById(R.id.tv_dialog_content);
        content_tv.setText(Html.fromHtml(affiliated_content));
        view.findViewById(R.id.tv_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (d.getWidth() * 0.8);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * One tab is built per entry. The rank fields below are static paging state shared by the rank
     * dialog, and each showRankListDialog call resets them.
     */
    private static final String[] rankTabs = new String[]{"", "", ""};
    private static int rankPage = 1;
    private static String rankType = "";
    /**
     * rankLoading blocks overlapping requests; rankHasMore stops load-more once a page comes back
     * empty.
     */
    private static boolean rankLoading = false;
    private static boolean rankHasMore = true;

    /**
     * Shows the top three in a header and pages through the rest of the rank list. A tab tap
     * reloads page 1 for that tab's rankType, and load-more requests rankPage. The first tab is
     * clicked in code before show(), so page 1 starts loading at once.
     */
    public static void showRankListDialog(final Context context) {
        rankPage = 1;
        rankType = "";
        rankLoading = false;
        rankHasMore = true;

        final Dialog dialog = new Dialog(context, R.style.dialog_base_style);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_grab_home_rank_list, null);
        LinearLayout tabLayout = (LinearLayout) view.findViewById(R.id.ll_tabs);//tab容器
        ListView listView = (ListView) view.findViewById(R.id.list_view);
        TextView closeText = (TextView) view.findViewById(R.id.tv_close);//关闭按钮

        final View headView = View.inflate(context, R.layout.view_rank_head_view, null);
        final CircleImageView secondHeadView = (CircleImageView) headView.findViewById(R.id.civ_head_second);
        final TextView secondNameText = (TextView) headView.findViewById(R.id.tv_second_name);//名字
        final TextView secondCoinText = (TextView) headView.findViewById(R.id.tv_second_num);//数额
        final LinearLayout secondLayout = (LinearLayout) headView.findViewById(R.id.ll_second);
        final ImageView secondLevelImage = (ImageView) headView.findViewById(R.id.iv_second_user_level);

        final CircleImageView firstHeadView = (CircleImageView) headView.findViewById(R.id.civ_head_first);
        final TextView firstNameText = (TextView) headView.findViewById(R.id.tv_first_name);
        final TextView firstCoinText = (TextView) headView.findViewById(R.id.tv_first_num);
        final LinearLayout firstLayout = (LinearLayout) headView.findViewById(R.id.ll_first);
        final ImageView firstLevelImage = (ImageView) headView.findViewById(R.id.iv_first_user_level);

        final CircleImageView thirdHeadView = (CircleImageView) headView.findViewById(R.id.civ_head_third);
        final TextView thirdNameText = (TextView) headView.findViewById(R.id.tv_third_name);
        final TextView thirdCoinText = (TextView) headView.findViewById(R.id.tv_third_num);
        final LinearLayout thirdLayout = (LinearLayout) headView.findViewById(R.id.ll_third);
        final ImageView thirdLevelImage = (ImageView) headView.findViewById(R.id.iv_third_user_level);

        final RankListAdapter adapter = new RankListAdapter();
        listView.setAdapter(adapter);
        // The podium is a ListView header view, so the list rows start below it.
        listView.addHeaderView(headView);

        // dataList is shared by both request paths and the adapter. After a first page is
        // processed, it holds only the entries below the top three.
        final List<RankListItemEntity> dataList = new ArrayList<>();
        final List<View> tabViews = new ArrayList<>();
        for (int i = 0; i < rankTabs.length; i++) {
            View tabView = View.inflate(context, R.layout.view_tab, null);
            TextView titleTextView = (TextView) tabView.findViewById(R.id.tv_title);
            final ImageView indicatorImage = (ImageView) tabView.findViewById(R.id.image_view);
            // Width 0 with weight 1 splits the tab row evenly, e.g. three tabs take a third each.
            LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleTextView.setText(rankTabs[i]);
            if (i == 0) {
                indicatorImage.setVisibility(View.VISIBLE);
            } else {
                indicatorImage.setVisibility(View.GONE);
            }
            tabParams.weight = 1;
            titleTextView.setGravity(Gravity.CENTER);
            tabView.setLayoutParams(tabParams);
            tabLayout.addView(tabView);
            tabViews.add(tabView);
            final int tabIndex = i;
            tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tab's selected look changes at once, even when a request is in flight
                    // and the reload below is skipped.
                    for (int j = 0; j < tabViews.size(); j++) {//处理菜单tab显示状态
                        if (tabIndex == j) { //当前tab要选中对应
                            tabViews.get(j).findViewById(R.id.image_view).setVisibility(View.VISIBLE);
                            TextView tv = (TextView) tabViews.get(j).findViewById(R.id.tv_title);
                            tv.setTextColor(Color.parseColor("#3A3C3E"));
                        } else {
                            tabViews.get(j).findViewById(R.id.image_view).setVisibility(View.GONE);
                            TextView tv = (TextView) tabViews.get(j).findViewById(R.id.tv_title);
                            tv.setTextColor(Color.parseColor("#8F9BA4"));
                        }
                    }

                    switch (tabIndex) {//请求分类数据
                        case 0:
                            rankType = "";
                            break;
                        case 1:
                            rankType = "";
                            break;
                        case 2:
                            rankType = "";
                            break;
                        default:
                            break;
                    }
                    // A tab tap during loading changes rankType without a request, so the next
                    // load-more uses the new type with the current rankPage.
                    if (!rankLoading) {   //切换tab时从第一页加载
                        rankPage = 1;
                        rankLoading = true;
                        GrabDollApi.getGrabRankList(context, rankType,
                                String.valueOf(rankPage), "", new ApiCallback<RankListEntity>() {
                                    @Override
                                    public void onSuccess(Context context, RankListEntity entity) {
                                        // A first page replaces the list, and rankPage moves on to
                                        // 2 whether or not items came back. An empty page leaves
                                        // rankHasMore unchanged.
                                        dataList.clear();
                                        rankPage += 1;

                                        if (entity != null && entity.list != null
                                                && entity.list.size() > 0) {
                                            dataList.addAll(entity.list);
                                            rankHasMore = true;
                                        }

                                    }

                                    @Override
                                    public void onFailure(Context context, String code, String message) {
                                        // A failure empties the list, so the header shows no
                                        // podium entries.
                                        dataList.clear();
                                    }

                                    @Override
                                    public void onFinish(Context context) {
                                        // onFinish builds the podium from whatever onSuccess or
                                        // onFailure left, so it relies on running after them.
                                        rankLoading = false;
                                        RankListItemEntity first = null;
                                        RankListItemEntity second = null;
                                        RankListItemEntity third = null;

                                        // The first three entries are moved out of dataList into
                                        // the podium, so the adapter only gets rank four onward.
                                        // With two entries, the third slot is hidden.
                                        if (dataList.size() >= 1) {
                                            first = dataList.remove(0);
                                        }
                                        if (dataList.size() >= 1) {
                                            second = dataList.remove(0);
                                        }
                                        if (dataList.size() >= 1) {
                                            third = dataList.remove(0);
                                        }

                                        if (first != null) {
                                            firstLayout.setVisibility(View.VISIBLE);
                                            ViewUtils.loadImage(first.portrait, firstHeadView, R.drawable.iv_porirait_default);
                                            firstNameText.setText(first.nickname);
                                            firstCoinText.setText(first.num);
                                            UserInfoHelper.showVipIcon(firstLevelImage.getContext(), firstLevelImage, first.levelName);
                                            firstHeadView.setEnabled(true);
                                            final String uid = first.uid;
                                            firstHeadView.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                }
                                            });
                                        } else {
                                            // An empty slot becomes INVISIBLE, which keeps its
                                            // space so the other slots stay in place, and its
                                            // avatar is disabled.
                                            firstLayout.setVisibility(View.INVISIBLE);
                                            firstHeadView.setImageResource(R.drawable.iv_porirait_default);
                                            firstNameText.setText("");
                                            firstCoinText.setText("");
                                            firstLevelImage.setVisibility(View.GONE);
                                            firstHeadView.setEnabled(false);
                                        }

                                        if (second != null) {
                                            secondLayout.setVisibility(View.VISIBLE);
                                            ViewUtils.loadImage(second.portrait, secondHeadView, R.drawable.iv_porirait_default);
                                            secondNameText.setText(second.nickname);
                                            secondCoinText.setText(second.num);
                                            UserInfoHelper.showVipIcon(secondLevelImage.getContext(), secondLevelImage, second.levelName);
                                            secondHeadView.setEnabled(true);
                                            final String uid = second.uid;
                                            secondHeadView.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                }
                                            });
                                        } else {
                                            secondLayout.setVisibility(View.INVISIBLE);
                                            secondHeadView.setImageResource(R.drawable.iv_porirait_default);
                                            secondNameText.setText("");
                                            secondCoinText.setText("");
                                            secondLevelImage.setVisibility(View.GONE);
                                            secondHeadView.setEnabled(false);
                                        }

                                        if (third != null) {
                                            thirdLayout.setVisibility(View.VISIBLE);
                                            ViewUtils.loadImage(third.portrait, thirdHeadView, R.drawable.iv_porirait_default);
                                            thirdNameText.setText(third.nickname);
                                            thirdCoinText.setText(third.num);
                                            UserInfoHelper.showVipIcon(thirdLevelImage.getContext(), thirdLevelImage, third.levelName);
                                            thirdHeadView.setEnabled(true);
                                            final String uid = third.uid;
                                            thirdHeadView.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                }
                                            });
                                        } else {
                                            thirdLayout.setVisibility(View.INVISIBLE);
                                            thirdHeadView.setImageResource(R.drawable.iv_porirait_default);
                                            thirdNameText.setText("");
                                            thirdCoinText.setText("");
                                            thirdLevelImage.setVisibility(View.GONE);
                                            thirdHeadView.setEnabled(false);
                                        }
                                        adapter.setData(dataList, true);
                                    }
                                });
                    }
                }
            });
        }

        // Load-more runs only when no request is in flight and more pages are expected. A
        // non-empty page is appended and advances rankPage; an empty page sets rankHasMore to
        // false and stops further requests.
        adapter.setOnLoadMoreListener(listView, new RankListAdapter.OnLoadMoreListener() {
            @Override
            public synchronized void onLoadMore() {
                if (!rankLoading && rankHasMore) {
                    rankLoading = true;
                    GrabDollApi.getGrabRankList(context, rankType,
                            String.valueOf(rankPage), "", new ApiCallback<RankListEntity>() {
                                @Override
                                public void onSuccess(Context context, RankListEntity entity) {
                                    if (entity != null && entity.list != null && entity.list.size() > 0) {
                                        rankPage += 1;
                                        dataList.addAll(entity.list);
                                        rankHasMore = true;
                                    } else {
                                        rankHasMore = false;
                                    }
                                }

                                @Override
                                public void onFailure(Context context, String code, String message) {

                                }

                                @Override
                                public void onFinish(Context context) {
                                    rankLoading = false;
                                    adapter.setData(dataList, true);
                                }
                            });
                }
            }
        });
        closeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // callOnClick runs the first tab's handler synchronously, which selects it and starts the
        // page-1 request before the dialog is shown.
        tabViews.get(0).callOnClick();

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Full display width; the height wraps the list.
        lp.width = d.getWidth();
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        // Back and outside touches are ignored, so only the close text closes the dialog.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 系统维修提示
     */
    public static void showSystemFixDialog(final Context context, SystemFixEntity entity,
                                           final RetryCallback retryCallback) {
        // Shows the entity's title and content with one retry image, which dismisses and then
        // calls onRetry; nothing else closes the dialog. A null entity, or any other exception, is
        // logged with Log.i and nothing is shown.
        try {
            final Dialog dialog = new Dialog(context, R.style.dialog_base_style);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_system_fix, null);
            TextView title = (TextView) view.findViewById(R.id.tv_title);
            TextView content = (TextView) view.findViewById(R.id.tv_content);
            ImageView tryAgain = (ImageView) view.findViewById(R.id.iv_try_again);//再试一次
            tryAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (retryCallback != null) {
                        retryCallback.onRetry();
                    }
                }
            });

            ViewUtils.setText(title, entity.title);
            ViewUtils.setText(content, entity.content);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
            Log.i("", e.getMessage());
        }
    }

    /**
     * Shows activitySet as the body when it is non-empty, otherwise the layout's text; only the
     * close icon dismisses the dialog.
     */
    public static void showExpertDialog(final Context context, String activitySet) {
        final Dialog dialog = new Dialog(context, R.style.dialog_base_style);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_expert, null);
        TextView contentTv = (TextView) view.findViewById(R.id.tv_content);

        SystemConfig.loadAppStartCache(context);
        if (!TextUtils.isEmpty(activitySet)) {
            contentTv.setText(activitySet);
        }

        view.findViewById(R.id.dialog_close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 充值平台选择
     */
    public static void showRechargePlatformDialog(final Activity activity, final String is_other_pay_url, final
    String recharge_platform) {
        // Bottom payment picker. The weChatPay and alipayPay buttons start a payment only when
        // is_other_pay_url is non-empty; either way the sheet is then dismissed.
        final Dialog dialog = new Dialog(activity, R.style.dialog_base_style);
        View view = View.inflate(activity, R.layout.dialog_recharge_platform, null);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onViewClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.ll_wechat).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onViewClick(View v) {
                if (is_other_pay_url != null && !is_other_pay_url.isEmpty()) {
                    String channelName = null;
                    // recharge_platform "1" or "2" selects a channel name; any other value passes
                    // a null channel to PayHelper.
                    if (TextUtils.equals("1", recharge_platform)) {
                        channelName = "";
                    } else if (TextUtils.equals("2", recharge_platform)) {
                        channelName = "";
                    }
                    // weChatPay gets the tapped view's context, while alipayPay further down is
                    // given the activity itself.
                    PayHelper.weChatPay(v.getContext(), is_other_pay_url, channelName);
                    ApiClient.noOp(v.getContext(), "", "", "");
                }
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.ll_alipay).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onViewClick(View v) {
                if (is_other_pay_url != null && !is_other_pay_url.isEmpty()) {
                    String channelName = null;
                    if (TextUtils.equals("1", recharge_platform)) {
                        channelName = "";
                    } else if (TextUtils.equals("2", recharge_platform)) {
                        channelName = "";
                    }
                    PayHelper.alipayPay(activity, is_other_pay_url, channelName);
                    ApiClient.noOp(v.getContext(), "", "", "");
                }
                dialog.dismiss();
            }
        });
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display d = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (d.getWidth() * 1.0);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }
}
