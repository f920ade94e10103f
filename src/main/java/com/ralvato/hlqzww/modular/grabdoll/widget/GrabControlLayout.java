/*
 * Control panel for a doll-grabbing machine room. It inflates one layout that holds two panels: an
 * apply panel for starting a game, speaking and recharging, and a catching panel with four
 * direction buttons and a center button. The host passes state in through setters (room entities,
 * the player layout, camera angle and RechargeCallback) and switches panels with
 * setControlVisibilityStatus. A start tap runs tryStartGame, which checks the coin balance, shows
 * a loading dialog, sends the start command over the device socket (connecting first if needed)
 * and closes the dialog later. Most view-updating methods wrap their work in a try/catch that
 * discards exceptions, so a failure ends them silently.
 */
package com.ralvato.hlqzww.modular.grabdoll.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.udesk.config.UDialogUtils;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.d.SpUtils;
import com.ralvato.hlqzww.common.d.ViewUtils;
import com.ralvato.hlqzww.common.listener.SafeClickListener;
import com.ralvato.hlqzww.common.web.api.ApiClient;
import com.ralvato.hlqzww.common.widget.longevent.LongEventImageView;
import com.ralvato.hlqzww.common.widget.newbieguide.NewbieView;
import com.ralvato.hlqzww.common.widget.toast.ToastUtils;
import com.ralvato.hlqzww.modular.grabdoll.socket.DeviceSocketManager;
import com.ralvato.hlqzww.modular.grabdoll.bean.HouseDetailEntity;
import com.ralvato.hlqzww.modular.grabdoll.bean.HouseEntity;
import com.ralvato.hlqzww.modular.grabdoll.bean.RudderMoveDirection;
import com.ralvato.hlqzww.modular.grabdoll.dialog.DollDialogs;
import com.ralvato.hlqzww.modular.grabdoll.dialog.GameCommands;
import com.ralvato.hlqzww.modular.grabdoll.dialog.GrabResultDialogs;
import com.ralvato.hlqzww.modular.grabdoll.dialog.SoundPlayer;
import com.ralvato.hlqzww.modular.system.util.SystemConfig;
import com.ralvato.hlqzww.modular.user.api.UserApi;
import com.ralvato.hlqzww.modular.user.utils.UserPrefs;

public class GrabControlLayout extends RelativeLayout {
    //申请界面
    private RelativeLayout applyLayout;
    //申请按钮
    private ImageView applyImage;
    //消耗娃娃币数量文本区域
    private TextView needCoinText;
    //用户娃娃币数量文本区域
    private TextView userAmountText;
    //喊话按钮
    private ImageView  speakImage;
    //充值按钮
    private ImageView rechargeImage;
    //抓取界面
    private LinearLayout catchingLayout;
    //上下左右四个控制按钮
    private LongEventImageView leftImage;
    private LongEventImageView rightImage;
    private LongEventImageView upImage;
    private LongEventImageView downImage;

    private ImageView goCenterImage;
    //当前屏幕的视角标识
    private TxPlayerLayout.Angle currentAngle = TxPlayerLayout.Angle.FIRST;
    //短点击监听器
    private LongEventImageView.ShortClickListener catchListener = new LongEventImageView.ShortClickListener(){
        @Override
        public void onShortClick(View v) {
            switch (v.getId()){
                case R.id.iv_catching_left:
                    GameCommands.sendMoveRudder(currentAngle == TxPlayerLayout.Angle.FIRST? RudderMoveDirection.LEFT : RudderMoveDirection.DOWN);
                    break;
                case R.id.iv_catching_right:
                    GameCommands.sendMoveRudder(currentAngle == TxPlayerLayout.Angle.FIRST? RudderMoveDirection.RIGHT : RudderMoveDirection.UP);
                    break;
                case R.id.iv_catching_up:
                    GameCommands.sendMoveRudder(currentAngle == TxPlayerLayout.Angle.FIRST? RudderMoveDirection.UP : RudderMoveDirection.LEFT);
                    break;
                case R.id.iv_catching_down:
                    GameCommands.sendMoveRudder(currentAngle == TxPlayerLayout.Angle.FIRST? RudderMoveDirection.DOWN : RudderMoveDirection.RIGHT);
                    break;
            }
        }
    };
    //点击监听器
    private OnClickListener clickListener = new SafeClickListener() {
        @Override
        protected void onViewClick(View v) {
            // Each case handles one button id; any other id does nothing.
            switch (v.getId()){
                case R.id.iv_apply:
                    // The start button first requires the player layout to report its stream
                    // ready, so setTxPlayerLayout must be called before this button can be tapped.
                    if(!txPlayerLayout.isPositiveReady()){
                        ToastUtils.showSimpleToast("视频尚未加载完成，请谨慎上机！");
                    }
                    else if(houseDetailEntity !=null && !TextUtils.isEmpty(houseDetailEntity.checkGameRoomAuth) && TextUtils.equals("2",houseDetailEntity.checkGameRoomAuth)) {
                        GrabResultDialogs.showStartGameVipDialog(v.getContext(),houseDetailEntity.levelName);
                    }else {
                        tryStartGame();
                    }
                    // This runs after whichever branch was taken, so the tap is recorded even when
                    // the toast or the VIP dialog kept the game from starting.
                    ApiClient.noOp(v.getContext(), "房间", "开始游戏", "fangjian_kaishiyouxi");
                    break;
                case R.id.iv_speak:
                    // Speak and recharge taps are only forwarded to the host; with no callback set
                    // they do nothing beyond the record call.
                    if(rechargeCallback != null){
                        rechargeCallback.onSpeakClick();
                    }
                    ApiClient.noOp(v.getContext(), "房间", "评论", "fangjian_pinglun");
                    break;
                case R.id.iv_recharge:
                    if(rechargeCallback != null){
                        rechargeCallback.onRechargeClick(v.getContext());
                    }
                    ApiClient.noOp(v.getContext(), "房间", "充值", "fangjian_chongzhi");
                    break;
                case R.id.go_center_ly:
                    //发送按钮点击命令
                    GameCommands.sendPressRudder();
                    // The order is press command, then sound, then host notification.
                    // setGrabEnabledStatus(false) reuses this whole path through callOnClick.
                    SoundPlayer.getInstance(v.getContext()).playResource(v.getContext(),R.raw.device);
                    if(rechargeCallback != null){
                        rechargeCallback.onGoCenterClick();
                    }
                    break;
            }
        }
    };

