/*
 * Runs one room's play screen. onCreate resolves the room, starts both camera streams, wires the
 * control panel, connects the lobby socket and joins the room, then loads the doll's details,
 * whose monitor address opens the device socket. Game frames arrive through EventBus on the main
 * thread. A start frame turns on recording and the controls, books the game with the server and
 * announces it. The rudder frame ends the game, reports the result to the room and shows the
 * caught or missed dialog. isGaming links these steps and the back-button prompt, and onDestroy
 * leaves the room and releases the sockets and the player.
 */
package com.ralvato.hlqzww.modular.grabdoll.ui;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.d.ViewUtils;
import com.ralvato.hlqzww.common.service.BGMService;
import com.ralvato.hlqzww.common.web.api.ApiCallback;
import com.ralvato.hlqzww.modular.capital.dialog.RechargeDialogs;
import com.ralvato.hlqzww.modular.grabdoll.api.GrabDollApi;
import com.ralvato.hlqzww.modular.grabdoll.bean.HouseDetailEntity;
import com.ralvato.hlqzww.modular.grabdoll.bean.HouseEntity;
import com.ralvato.hlqzww.modular.grabdoll.dialog.DollDialogs;
import com.ralvato.hlqzww.modular.grabdoll.dialog.GrabResultDialogs;
import com.ralvato.hlqzww.modular.grabdoll.dialog.RoomCommands;
import com.ralvato.hlqzww.modular.grabdoll.event.GrabSocketEvent;
import com.ralvato.hlqzww.modular.grabdoll.event.WebSocketMode;
import com.ralvato.hlqzww.modular.grabdoll.socket.DeviceSocketManager;
import com.ralvato.hlqzww.modular.grabdoll.socket.GameSocketManager;
import com.ralvato.hlqzww.modular.grabdoll.viewhelper.GrabDetailBaseActivity;
import com.ralvato.hlqzww.modular.grabdoll.viewhelper.IntroduceView;
import com.ralvato.hlqzww.modular.grabdoll.widget.GrabControlLayout;
import com.ralvato.hlqzww.modular.grabdoll.widget.TxPlayerLayout;
import com.ralvato.hlqzww.modular.system.util.SystemSettings;
import com.ralvato.hlqzww.modular.user.utils.UserPrefs;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * 房间详情: the machine's two camera views, the control panel and the doll's details. The room
 * comes as "extra_bundle_house" (HouseEntity) from the room lists, or as the scheme's "rid".
 * The device socket reports the game: listenStartGame (result "status" "1" when the game is on)
 * and listenPressDeviceRudder (result "status" "1" when the doll was caught).
 */
public class GrabDollDetailNewActivity extends GrabDetailBaseActivity {
    private HouseEntity houseEntity;
    /**
     * Null until IntroduceView's detail load returns. tid() and price() handle that case.
     */
    private HouseDetailEntity houseDetailEntity;
    private TxPlayerLayout txPlayerLayout;
    private GrabControlLayout grabControlLayout;
    /**
     * Set by a start frame with status "1" and cleared by the next rudder frame. It makes
     * onBackPressed ask before leaving, and it lets only one rudder frame end a game.
     */
    private boolean isGaming;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        houseEntity = (HouseEntity) getIntent().getSerializableExtra("extra_bundle_house");
        // A screen opened from a scheme link has no HouseEntity extra, so a bare entity is built
        // that holds only rid and invented_rid. Its other fields are filled later, when the
        // details arrive.
        if (houseEntity == null) {
            houseEntity = new HouseEntity();
            houseEntity.rid = getIntent().getStringExtra("rid");
            // "0": not an invented room, so the catch records are the room's own
            houseEntity.invented_rid = TextUtils.isEmpty(getIntent().getStringExtra("invented_rid"))
                    ? "0" : getIntent().getStringExtra("invented_rid");
        }
        setContentView(R.layout.activity_grab_doll_detail_new);
        fitHeaderToStatusBar();
        // Registration happens before the sockets connect below, so frames that arrive right after
        // connecting still reach onEventMainThread.
        EventBus.getDefault().register(this);

