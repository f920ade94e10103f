/*
 * Loads the doll catalogue once, flattens it into one list and saves a tapped doll to the profile.
 * The three groups are joined in a fixed order: the user's own dolls, then the hot ones, then the
 * normal ones. FlowLayout reports taps by index into that same list. Saving sends the doll's id
 * and name to updateUserInfo with empty strings in every other slot, and success closes the
 * screen.
 */
package com.ralvato.hlqzww.modular.user.ui;

import android.content.Context;
import android.os.Bundle;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.base.BaseActivity;
import com.ralvato.hlqzww.common.web.api.ApiCallback;
import com.ralvato.hlqzww.common.widget.toast.ToastUtils;
import com.ralvato.hlqzww.modular.community.api.CommunityApi;
import com.ralvato.hlqzww.modular.user.bean.SQDollListInfo;
import com.ralvato.hlqzww.modular.user.bean.SQDollListInfoBase;
import com.ralvato.hlqzww.modular.user.utils.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 喜欢的娃娃: the dolls to pick from (the user's, the hot ones, the others); a tap saves the
 * doll as the liked one and closes.
 */
public class LikeDollActivity extends BaseActivity {
    private FlowLayout flowLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_like_doll);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        flowLayout = (FlowLayout) findViewById(R.id.flow_layout);
        CommunityApi.getDollList(this, new ApiCallback<SQDollListInfoBase>() {
            @Override
            public void onSuccess(Context context, SQDollListInfoBase data) {
                if (data == null) {
                    return;
                }
                // Final so that the tap listener below can map a position back to a doll. For
                // example, with 2 own dolls and 3 hot ones, position 3 is the second hot doll.
                final List<SQDollListInfo> dolls = new ArrayList<>();
                // Any group may be missing, and a null group is skipped rather than added.
                if (data.my_doll != null) {
                    dolls.addAll(data.my_doll);
                }
                if (data.hot != null) {
                    dolls.addAll(data.hot);
                }
                if (data.normal != null) {
                    dolls.addAll(data.normal);
                }
                flowLayout.setItems(false, dolls, new FlowLayout.ItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        SQDollListInfo doll = dolls.get(position);
                        CommunityApi.updateUserInfo(LikeDollActivity.this, "", "", "", "", "", doll.id, doll.name, "", "", "", new ApiCallback<String>() {
                            @Override
                            public void onSuccess(Context context, String result) {
                                finish();
                            }

                            // On failure the screen stays open and shows the server's message, so
                            // another doll can be picked.
                            @Override
                            public void onFailure(Context context, String code, String msg) {
                                ToastUtils.showSimpleToast(msg);
                            }
                        });
                    }
                });
            }
        });
    }
}
