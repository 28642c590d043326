// Stand-in for the bokecc camerafilter SDK entry (com.bokecc.camerafilter, not on Maven Central): the camera is a device.
package com.bokecc.camerafilter;

import android.content.Context;

public class LocalVideoFilter {

    private static Context sContext;

    /**
     * May run before the activity is attached, so the context is only kept, not used.
     */
    public static void init(Context context) {
        sContext = context;
    }
}
