package cn.prirenia.uikit.logger;

import android.util.Log;

import java.util.Locale;

/**
 * App-wide log output. A message with arguments is formatted with String.format first, e.g.
 * d("vip url: %s", url); a message without arguments is logged as it is.
 */
public class Logger {
    private static final String TAG = "Logger";

    public static void d(String message, Object... args) {
        Log.d(TAG, format(message, args));
    }

    public static void w(String message, Object... args) {
        Log.w(TAG, format(message, args));
    }

    public static void e(String message, Object... args) {
        Log.e(TAG, format(message, args));
    }

    private static String format(String message, Object... args) {
        if (message == null || args == null || args.length == 0) {
            return String.valueOf(message);
        }
        return String.format(Locale.getDefault(), message, args);
    }
}
