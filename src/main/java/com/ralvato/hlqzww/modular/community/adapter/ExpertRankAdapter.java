/*
 * Binds one row of a user ranking list: avatar, nickname, a sex icon, and a follow/unfollow
 * button. Tapping the avatar opens that user's PersonalDetailsActivity. Tapping the button sends
 * CommunityApi.attentionUser and flips the entity's is_attention flag on success. The row is
 * redrawn only if it still shows that same entity, which is checked through the tag set on the
 * button. The button stays disabled while a request is in flight, and the first row shows an extra
 * top spacer.
 */
package com.ralvato.hlqzww.modular.community.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.base.BaseListAdapter;
import com.ralvato.hlqzww.common.base.ViewHolder;
import com.ralvato.hlqzww.common.d.ViewUtils;
import com.ralvato.hlqzww.common.listener.SafeClickListener;
import com.ralvato.hlqzww.common.web.api.ApiCallback;
import com.ralvato.hlqzww.common.widget.circleimage.CircleImageView;
import com.ralvato.hlqzww.common.widget.toast.ToastUtils;
import com.ralvato.hlqzww.modular.community.api.CommunityApi;
import com.ralvato.hlqzww.modular.community.bean.TopicRankItemEntity;
import com.ralvato.hlqzww.modular.user.ui.PersonalDetailsActivity;
import com.ralvato.hlqzww.modular.user.utils.UserPrefs;

public class ExpertRankAdapter extends BaseListAdapter<TopicRankItemEntity> {
    @Override
    protected void bindItem(ViewHolder viewHolder, final int position, Context ctx) {
        CircleImageView icon = (CircleImageView) viewHolder.findView(R.id.civ_head);
        ImageView sexImg = (ImageView) viewHolder.findView(R.id.iv_sex);
        TextView userNameText = (TextView) viewHolder.findView(R.id.tv_name);
        final ImageView attentionImg = (ImageView) viewHolder.findView(R.id.iv_attention);
        final TopicRankItemEntity item = dataList.get(position);
        // The row's current user, so a follow reply for a user whose row was since reused is not
        // drawn on it.
        attentionImg.setTag(item);
        // A null entry collapses its row instead of removing it from the list. Everything after
        // this step binds only non-null entries, so a collapsed row keeps its old listeners.
        if (item == null) {
            viewHolder.getRootView().setVisibility(View.GONE);
        } else {
            viewHolder.getRootView().setVisibility(View.VISIBLE);
        }
        if (item != null) {
            ViewUtils.loadImage(item.portrait, icon, R.drawable.iv_porirait_default);
            ViewUtils.setText(userNameText, item.nickname);
            // Sex codes: "1" shows the boy icon and "2" the girl icon. Any other value, including
            // null, hides the icon.
            if (TextUtils.equals(item.sex, "1")) {
                sexImg.setVisibility(View.VISIBLE);
                sexImg.setImageResource(R.drawable.iv_boy);
            } else if (TextUtils.equals(item.sex, "2")) {
                sexImg.setVisibility(View.VISIBLE);
                sexImg.setImageResource(R.drawable.iv_girl);
            } else {
                sexImg.setVisibility(View.GONE);
            }

            // is_attention "1" means the current user already follows this person. Any other value
            // shows the follow icon.
            if (TextUtils.equals(item.is_attention, "1")) {
                attentionImg.setImageResource(R.drawable.iv_done_attention);
            } else {
                attentionImg.setImageResource(R.drawable.iv_do_attention);
            }

            attentionImg.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onViewClick(final View v) {
                    // Tapping the button on one's own row only shows a toast, and no request is
                    // sent.
                    if (TextUtils.equals(item.uid, UserPrefs.getUserId(v.getContext()))) {
                        ToastUtils.showSimpleToast("不能关注自己");
                    } else {
                        // The button is disabled before the request so repeated taps cannot start
                        // overlapping follow calls. onFinish enables it again whatever the
                        // outcome.
                        attentionImg.setEnabled(false);
                        // The request type is the opposite of the current state: "2" unfollows a
                        // followed user and "1" follows any other. For example, is_attention "1"
                        // sends "2".
                        final String sType = TextUtils.equals(item.is_attention, "1") ? "2" : "1";
                        CommunityApi.attentionUser(v.getContext(), item.uid, sType, new ApiCallback<String>() {
                            @Override
                            public void onSuccess(Context context, String data) {
                                // The flag is flipped on the entity itself before the tag check.
                                // The list data stays correct even when the row now shows someone
                                // else, and a later rebind draws the new state.
                                item.is_attention = TextUtils.equals(item.is_attention, "1") ? "0" : "1";
                                // The tag is compared by identity, so a row rebound to any other
                                // entity is left alone.
                                if (attentionImg.getTag() != item) {
                                    return;
                                }
                                if (TextUtils.equals(item.is_attention, "1")) {
                                    attentionImg.setImageResource(R.drawable.iv_done_attention);
                                } else {
                                    attentionImg.setImageResource(R.drawable.iv_do_attention);
                                }
                            }

                            @Override
                            public void onError(Context context, String errorCode, String msg) {
                                // On failure is_attention is not changed, so the icon keeps its
                                // old state and only the server message is shown.
                                ToastUtils.showSimpleToast(msg);
                            }

                            @Override
                            public void onFinish(Context context) {
                                attentionImg.setEnabled(true);
                            }
                        });
                    }
                }
            });


            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The profile opens only when the entry has a uid. The uid is passed under the
                    // "mUid" extra.
                    if (item != null && item.uid != null) {
                        Intent intent = new Intent();
                        intent.putExtra("mUid", item.uid);
                        intent.setClass(v.getContext(), PersonalDetailsActivity.class);
                        v.getContext().startActivity(intent);
                    }
                }
            });

            TextView marginView = (TextView) viewHolder.findView(R.id.tv_margin);
            // Only the first row shows the spacer view; every other row hides it, so recycled rows
            // do not keep it.
            if (position == 0) {
                marginView.setVisibility(View.VISIBLE);
            } else {
                marginView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_expert;
    }
}
