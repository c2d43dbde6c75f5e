/*
 * Keeps one delayed finish() queued on the main looper; each onActivity call pushes the deadline
 * to five minutes from that moment, and shutdown removes it so the activity is not closed after it
 * has already gone.
 */
package net.nornenex.app.core.decode.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 扫码界面一段时间（5分钟）没有扫到任何码就自动关闭，避免相机一直开着耗电
 */
public final class InactivityTimer {

	private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

	private final Activity activity;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable finishRunnable = new Runnable() {
		@Override
		public void run() {
			activity.finish();
		}
	};

	public InactivityTimer(Activity activity) {
		this.activity = activity;
		onActivity();
	}

	/**
	 * 有动作（扫到码）时重新计时
	 */
	public void onActivity() {
		// Removing first keeps at most one finish pending, so each call restarts the full delay
		// instead of adding another timer.
		handler.removeCallbacks(finishRunnable);
		handler.postDelayed(finishRunnable, INACTIVITY_DELAY_MS);
	}

	public void shutdown() {
		handler.removeCallbacks(finishRunnable);
	}
}
