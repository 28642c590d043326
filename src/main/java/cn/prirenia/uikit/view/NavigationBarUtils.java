/*
 * Works out how many pixels the navigation bar takes at the bottom of the screen.
 * getNavigationBarDisplayHeight first checks a brand-specific global setting for gesture
 * navigation and returns 0 if that setting is on. Otherwise it reports the system navigation bar
 * dimension only when the window's navigation bar background view is visible.
 */
package cn.prirenia.uikit.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

public class NavigationBarUtils {
    // 判断全面屏手势模式开启
    public static boolean isFullScreenMode(Context context) {
        // A missing setting reads as the default 0, which counts as not being in gesture mode.
        return Settings.Global.getInt(context.getContentResolver(), getDeviceInfo(), 0) != 0;
    }

    /**
     * Chooses the global settings key by the device brand, compared case-insensitively; an empty
     * or unlisted brand falls back to the same key as the first brand.
     */
    public static String getDeviceInfo() {
        String brand = Build.BRAND;
        if (TextUtils.isEmpty(brand)) return "navigationbar_is_min";
        if (brand.equalsIgnoreCase("HUAWEI")) {
            return "navigationbar_is_min";
        } else if (brand.equalsIgnoreCase("XIAOMI")) {
            return "force_fsg_nav_bar";
        } else if (brand.equalsIgnoreCase("VIVO")) {
            return "navigation_gesture_on";
        } else if (brand.equalsIgnoreCase("OPPO")) {
            return "navigation_gesture_on";
        } else {
            return "navigationbar_is_min";
        }
    }

    // 检测是否显示传统导航栏
    public static boolean isNavigationBarShowing(Activity activity) {
        View decorView = activity.findViewById(android.R.id.navigationBarBackground);
        // When the window has no such view, the bar counts as not showing.
        if (decorView == null) return false;
        // 如果 View 存在且可见，说明处于"三键/传统导航"模式
        return decorView.getVisibility() == View.VISIBLE;
    }

    // 获取导航栏高度
    public static int getNavigationBarHeight(Context context) {
        // Returns 0 when the platform defines no such dimension.
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    // 获取实际显示的导航栏高度
    public static int getNavigationBarDisplayHeight(Activity activity) {
        // 如果是全面屏，直接返回0
        if (NavigationBarUtils.isFullScreenMode(activity)) {
            return 0;
        }

        boolean isShowing = isNavigationBarShowing(activity);
        if(isShowing) {
            return getNavigationBarHeight(activity);
        }
        return 0;
    }
}
