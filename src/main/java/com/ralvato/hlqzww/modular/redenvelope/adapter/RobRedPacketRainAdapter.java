/*
 * Binds packet-rain records into recycler rows. Each row shows num followed by a text suffix, the
 * integral amount, and begin_time formatted as a date and time. begin_time is read as a count of
 * seconds. A value that does not parse leaves the time text unset.
 */
package com.ralvato.hlqzww.modular.redenvelope.adapter;

import android.view.View;
import android.widget.TextView;

import com.ralvato.hlqzww.R;
import com.ralvato.hlqzww.common.util.StringUtils;
import com.ralvato.hlqzww.common.base.BaseRecyclerAdapter;
import com.ralvato.hlqzww.modular.redenvelope.bean.MyRobRedPacketBean;

import java.text.SimpleDateFormat;

public class RobRedPacketRainAdapter extends BaseRecyclerAdapter<MyRobRedPacketBean> {
	@Override
	protected int getItemLayoutId() {
		return R.layout.item_red_envelope_rain_adapter;
	}

	@Override
	protected void bindItem(int position, View itemView, MyRobRedPacketBean item) {
		TextView numTv = (TextView) itemView.findViewById(R.id.tv_num);
		TextView timeTv = (TextView) itemView.findViewById(R.id.tv_time);
		TextView moneyTv = (TextView) itemView.findViewById(R.id.tv_money);

		if (!StringUtils.isEmpty(item.num)) {
			numTv.setText(item.num + "个红包");
		}
		if (!StringUtils.isEmpty(item.integral)) {
			moneyTv.setText(item.integral);
		}
		if (!StringUtils.isEmpty(item.begin_time)) {
			try {
				// Long.valueOf throws NumberFormatException on non-numeric text, which the
				// surrounding catch absorbs; "1600000000" becomes 1600000000000 before formatting.
				long beginTime = Long.valueOf(item.begin_time);
				// A new formatter is built per bind and uses the device's default time zone and
				// locale.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd  HH:mm:ss");
				// begin_time is in seconds; formatted as a boxed millisecond value
				String dateString = sdf.format(beginTime * 1000L);
				timeTv.setText(dateString);
			} catch (Exception e) {
			}
		}
	}


}
