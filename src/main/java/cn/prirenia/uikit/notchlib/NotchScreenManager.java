package cn.prirenia.uikit.notchlib;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.annotation.RequiresApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Notch (display cutout) handling for full-screen pages. It uses the system cutout API of
 * Android 9 and later; older systems are treated as having no notch.
 */
public class NotchScreenManager {

    private final INotchScreen mNotchScreen =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? new AndroidPNotchScreen() : null;

    /**
     * Needs the activity's window to be attached, since the cutout is read from its insets.
     */
    public boolean isNotch(Activity activity) {
        return mNotchScreen != null && mNotchScreen.hasNotch(activity);
    }

    /**
     * Lets the content draw into the notch area on the short edges of the screen.
     */
    public void setDisplayInNotch(Activity activity) {
        if (mNotchScreen != null) {
            mNotchScreen.setDisplayInNotch(activity);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.P)
    private static class AndroidPNotchScreen implements INotchScreen {

        private static DisplayCutout getCutout(Activity activity) {
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            return insets == null ? null : insets.getDisplayCutout();
        }

        @Override
        public boolean hasNotch(Activity activity) {
            DisplayCutout cutout = getCutout(activity);
            return cutout != null && !cutout.getBoundingRects().isEmpty();
        }

        @Override
        public void setDisplayInNotch(Activity activity) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(params);
            View decorView = activity.getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

        @Override
        public void getNotchRect(Activity activity, NotchSizeCallback callback) {
            DisplayCutout cutout = getCutout(activity);
            List<Rect> rects = cutout == null ? new ArrayList<>() : cutout.getBoundingRects();
            callback.onResult(rects);
        }
    }
}
