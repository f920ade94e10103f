package com.ralvato.hlqzww.common.widget.banner;

import android.content.Context;
import android.widget.Scroller;

/**
 * Scroller that ignores any requested duration and runs every scroll over its stored time, 2000 ms
 * unless setScrollDuration changes it.
 */
public class FixedSpeedScroller extends Scroller {
	private int duration = 2000;

	public FixedSpeedScroller(Context context) {
		super(context);
	}

	public void setScrollDuration(int duration) {
		this.duration = duration;
	}

	public int getScrollDuration() {
		return this.duration;
	}

	@Override
	public void startScroll(int srcX, int srcY, int dx, int dy) {
		// 第五个参数意味着滑动的时间
		super.startScroll(srcX, srcY, dx, dy, duration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy,
			int duration) {
		// The duration argument is discarded in favour of the field.
		super.startScroll(startX, startY, dx, dy, this.duration);
	}
}