    public GrabControlLayout(Context context) {
        // The one-argument constructor delegates here, so both creation paths inflate the layout.
        this(context, null);
    }

    public GrabControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * 设置房间信息控件
     * @param houseEntity 房间信息
     */
    public void setHouseEntity(HouseEntity houseEntity) {
        this.houseEntity = houseEntity;
        // The stored entity is replaced even when it is null, but the cost text changes only for a
        // non-empty amount. Clearing the entity therefore keeps the old cost on screen while
        // making tryStartGame return early.
        if(needCoinText !=null && houseEntity!=null && !TextUtils.isEmpty(houseEntity.amount)){
            needCoinText.setText(houseEntity.amount);
        }
    }

    /**
     * 设置房间详情
     * @param houseDetailEntity
     */
    public void setHouseDetailEntity(HouseDetailEntity houseDetailEntity) {
        this.houseDetailEntity = houseDetailEntity;
    }

    /**
     * 设置弹出充值框的回调
     * @param rechargeCallback 充值对话框回调
     */
    public void setShowRechargeDialogCallBack(RechargeCallback rechargeCallback) {
        // A null argument is ignored, so this setter can replace a callback but never clear one.
        if(rechargeCallback != null){
            this.rechargeCallback = rechargeCallback;
        }
    }

    /**
     * 设置当前摄像机角度
     * @param currentAngle 当前娃娃机摄像头视角
     */
    public void setCurrentAngle(TxPlayerLayout.Angle currentAngle) {
        // This affects only later direction taps, because catchListener reads the field on each
        // tap.
        this.currentAngle = currentAngle;
    }

    /**
     * 设置全屏的流对象
     * @param txPlayerLayout 流对象
     */
    public void setTxPlayerLayout(TxPlayerLayout txPlayerLayout) {
        this.txPlayerLayout = txPlayerLayout;
    }

    /**
     * 初始化视图
     * @param context Context
     */
    private void initViews(Context context){
        try {
            // The layout is inflated into this view itself. If any lookup or cast throws, the
            // remaining fields stay null and the catch hides the error; the other methods rely on
            // their own try/catch.
            LayoutInflater.from(context).inflate(R.layout.view_grab_layout_new,this);
            applyLayout = (RelativeLayout) findViewById(R.id.ll_apply);
            applyImage = (ImageView) findViewById(R.id.iv_apply);
            applyImage.setOnClickListener(clickListener);
            needCoinText = (TextView) findViewById(R.id.need_coin_tv);
            ViewUtils.applyTextStyle(needCoinText);
            speakImage = (ImageView) findViewById(R.id.iv_speak);
            speakImage.setOnClickListener(clickListener);
            rechargeImage = (ImageView) findViewById(R.id.iv_recharge);
            rechargeImage.setOnClickListener(clickListener);
            userAmountText = (TextView) findViewById(R.id.user_amount_tv);
            ViewUtils.applyTextStyle(userAmountText);
            catchingLayout = (LinearLayout) findViewById(R.id.ll_catching);
            upImage = (LongEventImageView) findViewById(R.id.iv_catching_up);
            downImage = (LongEventImageView) findViewById(R.id.iv_catching_down);
            leftImage = (LongEventImageView) findViewById(R.id.iv_catching_left);
            rightImage = (LongEventImageView) findViewById(R.id.iv_catching_right);
            goCenterImage = (ImageView) findViewById(R.id.go_center_ly);
            // Direction buttons use LongEventImageView's short-click hook, while the center button
            // uses a normal click listener, so they reach different handlers.
            upImage.setShortClickListener(catchListener);
            downImage.setShortClickListener(catchListener);
            leftImage.setShortClickListener(catchListener);
            rightImage.setShortClickListener(catchListener);
            goCenterImage.setOnClickListener(clickListener);
        }catch (Exception e){
            //do nothing
        }
    }

