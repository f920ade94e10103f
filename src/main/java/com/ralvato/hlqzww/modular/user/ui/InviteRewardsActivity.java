/*
 * Shows the invite summary and the invited users from one request, and shares an invite page to
 * WeChat when asked. The first page of up to 20 entries fills the adapter, and the response's
 * extra block fills the code, the friend count and the total money. That load also stores the code
 * in inviteCode. The share button later sends that code to fetch the share title, text, icon and
 * link, and hands them to ShareHelper.shareWeb.
 */
package com.ralvato.hlqzww.modular.user.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.base.BaseActivity;
import com.ralvato.hlqzww.common.d.ViewUtils;
import com.ralvato.hlqzww.common.listener.SafeClickListener;
import com.ralvato.hlqzww.common.web.api.ApiCallback;
import com.ralvato.hlqzww.modular.grabdoll.adapter.InviteRewardsAdapter;
import com.ralvato.hlqzww.modular.grabdoll.api.GrabDollApi;
import com.ralvato.hlqzww.modular.grabdoll.bean.InviteCodeEntity;
import com.ralvato.hlqzww.modular.grabdoll.bean.InviteShareEntity;
import com.ralvato.hlqzww.thirdparty.ShareHelper;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 邀请奖励: the user's invite code, how many friends it brought and what they earned, the invited
 * users, and sharing the invite (api/Invite/inviteShare) to WeChat.
 */
public class InviteRewardsActivity extends BaseActivity {
    private final InviteRewardsAdapter adapter = new InviteRewardsAdapter();
    /**
     * Set only once the invite list arrives, so a share tapped before then sends this starting
     * value.
     */
    private String inviteCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_rewards);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        findViewById(R.id.tv_share).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onViewClick(View v) {
                GrabDollApi.getInviteShare(InviteRewardsActivity.this, inviteCode, new ApiCallback<InviteShareEntity>() {
                    @Override
                    public void onSuccess(Context context, InviteShareEntity share) {
                        // A null share answer does nothing, and the button can be tapped again.
                        if (share != null) {
                            ShareHelper.shareWeb(InviteRewardsActivity.this, share.share_title, share.share_content,
                                    share.share_icon, share.share_url, SHARE_MEDIA.WEIXIN);
                        }
                    }
                });
            }
        });
        // Requests page "1" with a size of "20". Nothing here asks for later pages, so only those
        // first entries are listed.
        GrabDollApi.getInviteCodes(this, "1", "20", new ApiCallback<InviteCodeEntity>() {
            @Override
            public void onSuccess(Context context, InviteCodeEntity data) {
                // A null response leaves the list, the code and the counters as they were.
                if (data == null) {
                    return;
                }
                adapter.setData(data.data);
                // Without an extra block the list still updates, but the header text and the
                // stored code stay unchanged.
                if (data.extra != null) {
                    inviteCode = data.extra.inviteCode;
                    ViewUtils.setText((TextView) findViewById(R.id.tv_invite_code), data.extra.inviteCode);
                    ViewUtils.setText((TextView) findViewById(R.id.tv_num), data.extra.num);
                    ViewUtils.setText((TextView) findViewById(R.id.tv_total_money), data.extra.totalMoney);
                }
            }
        });
    }
}
