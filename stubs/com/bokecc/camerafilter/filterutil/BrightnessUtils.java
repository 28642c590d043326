// Stand-in for the bokecc camerafilter brightness helper (com.bokecc.camerafilter, not on Maven Central).
package com.bokecc.camerafilter.filterutil;

import android.content.Context;
import android.provider.Settings;

public class BrightnessUtils {

    public static int getSystemBrightnessMode(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    public static int getSystemBrightness(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
    }
}
