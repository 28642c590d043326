/*
 * Drives fixed-speed auto-scroll of a ScrollView. A java.util.Timer ticks every 40 ms on its own
 * thread and posts a message to mHandler, whose callback scrolls by mSpeed pixels on the handler's
 * thread. The scroll view and the delegate are held weakly, so the manager does not keep them
 * alive. startTimer and stopTimer report to the delegate, with isEnd true only when scrolling hit
 * the bottom.
 */
package cn.prirenia.tools.teleprompter.common;

import android.os.Handler;
import android.widget.ScrollView;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class TPTimerManager {

	private static final int MSG_ON_TIMER_STEP = 0x10;

	public interface Delegate {
		void onTimerStart(TPTimerManager tpTimerManager);
		void onTimerStop(TPTimerManager tpTimerManager, boolean isEnd);
	}

	private final WeakReference<ScrollView> mWeakScrollable;
	private WeakReference<TPTimerManager.Delegate> mWeakDelegate;

	private Timer mTimer;
	/**
	 * Pixels per 40 ms tick; the default of 4 gives 100 px per second.
	 */
	private int mSpeed = TPConfigs.SPEED_DEFAULT;

	private boolean mPlaying = false;

	public TPTimerManager(ScrollView scrollable) {
		mWeakScrollable = new WeakReference<>(scrollable);
	}

	public boolean isPlaying() {
		return mPlaying;
	}

	public ScrollView getScrollView() {
		return mWeakScrollable.get();
	}

	/* Delegate */

	public void setDelegate(TPTimerManager.Delegate tpTimerManagerDelegate) {
		mWeakDelegate = new WeakReference<>(tpTimerManagerDelegate);
	}

	public TPTimerManager.Delegate getDelegate() {
		if (mWeakDelegate != null) {
			return mWeakDelegate.get();
		}
		return null;
	}

	/* Timer */

	public void setSpeed(int speed) {
		// No bounds check is applied; the value is used as-is from the next tick.
		this.mSpeed = speed;
	}

	/**
	 * Stops with isEnd false, so the delegate sees a manual stop, then jumps back to the top.
	 */
	public void reset() {
		stopTimer(false);

		ScrollView scrollable = getScrollView();
		if (scrollable == null) {
			return;
		}
		scrollable.setScrollY(0);
	}

	public void toggle() {
		if (mPlaying) {
			stopTimer(false);
		} else {
			startTimer();
		}
	}

	/**
	 * At the bottom nothing happens and the delegate is not told. A repeat call while running
	 * keeps the single Timer but calls onTimerStart again.
	 */
	public void startTimer() {
		ScrollView scrollable = getScrollView();
		if (scrollable == null) {
			return;
		}
		if (!scrollable.canScrollVertically(1)) {
			return;
		}
		if (mTimer == null) {
			mTimer = new Timer();
			mTimer.schedule(new TPTimerTask(), 40, 40);
		}

		mPlaying = true;

		if (getDelegate() != null) {
			getDelegate().onTimerStart(this);
		}
	}

	public void stopTimer(boolean isEnd) {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;

			// Drops ticks already queued so none scroll after the stop.
			mHandler.removeMessages(MSG_ON_TIMER_STEP);
		}

		mPlaying = false;

		if (getDelegate() != null) {
			getDelegate().onTimerStop(this, isEnd);
		}
	}

	private class TPTimerTask extends TimerTask {

		@Override
		public void run() {
			mHandler.sendEmptyMessage(MSG_ON_TIMER_STEP);
		}
	}

	/**
	 * If the view has been collected, the timer is cancelled quietly with no delegate callback.
	 * Reaching the bottom goes through stopTimer(true) instead.
	 */
	private void onTimerStep() {
		ScrollView scrollable = getScrollView();
		if (scrollable == null) {
			if (mTimer != null) {
				mTimer.cancel();
				mTimer = null;
			}
			mPlaying = false;
			return;
		}
		scrollable.scrollBy(0, mSpeed);

		if (!scrollable.canScrollVertically(1)) {
			stopTimer(true);
		}
	}

	/* handler */

	private final Handler mHandler = new Handler(msg -> {
		if (msg.what == MSG_ON_TIMER_STEP) {
			onTimerStep();
		}
		return true;
	});
}
