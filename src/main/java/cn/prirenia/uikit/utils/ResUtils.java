/*
 * Holds the Application context for resource lookups and unit conversion, and rewrites display
 * density so that a layout 375 units wide fills the screen width. setup must be called before any
 * method that takes no Context parameter, because those methods all read the static context.
 * setAutoDensity stores the original and target densities that getDensityScaled compares. After it
 * runs, the dp and sp conversions against the application context use the target density. Status
 * bar, real screen height and toolbar sizes are cached in static fields after their first
 * successful lookup.
 */
package cn.prirenia.uikit.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import cn.prirenia.uikit.logger.Logger;
import cn.prirenia.uikit.view.NavigationBarUtils;

public class ResUtils {

    /**
     * Set only by setup and null until then, so methods reading it would throw a
     * NullPointerException.
     */
    protected static Application context;

    public static void setup(Application context) {
        ResUtils.context = context;
    }

    public static float getOriginDensity() {
        return sOriginDensity;
    }

    public static float getTargetDensity() {
        return sTargetDensity;
    }

    public static float getDensityScaled() {
        // Gives the ratio of target to original density, or 1 until setAutoDensity has set both.
        // For example, original 3.0 and target 2.88 give 0.96.
        if (sOriginDensity > 0 && sTargetDensity > 0)
            return sTargetDensity / sOriginDensity;
        return 1f;
    }

    public static void logScreenSize() {
        Logger.d("screen size: " + screenWidth() + " x " + screenHeight());
    }


    /**
     * Design width in density units for portrait layouts; the screen edge chosen below is divided
     * by it.
     */
    private static final int sUIWidth   = 375;    // 竖屏
    private static float sOriginDensity = 0.0f;   // origin device density
    private static float sTargetDensity = 0.0f;   // standard device density

    /**
     * Needs setup to have run. Example: 1080 px divided by 375 gives density 2.88, and 2.88 × 160
     * = 460.8 truncates to 460 dpi.
     */
    public static void setAutoDensity(Activity activity) {
        DisplayMetrics appDisplayMetrics = context.getResources().getDisplayMetrics();
        sOriginDensity = appDisplayMetrics.scaledDensity;

        Display activityDisplay = activity.getWindowManager().getDefaultDisplay();
        // Takes the height when the display is turned 90 or 270 degrees and the width otherwise,
        // aiming the design width at the edge that is horizontal in portrait.
        int pixels = isLandScape(activityDisplay.getRotation()) ? appDisplayMetrics.heightPixels : appDisplayMetrics.widthPixels;
        float targetDensity = ((float) pixels) / ((float) sUIWidth);
        int targetDensityDpi = (int) (targetDensity * 160);

        // global修改
        sTargetDensity = targetDensity;
        appDisplayMetrics.density = targetDensity;
        // scaledDensity is set equal to density, so sp sizes stop following the user's font scale
        // after this call.
        appDisplayMetrics.scaledDensity = targetDensity;
        appDisplayMetrics.densityDpi = targetDensityDpi;

        // activity修改
        DisplayMetrics actDisplayMetrics = activity.getResources().getDisplayMetrics();
        // Replaces the origin taken from the application metrics with the activity's value, read
        // before the activity metrics are changed.
        sOriginDensity = actDisplayMetrics.scaledDensity;
        actDisplayMetrics.density = targetDensity;
        actDisplayMetrics.scaledDensity = targetDensity;
        actDisplayMetrics.densityDpi = targetDensityDpi;
    }

    private static final boolean isLandScape(int rotation) {
        return (rotation == Surface.ROTATION_90) || (rotation == Surface.ROTATION_270);
    }