    /**
     * 设置两个控制面板的可视状态
     * @param isGrabbing 开始抓娃娃时的状态
     */
    public void setControlVisibilityStatus(boolean isGrabbing){
        try {
            // Exactly one panel is visible at a time: true shows the direction controls and false
            // shows the apply panel.
            applyLayout.setVisibility(isGrabbing?GONE:VISIBLE);
            catchingLayout.setVisibility(isGrabbing?VISIBLE:GONE);
        }catch (Exception e){
            //do nothing
        }
    }

    /**
     * 设置开始游戏按钮的启用状态
     * @param isEnable 是否是启用状态
     */
    public void setStartGameIvStatus(boolean isEnable){
        try {
            // Clickability follows the image, so the disabled picture also stops taps from
            // reaching clickListener.
            applyImage.setImageResource(isEnable? R.drawable.iv_start_game_enable_selector : R.drawable.iv_start_game_disiable);
            applyImage.setClickable(isEnable);
        }catch (Exception e){
            //do nothing
        }
    }

    /**
     * 设置抓娃娃按钮启用状态
     * @param isEnable 是否是启用状态
     */
    public void setGrabEnabledStatus(boolean isEnable){
        try {
            if(!isEnable){
                // Disabling first fires the center button's click, which sends the press command,
                // plays the sound and notifies onGoCenterClick. Only then are the five controls
                // disabled. Enabling skips the click.
                goCenterImage.callOnClick();
            }
            upImage.setEnabled(isEnable);
            downImage.setEnabled(isEnable);
            leftImage.setEnabled(isEnable);
            rightImage.setEnabled(isEnable);
            goCenterImage.setEnabled(isEnable);
        }catch (Exception e){
            //do nothing
        }
    }

    /**
     * 更新充值按钮和语音按钮可视相关状态
     */
    public void refreshRechargeVisibility(){
        try {
            // All three views follow the same SystemConfig.isAndroidCheckPassed() result, so they
            // are shown or hidden together.
            ViewUtils.setVisibleIf(findViewById(R.id.money_show_ly),SystemConfig.isAndroidCheckPassed());
            ViewUtils.setVisibleIf(rechargeImage,SystemConfig.isAndroidCheckPassed());
            ViewUtils.setVisibleIf(speakImage,SystemConfig.isAndroidCheckPassed());
        } catch (Exception e){
            //do nothing
        }
    }

