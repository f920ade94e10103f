/*
 * Binds ranking entries into list rows with a Glide-loaded portrait, a nickname and a rank badge
 * picked from the sort string. "1", "2" and "3" each get their own drawable. Any other value,
 * including null, gets the shared badge.
 */
package com.ralvato.hlqzww.modular.redenvelope.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.base.BaseListAdapter;
import com.ralvato.hlqzww.common.base.ViewHolder;
import com.ralvato.hlqzww.common.d.ViewUtils;
import com.ralvato.hlqzww.modular.redenvelope.bean.InterestingRankListItemEntity;

public class InterestingRankItemAdapter extends BaseListAdapter<InterestingRankListItemEntity> {

	@Override
	protected void bindItem(ViewHolder mHolder, final int position, Context mContext) {
		InterestingRankListItemEntity mEntity = dataList.get(position);
		if (mEntity != null) {
			// Glide is given the application context, so the load follows the application's
			// lifecycle rather than the hosting screen's.
			Glide.with(mContext.getApplicationContext()).load(mEntity.portrait).into((ImageView) mHolder.findView(R.id.civ_head));
			ViewUtils.setText((TextView) mHolder.findView(R.id.tv_name), mEntity.nickname);
			// TextUtils.equals compares whole strings, so the sort must be exactly "1"; a value
			// such as "01" falls through to the generic badge.
			if (TextUtils.equals("1", mEntity.sort)) {
				((ImageView) mHolder.findView(R.id.iv_rank_bg)).setImageResource(R.drawable.iv_rank_first);
			} else if (TextUtils.equals("2", mEntity.sort)) {
				((ImageView) mHolder.findView(R.id.iv_rank_bg)).setImageResource(R.drawable.iv_rank_second);
			} else if (TextUtils.equals("3", mEntity.sort)) {
				((ImageView) mHolder.findView(R.id.iv_rank_bg)).setImageResource(R.drawable.iv_rank_third);
			} else {
				((ImageView) mHolder.findView(R.id.iv_rank_bg)).setImageResource(R.drawable.iv_rank_other);
			}
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.item_interesting_rank_list;
	}
}
