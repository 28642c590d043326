package cn.prirenia.common.libs.nuisdk;

import cn.prirenia.common.network.NPApiService;

import java.io.File;

/**
 * Helpers for the speech SDK's init parameters.
 */
public class NuiUtils {

    /**
     * Creates the directory and any missing parents. Returns false when it can't be created.
     */
    public static boolean createDir(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * The same device id the API requests send, set by NPApiService.setup.
     */
    public static String getDeviceId() {
        return NPApiService.getOption().getDeviceId();
    }
}
