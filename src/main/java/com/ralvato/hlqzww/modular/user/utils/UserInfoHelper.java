/*
 * Fills the user page's views from stored preferences and from server calls, builds its option
 * rows, and runs a dialog for switching to another account from a paged list. Most methods first
 * read saved values through UserPrefs or SpUtils and paint the views. They then start asynchronous
 * requests whose callbacks read storage again and repaint the same views. Three static fields hold
 * the account-switch dialog's state: showVestDialog creates the adapter and asks for the first
 * page, and loadVests uses pageIndex and isLoading to page and to drop overlapping requests. The
 * dismiss listener resets the page number and the flag. Picking an entry logs in as it, saves its
 * id and token, and notifies the caller.
 */
package com.ralvato.hlqzww.modular.user.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.udesk.config.UDialogUtils;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.app.AppGlobals;
import com.ralvato.hlqzww.common.util.StringUtils;
import com.ralvato.hlqzww.common.listener.SafeClickListener;
import com.ralvato.hlqzww.common.scheme.SchemeRouter;
import com.ralvato.hlqzww.common.scheme.util.ChannelUtils;
import com.ralvato.hlqzww.common.update.UpdateChecker;
import com.ralvato.hlqzww.common.d.LogUtil;
import com.ralvato.hlqzww.common.d.ScreenUtils;
import com.ralvato.hlqzww.common.d.SpUtils;
import com.ralvato.hlqzww.common.d.ViewUtils;
import com.ralvato.hlqzww.common.web.api.ApiCallback;
import com.ralvato.hlqzww.common.web.api.ApiClient;
import com.ralvato.hlqzww.common.web.api.ApiConfig;
import com.ralvato.hlqzww.common.web.api.ResultCode;
import com.ralvato.hlqzww.common.web.api.SimpleApiCallback;
import com.ralvato.hlqzww.common.widget.circleimage.CircleImageView;
import com.ralvato.hlqzww.common.widget.smartrefresh.SmartRefreshLayout;
import com.ralvato.hlqzww.common.widget.statebutton.StateButton;
import com.ralvato.hlqzww.common.widget.toast.ToastUtils;
import com.ralvato.hlqzww.modular.grabdoll.api.GrabDollApi;
import com.ralvato.hlqzww.modular.grabdoll.bean.InviteCodeEntity;
import com.ralvato.hlqzww.modular.system.startup.SystemApi;
import com.ralvato.hlqzww.modular.system.bean.OptionsConfig;
import com.ralvato.hlqzww.modular.system.util.SystemConfig;
import com.ralvato.hlqzww.modular.system.util.SystemSettings;
import com.ralvato.hlqzww.modular.user.adapter.VestAdapter;
import com.ralvato.hlqzww.modular.user.api.UserApi;
import com.ralvato.hlqzww.modular.user.bean.VestBean;
import com.ralvato.hlqzww.modular.user.ui.BindPhoneNumberActivity;
import com.ralvato.hlqzww.modular.user.ui.ChangeBindPhoneNumberActivity;

import java.util.List;

import org.json.JSONObject;

/**
 * Holds only static methods and static state, so the paging state of the account-switch dialog is
 * shared by every caller in the process.
 */
public class UserInfoHelper {
    /**
     * Adapter of the account-switch dialog that is open now. Each showVestDialog call replaces it,
     * and loadVests skips filling it while it is null.
     */
    private static VestAdapter vestAdapter;
    /**
     * Next page number to request, starting at 1. It goes up only after a non-empty page arrives,
     * and it is set back to 1 on refresh and on dismiss.
     */
    private static int pageIndex = 1;
    /**
     * Set while a page request is running, so pull-to-refresh and load-more cannot start a second
     * request. The request callbacks and the dismiss listener clear it.
     */
    private static boolean isLoading = false;

