/*
 * Shows short and long toasts, either through a caller's context or through the Application stored
 * by setup. setup must be called before any overload that takes no Context argument. toastTop and
 * toastCenter reposition the toast with gravity and zero offsets.
 */
package cn.prirenia.uikit.utils;

import android.app.Application;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {

    /**
     * Null until setup runs; the overloads without a context pass it straight to Toast.makeText.
     */
    private static Application mContext;

    public static void setup(Application context) {
        mContext = context;
    }

    public static void toast(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void toast(CharSequence text) {
        Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
    }

    public static void toastTop(CharSequence text) {
        Toast mToast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
        // Zero offsets place the toast exactly at the gravity position.
        mToast.setGravity(Gravity.TOP, 0, 0);
        mToast.show();
    }

    public static void toastCenter(CharSequence text) {
        Toast mToast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }

    public static void toast(int textId) {
        Toast.makeText(mContext, textId, Toast.LENGTH_SHORT).show();
    }

    public static void toastLong(CharSequence text) {
        Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
    }

    public static void toastLong(Context curContext, CharSequence text) {
        Toast.makeText(curContext, text, Toast.LENGTH_LONG).show();
    }

    public static void toastLong(int textId) {
        Toast.makeText(mContext, textId, Toast.LENGTH_LONG).show();
    }
}