    /**
     * 关闭上机加载框
     */
    public void dismissLoadingDialog() {
        try {
            // This does nothing when no dialog has been built or the dialog is already closed.
            if(loadingDialog !=null && loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
        }catch (Exception e){
            //do nothing
        }
    }

    /**
     * 尝试开始游戏
     */
    public void tryStartGame(){
        try {
            // Without both room entities the method returns with no message or dialog.
            if(houseEntity ==null || houseDetailEntity==null){
                return;
            }
            // Both amounts default to 0, and a parse failure leaves that default in place. A
            // balance of "abc" becomes 0, so any positive cost opens the coin-shortage dialog.
            int userAmount = 0;
            int needAmount = 0;
            final Context context = getContext();
            try {
                userAmount = Integer.valueOf(UserPrefs.getUserAmount(context));
            }catch (Exception e){
                //do nothing
            }
            try {
                // The cost is discountAmount when it is non-empty, otherwise amount. For example,
                // with a balance of "50", amount "30" and discountAmount "20", the cost is 20 and
                // the game starts.
                needAmount = TextUtils.isEmpty(houseDetailEntity.discountAmount) ? Integer.valueOf(houseDetailEntity.amount) : Integer.valueOf(houseDetailEntity.discountAmount);
            }catch (Exception e){
                //do nothing
            }
            // The comparison is strictly less, so a balance exactly equal to the cost may start.
            if(userAmount < needAmount){
                checkRechargeAuth(context);
                return;
            }
            //显示上机提示框
            loadingDialog = UDialogUtils.buildLoadingDialog(context);
            loadingDialog.show();
            //检测设备连接情况
            if(DeviceSocketManager.getInstance().isConnected()){
                //如果设备已经处于连接状态，则发送上机命令
                GameCommands.sendStartGame(context, houseDetailEntity.code);

                //处理新手引导
                showNewbieGuide();

                //3秒后关闭loadingDialog
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if(loadingDialog!=null && loadingDialog.isShowing()){
                                loadingDialog.dismiss();
                            }
                        }catch (Exception e){
                            //do nothing
                        }
                    }
                },3*1000);
            }
            else {
                //如果设备尚未连接，则先连接设备，连接成功后发送上机命令
                DeviceSocketManager.getInstance().connect(houseDetailEntity.monitorAddress, new DeviceSocketManager.ConnectCallback() {
                    @Override
                    public void onConnected() {
                        //设备连接后，发送上机命令
                        GameCommands.sendStartGame(context,houseDetailEntity.code);

                        //处理新手引导
                        showNewbieGuide();

                        //3秒后关闭loadingDialog
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if(loadingDialog!=null && loadingDialog.isShowing()){
                                        loadingDialog.dismiss();
                                    }
                                }catch (Exception e){
                                    //do nothing
                                }
                            }
                        },3*1000);
                    }

                    @Override
                    public void onClosed() {
                        //对于设备连接不上及时关闭上机显示框
                        try {
                            // If the connection closes, the dialog is dismissed at once and no
                            // start command is sent.
                            if(loadingDialog !=null && loadingDialog.isShowing()){
                                loadingDialog.dismiss();
                            }
                        }catch (Exception e){
                            //do nothing
                        }
                    }
                });
            }
        }catch (Exception e){
            //do nothing
        }
    }

    /**
     * 显示新手引导
     */
    private void showNewbieGuide() {
        // The flag limits step four to one showing, because it is cleared right after the guide
        // appears. The cast requires this view's context to be an Activity.
        if(SpUtils.getBoolean(getContext(),"sp_newbie_guide_step_four_need_do",false)){
            final NewbieView newbieView = NewbieView.show((Activity) getContext(), NewbieView.STEP_FOUR);
            newbieView.setOnGuideCompleteListener(new NewbieView.GuideCompleteListener() {
                @Override
                public void onComplete() {
                    NewbieView.dismiss(newbieView);
                }
            });
            SpUtils.putBoolean(getContext(),"sp_newbie_guide_step_four_need_do",false);
        }
    }

    /**
     * 显示娃娃币不足对话框
     * @param context Context
     */
    public void checkRechargeAuth(final Context context) {
        // The coin-shortage dialog's recharge action forwards to the host's onRechargeClick with
        // the dialog's context; without a host callback it does nothing.
        DollDialogs.showDollCoinInsufficientDialog(context, new DollDialogs.RechargeCallback() {
            @Override
            public void onRecharge(Context context) {
                if (rechargeCallback!=null){
                    rechargeCallback.onRechargeClick(context);
                }
            }
        });
    }

    /**
     * 刷新用户娃娃币余额
     */
    public void refreshUserAmount() {
        final Context context = getContext();
        try{
            // The cached "user_amount" string is shown right away. The same key is read again when
            // fetchAccountAmount reports done. An empty value leaves the text unchanged in both
            // places.
            String userAmount = SpUtils.getString(context,"user_amount","");
            if(!TextUtils.isEmpty(userAmount) && userAmountText !=null){
                ViewUtils.applyAmountText(userAmountText,userAmount,true);
            }
        }catch (Exception e){
            //do nothing
        }
        UserApi.fetchAccountAmount(context, new UserApi.DoneCallback() {
            @Override
            public void onDone(Context context) {
                try {
                    String userAmount = SpUtils.getString(context,"user_amount","");
                    if(!TextUtils.isEmpty(userAmount) && userAmountText !=null){
                        ViewUtils.applyAmountText(userAmountText,userAmount,true);
                    }
                }catch (Exception e){
                    //do nothing
                }
            }
        });
    }

    /**
     * Host hooks for the whole panel, not only recharge: speak, center press and recharge taps,
     * plus the coin-shortage dialog, all call into it.
     */
    public interface RechargeCallback{
        /**
         * 喊话按钮点击处理
         */
        void onSpeakClick();

        void onAuthorized(Context context);

        /**
         * 回中心时的回调
         */
        void onGoCenterClick();

        /**
         * 显示充值对话框
         * @param context Context
         */
        void onRechargeClick(Context context);
    }

    /**
     * Null until setShowRechargeDialogCallBack receives a non-null value; every use checks for
     * null.
     */
    private RechargeCallback rechargeCallback;
    /**
     * Both room entities must be set before tryStartGame will do anything.
     */
    private HouseEntity houseEntity;
    private HouseDetailEntity houseDetailEntity;
    private TxPlayerLayout txPlayerLayout;
    /**
     * Shared by tryStartGame, its delayed closers, the connect callback and dismissLoadingDialog.
     */
    private Dialog loadingDialog;
}
