package cn.prirenia.uikit.activity;

import android.os.SystemClock;

/**
 * Per-activity helper for the "press back twice to leave" rule.
 */
public class ActivityHelper {
    /**
     * The second press must come within this time of the first one.
     */
    private static final long TWICE_PRESSED_INTERVAL = 2000;

    /**
     * Time of the press that waits for a second one; the start value lies far enough back that
     * the first press never counts as the second.
     */
    private long mLastPressedTime = -TWICE_PRESSED_INTERVAL - 1;

    /**
     * Returns true when this press follows another one within two seconds, so the caller can
     * finish. Otherwise the press is remembered and false is returned.
     */
    public boolean onTwicePressedToFinish() {
        long now = SystemClock.elapsedRealtime();
        if (now - mLastPressedTime <= TWICE_PRESSED_INTERVAL) {
            mLastPressedTime = -TWICE_PRESSED_INTERVAL - 1;
            return true;
        }
        mLastPressedTime = now;
        return false;
    }
}
