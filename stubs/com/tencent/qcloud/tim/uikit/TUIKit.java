// Stand-in for Tencent IM TUIKit's entry class (com.tencent.qcloud.tim.uikit, not on Maven Central): holds the app context only.
package com.tencent.qcloud.tim.uikit;

import android.content.Context;

public class TUIKit {

    private static Context sAppContext;

    /**
     * Called once by the application before any TUIKit component is used.
     */
    public static void init(Context context) {
        sAppContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        return sAppContext;
    }
}
