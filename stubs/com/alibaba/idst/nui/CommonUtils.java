// Stand-in for Alibaba NUI speech SDK's asset helper (com.alibaba.idst.nui, not on Maven Central).
package com.alibaba.idst.nui;

import android.content.Context;

import java.io.File;

public class CommonUtils {

    /**
     * The stand-in recogniser needs no model files: this only makes the workspace directory.
     */
    public static boolean copyAssetsData(Context context) {
        File dir = new File(getModelPath(context));
        return dir.isDirectory() || dir.mkdirs();
    }

    public static String getModelPath(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/asr_my";
    }
}
