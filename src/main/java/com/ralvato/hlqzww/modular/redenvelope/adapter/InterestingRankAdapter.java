/*
 * Binds ranking entries into ListView rows. Each row shows "No." plus sort, a portrait with a
 * default image, the nickname, the integral and a level icon from levelName. Binding also drives
 * paging. Once setScrollListener has supplied both a ListView and an OnEndReachedListener, each
 * bind that runs while the list's last visible position is within five rows of the end calls
 * onEndReached. The check runs for every bound row, so one scroll can call the listener more than
 * once.
 */
package com.ralvato.hlqzww.modular.redenvelope.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.util.StringUtils;
import com.ralvato.hlqzww.common.base.BaseListAdapter;
import com.ralvato.hlqzww.common.base.ViewHolder;
import com.ralvato.hlqzww.common.listener.SafeClickListener;
import com.ralvato.hlqzww.common.d.ViewUtils;
import com.ralvato.hlqzww.common.widget.circleimage.CircleImageView;
import com.ralvato.hlqzww.modular.redenvelope.bean.InterestingRankListItemEntity;
import com.ralvato.hlqzww.modular.user.utils.UserInfoHelper;

public class InterestingRankAdapter extends BaseListAdapter<InterestingRankListItemEntity> {

	private ListView listView;
	private OnEndReachedListener endListener;

	@Override
	protected void bindItem(ViewHolder mHolder, final int position, Context mContext) {
		TextView tvSort = (TextView) mHolder.getRootView().findViewById(R.id.sort_tv);
		CircleImageView ivUser = (CircleImageView) mHolder.getRootView().findViewById(R.id.iv_user);
		TextView tvUserName = (TextView) mHolder.getRootView().findViewById(R.id.user_name_tv);
		TextView tvCoinTV = (TextView) mHolder.getRootView().findViewById(R.id.coin_tv);
		ImageView ivUserLevel = (ImageView) mHolder.getRootView().findViewById(R.id.iv_user_level);
		// position indexes dataList directly, so it must be within its bounds and the entry
		// non-null.
		InterestingRankListItemEntity mEntity = dataList.get(position);
		tvSort.setText("No." + mEntity.sort);
		ViewUtils.loadImage(mEntity.portrait, ivUser, R.drawable.iv_porirait_default);
		// An empty nickname or score clears what the row showed for an earlier entry.
		if (!TextUtils.isEmpty(mEntity.nickname)) {
			tvUserName.setText(mEntity.nickname);
		} else {
			tvUserName.setText("");
		}
		if (!StringUtils.isEmpty(mEntity.integral)) {
			tvCoinTV.setText(mEntity.integral);
		} else {
			tvCoinTV.setText("");
		}
		UserInfoHelper.showVipIcon(ivUserLevel.getContext(), ivUserLevel, mEntity.levelName);

		ivUser.setOnClickListener(new SafeClickListener(){
			@Override
			protected void onViewClick(View view) {

			}
		});

		// Example: with 20 rows and preCount 5 the window is 15..20, so any row bound while the
		// last visible index is 15 or more calls onEndReached.
		if (listView != null && endListener != null) {
			int lastVisiblePosition = listView.getLastVisiblePosition();
			int preCount = 5;
			if (getCount() - preCount <= lastVisiblePosition && lastVisiblePosition <= getCount()) {
				endListener.onEndReached();
			}
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.adapter_interest_rankings;
	}

	/**
	 * Both references are kept for later binds; the end check only runs while both are non-null,
	 * so passing null for either turns paging off.
	 */
	public void setScrollListener(ListView listView, OnEndReachedListener endListener) {
		this.listView = listView;
		this.endListener = endListener;
	}

	/**
	 * ListView滚动到最后一条的监听
	 */
	public interface OnEndReachedListener {
		void onEndReached();
	}
}
