/*
 * Builds WindowManager parameters for an overlay window that is sized to the default display,
 * anchored at the top-left and shifted down by 25dp.
 */
package cn.prirenia.tools.teleprompter.page.pip;

import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

import cn.prirenia.uikit.utils.ResUtils;

public class TPPipUtils {
    public static WindowManager.LayoutParams generateDefaultLayoutParams(WindowManager windowManager) {
        final Point screenSize = new Point();
        windowManager.getDefaultDisplay().getSize(screenSize);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = screenSize.x;
        layoutParams.height = screenSize.y;
        // Android 8.0 and later require TYPE_APPLICATION_OVERLAY for app overlay windows; older
        // releases use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // Touches outside the window pass to the windows behind it, the window never takes key
        // focus, and it may show over the lock screen.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.format = PixelFormat.TRANSPARENT;
        layoutParams.x = 0;
        layoutParams.y = ResUtils.dp2px(25);
        return layoutParams;
    }
}
