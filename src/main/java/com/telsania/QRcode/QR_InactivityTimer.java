/*
 * Finishes the given activity once five minutes pass without a call to onActivity; shutdown
 * cancels the countdown.
 */
package com.telsania.QRcode;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** 扫描界面5分钟无扫描结果时自动关闭 */
public final class QR_InactivityTimer {

	private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

	/**
	 * Bound to the main looper, so finish runs on the UI thread whichever thread calls onActivity.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable finisher;

	public QR_InactivityTimer(final Activity activity) {
		finisher = new Runnable() {
			@Override
			public void run() {
				activity.finish();
			}
		};
		onActivity();
	}

	public void onActivity() {
		// Removing first keeps at most one finish pending.
		handler.removeCallbacks(finisher);
		handler.postDelayed(finisher, INACTIVITY_DELAY_MS);
	}

	public void shutdown() {
		handler.removeCallbacks(finisher);
	}
}
