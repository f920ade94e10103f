/*
 * Shows the VIP page and lets the user claim benefits from it. Each resume reloads both the
 * header, through UserInfoHelper.showVipInfo, and the club data, so returning to the screen shows
 * current values. The club response is turned into adapter rows: each row takes its title and text
 * from an interest, gets the shared yes/no icons and holds a numeric claim state. The adapter
 * receives this activity in setData, and receiveInterest is public. After a claim, the club data
 * is loaded again.
 */
package com.ralvato.hlqzww.modular.user.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.base.BaseActivity;
import com.ralvato.hlqzww.common.d.ViewUtils;
import com.ralvato.hlqzww.common.hlistview.HListView;
import com.ralvato.hlqzww.common.web.api.SimpleApiCallback;
import com.ralvato.hlqzww.common.widget.circleimage.CircleImageView;
import com.ralvato.hlqzww.common.widget.toast.ToastUtils;
import com.ralvato.hlqzww.modular.user.adapter.VipClubPermissionsAdapter;
import com.ralvato.hlqzww.modular.user.api.UserApi;
import com.ralvato.hlqzww.modular.user.bean.OpenChestBean;
import com.ralvato.hlqzww.modular.user.bean.VipClubNewBean;
import com.ralvato.hlqzww.modular.user.bean.VipClubPermissionsBean;
import com.ralvato.hlqzww.modular.user.bean.VipJurisdictionBean;
import com.ralvato.hlqzww.modular.user.utils.UserInfoHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * VIP俱乐部: the user's level header, the distance to the next level and the benefits
 * (api/Chest/myVipPageNew); a claimable benefit is claimed with api/Chest/openChest.
 */
public class VIPClubActivity extends BaseActivity {
    private final VipClubPermissionsAdapter adapter = new VipClubPermissionsAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_club);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        // Done before setAdapter, so the adapter has the density before the list first asks it for
        // views.
        adapter.updateScreenDensity(this);
        ((HListView) findViewById(R.id.hlv_permissions)).setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserInfoHelper.showVipInfo(this, (RelativeLayout) findViewById(R.id.rl_title_bg), (TextView) findViewById(R.id.tv_name),
                (CircleImageView) findViewById(R.id.iv_avatar), (ImageView) findViewById(R.id.iv_vip_level), (ImageView) findViewById(R.id.iv_bg));
        loadVipClub();
    }

    private void loadVipClub() {
        UserApi.fetchVipClubNew(this, new SimpleApiCallback<VipClubNewBean>() {
            @Override
            public void onSuccess(Context context, VipClubNewBean data) {
                // A null response leaves the previous distance and rows on screen.
                if (data == null) {
                    return;
                }
                ViewUtils.setText((TextView) findViewById(R.id.tv_distance), data.distance);
                List<VipClubPermissionsBean> permissions = new ArrayList<>();
                // A missing interest list passes an empty row list to the adapter.
                if (data.interest != null) {
                    for (VipJurisdictionBean interest : data.interest) {
                        VipClubPermissionsBean bean = new VipClubPermissionsBean();
                        bean.title = interest.word_one;
                        bean.content = interest.word_two;
                        // Every row gets the same yes/no icon pair; rows differ only in title,
                        // content and interest.
                        bean.iconYesId = R.drawable.iv_vip_permission_yes;
                        bean.iconNoId = R.drawable.iv_vip_permission_no;
                        // status_get arrives as text. For example, "1" becomes 1, while null, a
                        // blank value or "abc" fails to parse and becomes 0.
                        try {
                            bean.interest = Integer.parseInt(interest.status_get);
                        } catch (Exception e) {
                            bean.interest = 0;
                        }
                        permissions.add(bean);
                    }
                }
                // more_url and this activity go to the adapter together with the rows.
                adapter.setData(permissions, data.more_url, VIPClubActivity.this);
            }
        });
    }

    /** Claims a benefit: award type and the benefit's number; shows the award and reloads. */
    public void receiveInterest(String awardType, String type) {
        UserApi.openChest(this, awardType, type, new SimpleApiCallback<OpenChestBean>() {
            @Override
            public void onSuccess(Context context, OpenChestBean data) {
                // The award message is shown only when present, and the reload runs either way on
                // success.
                if (data != null && !TextUtils.isEmpty(data.award_msg)) {
                    ToastUtils.showSimpleToast(data.award_msg);
                }
                loadVipClub();
            }

            @Override
            public void onFailure(Context context, String code, String msg) {
                // On failure nothing is reloaded; only the server message is shown.
                ToastUtils.showSimpleToast(msg);
            }
        });
    }
}