    /**
     * Reads Resources.getSystem() rather than the application metrics that setAutoDensity
     * rewrites.
     */
    public static int screenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int screenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Uses the activity's own metrics, so the result follows that activity's resources.
     */
    public static int screenHeight2(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    private static int maxScreenHeight = 0;
    public static int realScreenHeight() {
        // Caches the longer of the real width and height, so the result is the long edge whichever
        // orientation the first call saw. A missing WindowManager returns 0 without caching, so a
        // later call tries again.
        if (maxScreenHeight == 0) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm == null) {
                return 0;
            }

            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getRealSize(size);
            maxScreenHeight = Math.max(size.y, size.x);
        }
        return maxScreenHeight;
    }

    private static int statusBarHeight = 0;
    public static int statusBarHeight() {
        // The platform dimen is found by name. When it is absent, 0 is returned and not cached, so
        // each later call looks it up again.
        if (statusBarHeight > 0) return statusBarHeight;

        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    public static int bottomNavBarHeight() {
        return NavigationBarUtils.getNavigationBarHeight(context);
    }

    private static int toolBarHeight = 0;
    public static int toolBarHeight() {
        // actionBarSize is resolved against the Application's theme with 0 as the default, and a 0
        // result is looked up again on the next call. recycle must follow the read so the
        // TypedArray can be reused.
        if (toolBarHeight == 0) {
            int[] attribute = new int[] { android.R.attr.actionBarSize };
            TypedArray array = context.obtainStyledAttributes(attribute);
            toolBarHeight = array.getDimensionPixelSize(0, 0);
            array.recycle();
        }
        return toolBarHeight;
    }

    public static Resources getResources() {
        return context.getResources();
    }

    public static int getColor(int colorId) {
        return context.getResources().getColor(colorId);
    }

    public static int getColor(Context context, int colorId) {
        //noinspection deprecation
        return context.getResources().getColor(colorId);
    }

    public static ColorStateList getColors(int id) {
        return ContextCompat.getColorStateList(context, id);
    }

    public static ColorStateList getColors(Context context, int id) {
        return ContextCompat.getColorStateList(context, id);
    }

    /**
     * 创建ColorState List
     * @param normalColor 未选中状态颜色
     * @param selectedColor 选中状态的颜色
     * @return ColorState List
     */
    public static ColorStateList makeColors(int normalColor, int selectedColor) {
        // The arguments are color resource ids, resolved to color values here.
        int actualNormalColor = getColor(normalColor);
        int actualSelectedColor = getColor(selectedColor);

        // ColorStateList uses the first spec that matches, so the selected entry comes first and
        // the negated entry catches every other state. Colors pair with specs by index.
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_selected },
                new int[] {-android.R.attr.state_selected },
        };
        int[] colors = new int[] {
                actualSelectedColor,
                actualNormalColor
        };
        return new ColorStateList(states, colors);
    }

    public static int resolveDp(int id) {
        // getDimensionPixelOffset truncates the scaled value, whereas dp2px rounds it.
        return context.getResources().getDimensionPixelOffset(id);
    }

    /**
     * dp2px
     * @param dp 单位dp
     * @return int px
     */
    public static int dp2px(int dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel. For
        // example, 10 dp at density 2.88 gives 28.8 + 0.5 = 29.3, which becomes 29.
        return (int) (dp * scale + 0.5f);
    }

    public static int dp2px(float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * dp2px
     * @param context the context to get content resources
     * @param dp int dp
     * @return int px
     */
    public static int dp2px(Context context, int dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public static int px2sp(int px) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        // Truncates without rounding. For example, 29 px at scaled density 2.88 gives 10.07, which
        // becomes 10.
        return (int) (px / scale);
    }

    /**
     * sp2px
     * @param sp 单位sp
     * @return int px
     */
    public static int sp2px(int sp) {
        // Uses scaledDensity, which includes the user's font scale unless setAutoDensity has made
        // it equal to density.
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }

    public static int sp2px(Context context, int sp) {
        final float scale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scale + 0.5f);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    public static CharSequence getText(int resId) {
        return context.getResources().getText(resId);
    }

    public static String getString(int resId) {
        return context.getResources().getString(resId);
    }

    public static String formatString(int resId, Object... formatArgs) {
        return context.getResources().getString(resId, formatArgs);
    }
}