    /**
     * 获取邀请码
     */
    public static void loadInviteCode(Context context, final TextView tvInviteCode) {
        if (context == null || tvInviteCode == null) {
            return;
        }
        // The request runs asynchronously. A failed or empty response never touches the label, so
        // it keeps whatever text it had before.
        GrabDollApi.getInviteCodes(context, "1", "3", new SimpleApiCallback<InviteCodeEntity>() {
            @Override
            public void onSuccess(Context context, InviteCodeEntity result) {
                // Each level of the result is checked before use. Example: invite code 1234 is
                // shown as "ID: 1234".
                if (result != null && result.extra != null && result.extra.inviteCode != null && !TextUtils.isEmpty(result.extra.inviteCode)) {
                    ViewUtils.setText(tvInviteCode, "ID: " + result.extra.inviteCode, true);
                }
            }
        });
    }


    /**
     * 获取系统消息数量
     */
    public static void loadMessageStatus(Context context, final View ivMsgStatus) {
        if (context == null || ivMsgStatus == null) {
            return;
        }
        // A logged-out user never sees the indicator, and no request is sent.
        if (!UserPrefs.isLoggedIn(context)) {
            ivMsgStatus.setVisibility(View.GONE);
        } else {
            SystemApi.fetchMsgCount(context, new SimpleApiCallback<JSONObject>() {
                @Override
                public void onSuccess(Context context, JSONObject result) {
                    super.onSuccess(context, result);
                    try {
                        // A response without a result object throws here and lands in the catch,
                        // which hides the indicator.
                        JSONObject jsonObject = result.getJSONObject("result");
                        String url = "";
                        String messageCount = "";
                        if (jsonObject.has("url")) {
                            url = jsonObject.getString("url");
                        }
                        // The url is stored only when it is present and non-empty, so a response
                        // without one keeps the url saved earlier.
                        if (!TextUtils.isEmpty(url)) {
                            //系统消息地址
                            SpUtils.putString(context, "sp_message_url", url);
                        }
                        if (jsonObject.has("count")) {
                            messageCount = jsonObject.getString("count");
                        }
                        if (!TextUtils.isEmpty(messageCount)) {
                            // The count arrives as a string. "3" shows the indicator and "0" hides
                            // it. A non-numeric value throws NumberFormatException, which the
                            // catch below handles by also hiding it.
                            int count = Integer.parseInt(messageCount);
                            ivMsgStatus.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                        } else {
                            ivMsgStatus.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        ivMsgStatus.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Context context, String error, String msg) {
                    super.onFailure(context, error, msg);
                    // A network error leaves the indicator as it was, so a short loss of
                    // connection does not clear one shown earlier. Any other error code hides it.
                    if (!TextUtils.equals(ResultCode.NET_ERROR.code, error)) {
                        ivMsgStatus.setVisibility(View.GONE);
                    }
                }
            });
        }
    }


    /**
     * 获取用户基本信息
     */
    public static void loadUserInfo(final Context context, final TextView tvLocalTip, final StateButton sbLogin, final TextView tvName, final TextView tvPrice, final TextView tvGrab, final TextView tvRecharge, final ImageView ivPortrait, final ImageView ivClub, final ImageView ivVipStatus) {
        if (context == null) {
            return;
        }
        // Show the cached balance immediately. The fetchAccountAmount callback overwrites it once
        // the server answers, and an empty cached value leaves the view unchanged.
        String cachedAmount = SpUtils.getString(context, "user_amount", "");
        if (!TextUtils.isEmpty(cachedAmount)) {
            ViewUtils.setText(tvPrice, cachedAmount, true);
        }
        // Fill the views from stored data first so the page is not blank. The refreshUserInfo
        // callback repeats this after the server data has been saved.
        loadLocalUserInfo(context, tvLocalTip, sbLogin, tvName, tvGrab, tvRecharge, ivPortrait, ivClub, ivVipStatus);
        // The callback reads storage again instead of taking data from the response, so the views
        // show whatever refreshUserInfo saved.
        UserApi.refreshUserInfo(context, true, new UserApi.DoneCallback() {
            @Override
            public void onDone(Context context) {
                loadLocalUserInfo(context, tvLocalTip, sbLogin, tvName, tvGrab, tvRecharge, ivPortrait, ivClub, ivVipStatus);
            }
        });
        // The balance here comes from the SpUtils key user_amount. loadLocalUserInfo fills
        // tvRecharge from UserPrefs.getAmount, which is a separate read.
        UserApi.fetchAccountAmount(context, new UserApi.DoneCallback() {
            @Override
            public void onDone(Context context) {
                String cachedAmount = SpUtils.getString(context, "user_amount", "");
                if (!TextUtils.isEmpty(cachedAmount)) {
                    ViewUtils.setText(tvPrice, cachedAmount, true);
                }
            }
        });
    }


    /**
     * 获取用户VIP 信息
     */
    public static void showVipInfo(Context context, RelativeLayout rlTitleBackground, TextView tvName, CircleImageView ivAvatar, ImageView vipLevel, ImageView ivBackground) {
        if (context == null) {
            return;
        }
        // Avatar, name and level are read from storage only, and no request is made. Stored data
        // must be current before this runs if the page needs fresh values.
        String avatar = UserPrefs.getUserPortrait(context);
        String nickName = UserPrefs.getUserName(context);
        String userLevel = UserPrefs.getLevelName(context);
        // An empty avatar or name leaves that view's current content instead of clearing it.
        if (!StringUtils.isEmpty(avatar)) {
            ViewUtils.loadImage(avatar, ivAvatar, R.drawable.iv_porirait_default);
        }
        if (!StringUtils.isEmpty(nickName)) {
            tvName.setText(nickName);
        }
        // An empty level skips all styling, so the backgrounds and the level icon keep their
        // earlier state.
        if (!StringUtils.isEmpty(userLevel)) {
            try {
                // The icon is shown before the switch, so only VIP0 and unknown levels have to
                // hide it. Background tiers: VIP1–2 use low, VIP3–5 use mid, VIP6 uses high. VIP0
                // and every other value, including VIP7 and VIP8, get the default tier.
                ViewUtils.setVisible(vipLevel, true);
                switch (userLevel) {
                    case "VIP0":
                        ViewUtils.setVisible(vipLevel, false);
                        rlTitleBackground.setBackground(context.getResources().getDrawable(R.drawable.iv_vip_club_title_default_bg));
                        ivBackground.setImageDrawable(context.getResources().getDrawable(R.drawable.iv_vip_club_userinfo_default_bg));
                        break;
                    case "VIP1":
                        rlTitleBackground.setBackground(context.getResources().getDrawable(R.drawable.iv_vip_club_title_low_bg));
                        vipLevel.setImageDrawable(context.getResources().getDrawable(R.drawable.iv_vip_club_one));
                        ivBackground.setImageDrawable(context.getResources().getDrawable(R.drawable.iv_vip_club_userinfo_low_bg));
                        break;
                    case "VIP2":
                        rlTitleBackground.setBackground(context.getResources().getDrawable(R.drawable.iv_vip_club_title_low_bg));
                        vipLevel.setImageDrawable(context.getResources().getDrawable(R.drawable.iv_vip_club_two));
                        ivBackground.setImageDrawable(context.getResources().getDrawable(R.drawable.iv_vip_club_userinfo_low_bg));
                        break;
                    case "VIP3":
                        rlTitleBackground.setBackground(context.getResources().getDrawable(R.drawable.iv_vip_club_title_mid_bg));
                        vipLevel.setImageDrawable(context.getResources().getDrawable(R.drawable.iv_vip_club_three));
                        ivBackground.setImageDrawable(context.getResources().getDrawable(R.drawable.iv_vip_club_userinfo_mid_bg));
                        break;
                    case "VIP4":
                        rlTitleBackground.setBackground(context.getResources().getDrawable(R.drawable.iv_vip_club_title_mid_bg));
                        vipLevel.setImageDrawable(context.getResources().getDrawable(R.drawable.iv_vip_club_four));
                        ivBackground.setImageDrawable(context.getResources().getDrawable(R.drawable.iv_vip_club_userinfo_mid_bg));
                        break;
                    case "VIP5":
                        rlTitleBackground.setBackground(context.getResources().getDrawable(R.drawable.iv_vip_club_title_mid_bg));
                        vipLevel.setImageDrawable(context.getResources().getDrawable(R.drawable.iv_vip_club_five));
                        ivBackground.setImageDrawable(context.getResources().getDrawable(R.drawable.iv_vip_club_userinfo_mid_bg));
                        break;
                    case "VIP6":
                        rlTitleBackground.setBackground(context.getResources().getDrawable(R.drawable.iv_vip_club_title_high_bg));
                        vipLevel.setImageDrawable(context.getResources().getDrawable(R.drawable.iv_vip_club_six));
                        ivBackground.setImageDrawable(context.getResources().getDrawable(R.drawable.iv_vip_club_userinfo_high_bg));
                        break;
                    default:
                        ViewUtils.setVisible(vipLevel, false);
                        rlTitleBackground.setBackground(context.getResources().getDrawable(R.drawable.iv_vip_club_title_default_bg));
                        ivBackground.setImageDrawable(context.getResources().getDrawable(R.drawable.iv_vip_club_userinfo_default_bg));
                        break;
                }
            } catch (Exception e) {
            }
        }
    }


    /**
     *获取本地数据
     */
    private static void loadLocalUserInfo(Context context, TextView tvLocalTip, StateButton sbLogin, TextView tvName, TextView tvGrab, TextView tvRecharge, ImageView ivPortrait, ImageView ivClub, ImageView ivVipStatus) {
        if (context == null) {
            return;
        }
        try {
            // Name and portrait come straight from SpUtils keys, and the other values go through
            // UserPrefs. An empty name, grab count or amount leaves its view untouched.
            String name = SpUtils.getString(context, "user_name", "");
            String imgUrl = SpUtils.getString(context, "user_portrait", "");
            String recharge = UserPrefs.getAmount(context);
            String grab = UserPrefs.getGrabNum(context);
            String userLevel = UserPrefs.getLevelName(context);
            if (!TextUtils.isEmpty(name)) {
                ViewUtils.setText(tvName, name, true);
            }
            if (!TextUtils.isEmpty(grab)) {
                ViewUtils.setText(tvGrab, grab, true);
            }
            if (!TextUtils.isEmpty(recharge)) {
                ViewUtils.setText(tvRecharge, recharge, true);
            }
            // Unlike the text fields, the portrait is loaded even when imgUrl is empty, with
            // iv_porirait_default passed as the fallback drawable.
            ViewUtils.loadImage(imgUrl, ivPortrait, R.drawable.iv_porirait_default);
            String channel = UserPrefs.getBlankValue(context);
            // Exactly one of sbLogin and tvLocalTip is made visible. Values 7 or 8 show sbLogin
            // and hide tvLocalTip. Any other value, including empty, does the reverse.
            boolean isBindMobile = TextUtils.equals("7", channel) || TextUtils.equals("8", channel);
            ViewUtils.setVisible(sbLogin, isBindMobile);
            ViewUtils.setVisible(tvLocalTip, !isBindMobile);
            // ivClub is shown first and each level case sets its image (VIP0 hides it). VIP7 and
            // VIP8 show a club icon but use the level-zero status icon, and unknown or empty
            // levels show the level-zero icon with no club icon.
            if (!StringUtils.isEmpty(userLevel)) {
                ViewUtils.setVisible(ivClub,true);
                ViewUtils.setVisible(ivVipStatus, true);
                switch (userLevel) {
                    case "VIP0":
                        ViewUtils.setVisible(ivClub,false);
                        ivVipStatus.setImageResource(R.drawable.iv_vip_zero);
                        break;
                    case "VIP1":
                        ivClub.setImageDrawable(context.getResources().getDrawable(R.drawable.iv_vip_club_one));
                        ivVipStatus.setImageResource(R.drawable.iv_vip_one);
                        break;
                    case "VIP2":
                        ivClub.setImageDrawable(context.getResources().getDrawable(R.drawable.iv_vip_club_two));
                        ivVipStatus.setImageResource(R.drawable.iv_vip_two);
                        break;
                    case "VIP3":
                        ivClub.setImageDrawable(context.getResources().getDrawable(R.drawable.iv_vip_club_three));
                        ivVipStatus.setImageResource(R.drawable.iv_vip_three);
                        break;
                    case "VIP4":
                        ivClub.setImageDrawable(context.getResources().getDrawable(R.drawable.iv_vip_club_four));
                        ivVipStatus.setImageResource(R.drawable.iv_vip_four);
                        break;
                    case "VIP5":
                        ivClub.setImageDrawable(context.getResources().getDrawable(R.drawable.iv_vip_club_five));
                        ivVipStatus.setImageResource(R.drawable.iv_vip_five);
                        break;
                    case "VIP6":
                        ivClub.setImageDrawable(context.getResources().getDrawable(R.drawable.iv_vip_club_six));
                        ivVipStatus.setImageResource(R.drawable.iv_vip_six);
                        break;
                    case "VIP7":
                        ivClub.setImageDrawable(context.getResources().getDrawable(R.drawable.iv_vip_club_seven));
                        ivVipStatus.setImageResource(R.drawable.iv_vip_zero);
                        break;
                    case "VIP8":
                        ivClub.setImageDrawable(context.getResources().getDrawable(R.drawable.iv_vip_club_eight));
                        ivVipStatus.setImageResource(R.drawable.iv_vip_zero);
                        break;
                    default:
                        ViewUtils.setVisible(ivClub,false);
                        ivVipStatus.setImageResource(R.drawable.iv_vip_zero);
                        break;
                }
            } else {
                ViewUtils.setVisible(ivClub,false);
                ivVipStatus.setImageResource(R.drawable.iv_vip_zero);
            }
        } catch (Exception e) {
            // Any exception is only logged. Views set before the failure keep their new values,
            // and the rest keep their old ones.
            LogUtil.error(e.getMessage());
        }
    }

    /**
     * 获取用户VIP 信息
     */
    public static void showVipIcon(Context context, ImageView ivVipStatus, String userLevel) {
        // Uses the club drawables, not the status drawables used in loadLocalUserInfo, and unlike
        // showVipInfo it handles VIP7 and VIP8. A null context, an empty level, VIP0 or any
        // unknown level hides the icon.
        if (context != null && !StringUtils.isEmpty(userLevel)) {
            switch (userLevel) {
                case "VIP0":
                    ViewUtils.setVisible(ivVipStatus, false);
                    break;
                case "VIP1":
                    ivVipStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.iv_vip_club_one));
                    ViewUtils.setVisible(ivVipStatus, true);
                    break;
                case "VIP2":
                    ivVipStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.iv_vip_club_two));
                    ViewUtils.setVisible(ivVipStatus, true);
                    break;
                case "VIP3":
                    ivVipStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.iv_vip_club_three));
                    ViewUtils.setVisible(ivVipStatus, true);
                    break;
                case "VIP4":
                    ivVipStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.iv_vip_club_four));
                    ViewUtils.setVisible(ivVipStatus, true);
                    break;
                case "VIP5":
                    ivVipStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.iv_vip_club_five));
                    ViewUtils.setVisible(ivVipStatus, true);
                    break;
                case "VIP6":
                    ivVipStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.iv_vip_club_six));
                    ViewUtils.setVisible(ivVipStatus, true);
                    break;
                case "VIP7":
                    ivVipStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.iv_vip_club_seven));
                    ViewUtils.setVisible(ivVipStatus, true);
                    break;
                case "VIP8":
                    ivVipStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.iv_vip_club_eight));
                    ViewUtils.setVisible(ivVipStatus, true);
                    break;
                default:
                    ViewUtils.setVisible(ivVipStatus, false);
                    break;
            }
        } else {
            ViewUtils.setVisible(ivVipStatus, false);
        }
    }


    /**
     * 更新选项
     */
    public static synchronized void updateOptions(final Activity activity, LinearLayout llContainer) {
        // llContainer must be non-null. Its context, not the activity's, inflates the rows and
        // reads the stored phone number.
        Context containerContext = llContainer.getContext();
        List<OptionsConfig> userOptions;
        // Clearing first means a repeat call rebuilds the rows instead of adding a second copy.
        // The method is synchronized on the class, so two calls cannot mix their removals and
        // additions.
        llContainer.removeAllViews();
        // A null or empty option list leaves the container empty.
        userOptions = SystemConfig.getMeOptions();
        if (userOptions != null && userOptions.size() > 0) {
            for (final OptionsConfig option : userOptions) {
                // The row is inflated with no parent, so the root's layout attributes from XML are
                // not applied. addView then gives the row the container's default layout params.
                View itemView = LayoutInflater.from(containerContext).inflate(R.layout.user_nav_option_item, null);
                ImageView ivIcon = itemView.findViewById(R.id.option_icon_iv);
                TextView tvTitle = itemView.findViewById(R.id.option_title_tv);
                TextView tvDesc = itemView.findViewById(R.id.option_desc_tv);
                ViewUtils.loadImage(option.icon, ivIcon, R.drawable.drawable_FFFFFF);
                ViewUtils.setText(tvTitle, option.name, true);
                // Type 4 ignores the configured description. A stored phone is shown grouped
                // 3-4-4. Without one, the bind reward is shown if the startup data has a non-empty
                // value; otherwise tvDesc is not set at all.
                if (TextUtils.equals("4", option.type)) {
                    String bindedPhone = UserPrefs.getMobile(containerContext);
                    if (!TextUtils.isEmpty(bindedPhone)) {
                        try {
                            // Example: 12345678901 becomes "123  4567  8901", with two spaces
                            // between groups. A number shorter than 11 characters throws inside
                            // substring, and the catch leaves tvDesc unset. Characters after the
                            // eleventh are dropped.
                            ViewUtils.setText(tvDesc, bindedPhone.substring(0, 3) + "  " + bindedPhone.substring(3, 7) + "  " + bindedPhone.substring(7, 11), true);
                        } catch (Exception e) {
                        }
                    } else {
                        if (AppGlobals.appStart != null && AppGlobals.appStart.binding_mobile_money != null) {
                            String bindMoney = AppGlobals.appStart.binding_mobile_money;
                            if (!TextUtils.isEmpty(bindMoney)) {
                                // Example: a bind reward of 50 gives the text 送50娃娃币.
                                ViewUtils.setText(tvDesc, "送" + bindMoney + "娃娃币", true);
                            }
                        }
                    }
                } else {
                    ViewUtils.setText(tvDesc, option.desc, true);
                }
                // The click action depends on option.type. Types other than 0, 1, 2 and 4 match no
                // case and do nothing.
                itemView.setOnClickListener(new SafeClickListener() {
                    @Override
                    protected void onViewClick(View v) {
                        switch (option.type) {
                            case "0":
                                if (!TextUtils.isEmpty(option.url)) {
                                    // The url is opened first, and then ApiClient.noOp is called
                                    // for the first substring that matches, checked in the order
                                    // written. A url that matches none of them still opens but
                                    // makes no noOp call.
                                    SchemeRouter.openUrl(v.getContext(), option.url);//路由跳转
                                    //我的界面-邀请奖励
                                    if (option.url.contains("InviteRewardsActivity")) {
                                        ApiClient.noOp(v.getContext(), "我的", "邀请奖励", "wode_yaoqingjiangli");
                                    } else if (option.url.contains("InvitationCodeActivity")) {
                                        ApiClient.noOp(v.getContext(), "我的", "输入邀请码", "wode_shuruyaoqingma");
                                    } else if (option.url.contains("kefu")) {
                                        //我的界面-在线客服
                                        ApiClient.noOp(v.getContext(), "我的", "在线客服", "wode_zaixiankefu");
                                    } else if (option.url.contains("ev_invite/charge")) {
                                        //我的界面-找人代充
                                        ApiClient.noOp(v.getContext(), "我的", "找人代充", "wode_zhaorendaichong");
                                    } else if (option.url.contains("mall/ev_store")) {
                                        //我的界面-兑换商城
                                        ApiClient.noOp(v.getContext(), "我的", "兑换商城", "wode_duihuanshangcheng");
                                    }
                                }
                                break;
                            case "1":
                                // Passes the option's description as the phone argument, together
                                // with the activity captured when the rows were built.
                                SystemSettings.showCallPhoneDialog(activity, option.desc);
                                break;
                            case "2":
                                // Checked at click time, because the activity captured when the
                                // rows were built may have finished since then.
                                if (activity != null && !activity.isFinishing()) {
                                    UpdateChecker.checkUpdate(activity, true);//更新APK
                                }
                                break;
                            case "4":
                                // The choice is made again on each click, so a phone bound after
                                // the rows were built leads to the change screen. The noOp call
                                // below runs in both cases.
                                if (TextUtils.isEmpty(UserPrefs.getMobile(v.getContext()))) {
                                    v.getContext().startActivity(new Intent(v.getContext(), BindPhoneNumberActivity.class));//绑定手机号
                                } else {
                                    v.getContext().startActivity(new Intent(v.getContext(), ChangeBindPhoneNumberActivity.class));//修改绑定手机号
                                }
                                //我的界面-绑定手机号
                                ApiClient.noOp(v.getContext(), "我的", "绑定手机号", "wode_bangdingshoujihao");
                                break;
                        }
                    }
                });
                llContainer.addView(itemView);
            }
        }
    }


    /**
     * 获取分身列表
     */
    public static void showVestDialog(final Activity activity, final LoginSuccessCallback callback) {
        // Without an activity, no dialog is built and no request is sent.
        if (activity == null) {
            return;
        }
        final Dialog dialog = new Dialog(activity, R.style.dialog_base_style);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_vest, null);
        int width = ScreenUtils.getScreenWidth(activity);
        int height = ScreenUtils.getScreenHeight(activity);
        final ListView lvVests = contentView.findViewById(R.id.vest_list_view);
        // Each dialog gets a new adapter that replaces the static one, so loadVests and the
        // dismiss listener work on this dialog's list. This has to happen before the loadVests
        // call further down.
        vestAdapter = new VestAdapter();
        lvVests.setAdapter(vestAdapter);
        vestAdapter.setListener(new VestAdapter.OnSwitchClickListener() {
            @Override
            public void onSwitchClick(VestBean vest) {
                // Login parameters come from the chosen entry: aid, nickname and portrait, plus
                // pid fixed to "3".
                String params = ApiConfig.buildParams(Pair.create("aid", vest.aid), Pair.create("pid", "3"), Pair.create("nickname", vest.nickname), Pair.create("portrait", vest.portrait));
                // Made for this single login request. It is closed on failure, on finish and, on
                // success, together with the list dialog.
                final Dialog loadingDialog = UDialogUtils.buildLoadingDialog(activity);
                ApiClient.requestLogin(activity, "api/user/login", params, new ApiCallback<JSONObject>() {
                    @Override
                    public void onSuccess(Context context, JSONObject result) {
                        try {
                            // Stored user info is cleared before the new id and token are written.
                            // If the response lacks uid or token, that key is not written here.
                            UserPrefs.clearUserInfo(activity);
                            JSONObject jsonObject = result.getJSONObject("result");
                            if (jsonObject.has("uid")) {
                                SpUtils.putString(context, "user_id", jsonObject.getString("uid"));//保存当前用户ID
                            }
                            if (jsonObject.has("token")) {
                                SpUtils.putString(context, "sp_user_token", jsonObject.getString("token"));//保存当前用户TOKEN
                            }
                            // ApiConfig.channel is set again from the context after the new id and
                            // token are saved.
                            ApiConfig.channel = ChannelUtils.getChannel(context);
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        } catch (Exception e) {
                            // A parse error, or an exception thrown by the caller's callback, is
                            // handled as a failure. The loading dialog closes, a toast shows, and
                            // the list dialog stays open, although stored user info has already
                            // been cleared by then.
                            onFailure(context, ResultCode.UN_KNOW.code, ResultCode.UN_KNOW.msg);
                            return;
                        }
                        try {
                            if (activity != null && !activity.isFinishing()) {
                                if (loadingDialog != null && null != dialog) {
                                    // Both dialogs close only while the list dialog is still
                                    // showing. If the user already closed it, onFinish is left to
                                    // close the loading dialog.
                                    if (dialog.isShowing()) {
                                        loadingDialog.dismiss();
                                        dialog.dismiss();
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFailure(Context context, String error, String msg) {
                        try {
                            if (activity != null && !activity.isFinishing()) {
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                            }
                            // The server or error message is shown as a toast. Any exception here
                            // is swallowed, so the failure path cannot crash.
                            ToastUtils.showSimpleToast(msg);
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFinish(Context context) {
                        try {
                            if (activity != null && !activity.isFinishing()) {
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }
        });
        // The first page is requested right away, before the dialog is shown, and its result fills
        // the adapter created above.
        loadVests(activity, true);
        final SmartRefreshLayout refreshLayout = contentView.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new com.ralvato.hlqzww.common.widget.smartrefresh.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.ralvato.hlqzww.common.widget.smartrefresh.api.RefreshLayout layout) {
                // finishRefresh is called without waiting for the response. A refresh started
                // while a load is running is dropped by the isLoading check in loadVests.
                loadVests(activity, true);
                refreshLayout.finishRefresh();
            }
        });
        refreshLayout.setOnLoadMoreListener(new com.ralvato.hlqzww.common.widget.smartrefresh.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(com.ralvato.hlqzww.common.widget.smartrefresh.api.RefreshLayout layout) {
                // Same pattern for the next page: loadVests(false) keeps pageIndex, and
                // finishLoadMore is called at once.
                loadVests(activity, false);
                refreshLayout.finishLoadMore();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Resets the shared paging state, so the next dialog starts at page 1 without a
                // stale loading flag. The adapter is given null as its item list.
                pageIndex = 1;
                isLoading = false;
                vestAdapter.replaceItems(null);
            }
        });
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Example: a 1080 by 1920 screen gives an 820 by 1344 window, because the int cast
        // truncates 820.8 to 820.
        lp.width = (int) (width * 0.76);
        lp.height = (int) (height * 0.7);
        window.setAttributes(lp);
        dialog.setContentView(contentView);
        dialog.setCancelable(true);
        // The dialog can be closed with back or an outside tap, and either way the dismiss
        // listener above runs.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }


    /**
     * 加载分身列表
     */
    private static void loadVests(final Activity activity, final boolean refresh) {
        // A call made while a request is running returns at once, so a load-more during a refresh
        // is dropped, not queued.
        if (isLoading) {
            return;
        }
        isLoading = true;
        if (refresh) {
            // Only a refresh resets the page. Load-more uses the current pageIndex as it is.
            pageIndex = 1;
        }
        SimpleApiCallback<List<VestBean>> apiCallback = new SimpleApiCallback<List<VestBean>>() {
            @Override
            public void onSuccess(Context context, List<VestBean> result) {
                super.onSuccess(context, result);
                try {
                    // If the activity has finished, isLoading is not cleared here, and onFailure
                    // or onFinish has to clear it.
                    if (activity != null && !activity.isFinishing()) {
                        if (result != null && result.size() > 0 && vestAdapter != null) {
                            if (refresh) {
                                vestAdapter.replaceItems(result);
                            } else {
                                vestAdapter.appendItems(result);
                            }
                            // pageIndex moves on only after a non-empty page. Example: a refresh
                            // asks for "1", gets 10 items, replaces the list and moves to 2. A
                            // later load-more gets an empty list, appends nothing and stays at 2,
                            // so the next load-more asks for page 2 again.
                            pageIndex++;
                        }
                        isLoading = false;
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Context context, String error, String msg) {
                super.onFailure(context, error, msg);
                // Clearing the flag on failure lets the next pull or load-more try again with the
                // same pageIndex.
                isLoading = false;
            }

            @Override
            public void onFinish(Context context) {
                super.onFinish(context);
                isLoading = false;
            }
        };
        // The page number is sent as a string.
        UserApi.fetchVestUsers(activity,pageIndex+"",apiCallback);
    }

    /**
     * 登录成功回调
     */
    public interface LoginSuccessCallback {
        /**
         * Called after the chosen account's id and token are saved, and before the dialogs are
         * closed.
         */
        void onSuccess();
    }
}