        final TextView nameText = (TextView) findViewById(R.id.tv_room_name);
        ViewUtils.setText(nameText, houseEntity.name);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        txPlayerLayout = (TxPlayerLayout) findViewById(R.id.tx_player_layout);
        grabControlLayout = (GrabControlLayout) findViewById(R.id.grab_control_layout);
        ImageView turnImage = (ImageView) findViewById(R.id.iv_turn);
        txPlayerLayout.setTurnIv(turnImage);
        txPlayerLayout.setLayerIv((ImageView) findViewById(R.id.iv_video_layer));
        turnImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After each camera switch the panel is told the new angle, which keeps the
                // controls matched to the view being shown.
                txPlayerLayout.switchAngle(new TxPlayerLayout.AngleCallback() {
                    @Override
                    public void onAngleChanged(TxPlayerLayout.Angle latestAngle) {
                        grabControlLayout.setCurrentAngle(latestAngle);
                    }
                });
            }
        });
        txPlayerLayout.startPlay(houseEntity.video_positive, houseEntity.video_reverse);

        grabControlLayout.setHouseEntity(houseEntity);
        grabControlLayout.setTxPlayerLayout(txPlayerLayout);
        grabControlLayout.setShowRechargeDialogCallBack(rechargeCallback);
        // The controls stay hidden until a start frame with status "1" shows them.
        grabControlLayout.setControlVisibilityStatus(false);
        grabControlLayout.refreshRechargeVisibility();

        // a device socket left open by another room would take this room's commands
        DeviceSocketManager.getInstance().disconnect();
        IntroduceView introduceView = (IntroduceView) findViewById(R.id.introduce_view);
        // When the details load, houseDetailEntity is filled and passed to the panel, the title is
        // replaced with the detail name, and the device socket connects. The start and rudder
        // frames can only come after this point.
        introduceView.loadDetail(houseEntity, new IntroduceView.DetailCallback() {
            @Override
            public void onDetailLoaded(HouseDetailEntity entity) {
                houseDetailEntity = entity;
                grabControlLayout.setHouseDetailEntity(entity);
                ViewUtils.setText(nameText, entity.name, true);
                DeviceSocketManager.getInstance().connect(entity.monitorAddress, null);
            }

            @Override
            public void onDetailFinished() {
            }
        });
        introduceView.loadCatchRecords(houseEntity);

        // The lobby socket is shared and is connected only if it is not connected already. The
        // join message, carrying the user's id, name and portrait, is sent either way.
        if (!GameSocketManager.getInstance().isConnected()) {
            GameSocketManager.getInstance().connect();
        }
        RoomCommands.sendJoinRoom(houseEntity.rid, UserPrefs.getUserId(this),
                UserPrefs.getUserName(this), UserPrefs.getUserPortrait(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The balance is refreshed on every return, for example after recharging elsewhere.
        grabControlLayout.refreshUserAmount();
        // The service is bound only while the music setting is on. bgmBound records whether
        // onPause owes an unbind.
        if (SystemSettings.isMusicBgmEnabled(this)) {
            bgmBound = bindService(new Intent(this, BGMService.class), bgmConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    protected void onPause() {
        // Unbinding a service that was never bound throws, so the flag guards the call and is then
        // reset, which makes a second pause do nothing.
        if (bgmBound) {
            unbindService(bgmConnection);
            bgmBound = false;
        }
        super.onPause();
    }

    /** Background music plays while this screen shows (BGMService starts it on bind, pauses it on unbind). */
    private boolean bgmBound;
    private final ServiceConnection bgmConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    public void onBackPressed() {
        // Outside a game the back press behaves normally. During a game a confirm dialog appears,
        // and only its onQuit finishes the screen.
        if (!isGaming) {
            super.onBackPressed();
            return;
        }
        DollDialogs.quitDialog(this, new DollDialogs.QuitCallback() {
            @Override
            public void onQuit() {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Unregistering comes first so no socket event reaches views that are being released.
        // After that the room is left on the lobby socket, the device socket is closed, and the
        // panel's dialog and the player are released.
        EventBus.getDefault().unregister(this);
        RoomCommands.sendLeaveRoom(UserPrefs.getUserId(this), houseEntity.rid);
        DeviceSocketManager.getInstance().disconnect();
        grabControlLayout.dismissLoadingDialog();
        txPlayerLayout.release();
        super.onDestroy();
    }

    public void onEventMainThread(GrabSocketEvent event) {
        JSONObject data = event.getData();
        if (event.getMode() == WebSocketMode.LISTEN_START_GAME) {
            grabControlLayout.dismissLoadingDialog();
            // Any status other than "1", including a missing field, for which optString returns
            // "", keeps the controls hidden. The loading dialog is dismissed in either case.
            if (!TextUtils.equals("1", data.optString("status"))) {
                // the machine is busy with another player
                return;
            }
            // On status "1" the steps run in order: mark the game as running, start recording the
            // clip, show and enable the controls, book the game, then tell the room it has
            // started.
            isGaming = true;
            txPlayerLayout.startRecord();
            grabControlLayout.setControlVisibilityStatus(true);
            grabControlLayout.setGrabEnabledStatus(true);
            // the server books the game (charges its price) and numbers it; the clip takes that number
            GrabDollApi.createGrabInfo(this, houseDetailEntity.code, houseEntity.rid, houseDetailEntity.gid, price(), "0",
                    new ApiCallback<JSONObject>() {
                        @Override
                        public void onSuccess(Context context, JSONObject response) {
                            JSONObject result = response.optJSONObject("result");
                            // code_num names the recorded clip. A response without a result object
                            // passes null.
                            txPlayerLayout.setCodeNumber(result == null ? null : result.optString("code_num"));
                        }

                        @Override
                        public void onFinish(Context context) {
                            // The balance is refreshed once the booking call finishes, because
                            // booking charges the game's price.
                            grabControlLayout.refreshUserAmount();
                        }
                    });
            RoomCommands.sendHandleStartGame(this, houseEntity.rid, tid(),
                    UserPrefs.getUserName(this), UserPrefs.getUserPortrait(this));
        } else if (event.getMode() == WebSocketMode.LISTEN_PRESS_DEVICE_RUDDER && isGaming) {
            isGaming = false;
            // Only "1" counts as caught. Anything else, including a missing status, counts as
            // missed and is sent to the room as "0".
            boolean caught = TextUtils.equals("1", data.optString("status"));
            txPlayerLayout.stopRecord();
            grabControlLayout.setControlVisibilityStatus(false);
            grabControlLayout.refreshUserAmount();
            RoomCommands.sendHandleEndGame(houseEntity.rid, tid(), UserPrefs.getUserName(this), caught ? "1" : "0");
            if (caught) {
                GrabResultDialogs.showGrabYesDialog(this, houseDetailEntity);
            } else {
                GrabResultDialogs.showGrabNoDialog(this, price(), new GrabResultDialogs.GrabNoListener() {
                    @Override
                    public void onShare(Context context) {
                        // From the missed dialog, onShare goes straight to the panel's
                        // tryStartGame for another game at the same price.
                        grabControlLayout.tryStartGame();
                    }

                    @Override
                    public void onClose(Context context) {
                    }
                });
            }
        }
    }

    private String tid() {
        // Before the details load this returns null, and the start and end messages then carry a
        // null tid.
        return houseDetailEntity == null ? null : houseDetailEntity.tid;
    }

    /** The price of one game, as GrabControlLayout charges it. */
    private String price() {
        // Before the details load, the list entry's amount is the price. After they load, a
        // non-empty discountAmount wins over amount: amount "20" with discountAmount "15" gives
        // "15", and with discountAmount "" it gives "20".
        if (houseDetailEntity == null) {
            return houseEntity.amount;
        }
        return TextUtils.isEmpty(houseDetailEntity.discountAmount) ? houseDetailEntity.amount : houseDetailEntity.discountAmount;
    }

    private GrabControlLayout.RechargeCallback rechargeCallback = new GrabControlLayout.RechargeCallback() {
        @Override
        public void onSpeakClick() {
            // The barrage input dialog is dismissed only from onBarrageSent, so it stays open
            // until the send reports back.
            final Dialog dialog = DollDialogs.createEditDanmuDialog(GrabDollDetailNewActivity.this);
            final EditText input = (EditText) dialog.findViewById(R.id.et_danmu);
            dialog.findViewById(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The text is trimmed before it is sent for this room's rid.
                    GrabDollApi.sendBarrage(v.getContext(), houseEntity.rid, input.getText().toString().trim(),
                            new GrabDollApi.BarrageListener() {
                                @Override
                                public void onBarrageSent(Context context, String barrage) {
                                    dialog.dismiss();
                                }
                            });
                }
            });
            dialog.show();
        }

        @Override
        public void onAuthorized(Context context) {
        }

        @Override
        public void onGoCenterClick() {
            // the outcome comes as listenPressDeviceRudder on the device socket
        }

        @Override
        public void onRechargeClick(Context context) {
            RechargeDialogs.showRechargeDialog(context, GrabDollDetailNewActivity.this);
        }
    };
}
