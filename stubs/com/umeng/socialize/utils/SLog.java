// Stand-in for Umeng share's SLog (Umeng U-Share, not on Maven Central): logs to logcat.
package com.umeng.socialize.utils;

import android.util.Log;

public class SLog {

    private static final String TAG = "UMShare";

    public static void I(String msg) {
        Log.i(TAG, msg);
    }

    public static void error(Throwable t) {
        Log.e(TAG, "error", t);
    }
}
