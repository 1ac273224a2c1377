/*
 * Forwards a click to onNoDoubleClick only when at least one second of elapsed real time has
 * passed since the last forwarded click.
 */
package com.ixraro.mgp.sdk.update;

import android.os.SystemClock;
import android.view.View;

// 1 秒内的重复点击只响应第一次
public abstract class NoDoubleClickListener implements View.OnClickListener {

	private static final long MIN_CLICK_DELAY_TIME = 1000;
	/**
	 * Starting at -1000 lets the first click through; ignored clicks don't move the window, so
	 * clicks at 5000, 5600 and 6000 ms forward the first and third.
	 */
	private long mLastClickTime = -MIN_CLICK_DELAY_TIME;

	@Override
	public void onClick(View v) {
		long now = SystemClock.elapsedRealtime();
		if (now - mLastClickTime >= MIN_CLICK_DELAY_TIME) {
			mLastClickTime = now;
			onNoDoubleClick(v);
		}
	}

	protected abstract void onNoDoubleClick(View v);
}
