// Stand-in for Tencent IM TUIKit's toast helper (com.tencent.qcloud.tim.uikit, not on Maven Central).
package com.tencent.qcloud.tim.uikit.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tencent.qcloud.tim.uikit.TUIKit;

public class ToastUtil {

    /**
     * Shows a short toast from any thread, using the context given to TUIKit.init.
     */
    public static void toastShortMessage(String message) {
        new Handler(Looper.getMainLooper()).post(() ->
                Toast.makeText(TUIKit.getAppContext(), message, Toast.LENGTH_SHORT).show());
    }
}
