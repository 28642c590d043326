// Stand-in for Umeng analytics' MobclickAgent (com.umeng.umsdk:common: served, but its classes lack stack map frames and fail verification on the JVM): page and event records go to logcat.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {

    private static final String TAG = "UMAnalytics";

    public enum PageMode {
        AUTO,
        MANUAL
    }

    private static PageMode sPageMode = PageMode.AUTO;

    public static void setPageCollectionMode(PageMode mode) {
        sPageMode = mode;
    }

    public static void setCatchUncaughtExceptions(boolean enable) {
        Log.d(TAG, "catch uncaught exceptions: " + enable);
    }

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + context.getClass().getSimpleName());
    }

    public static void onPageStart(String page) {
        if (sPageMode == PageMode.MANUAL) {
            Log.d(TAG, "page start " + page);
        }
    }

    public static void onPageEnd(String page) {
        if (sPageMode == PageMode.MANUAL) {
            Log.d(TAG, "page end " + page);
        }
    }

    public static void onEvent(Context context, String eventId) {
        Log.d(TAG, "event " + eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
        Log.d(TAG, "event " + eventId + " " + attributes);
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> attributes) {
        Log.d(TAG, "event " + eventId + " " + attributes);
    }
}
