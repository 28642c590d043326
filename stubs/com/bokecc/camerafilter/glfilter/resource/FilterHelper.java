// Stand-in for the bokecc camerafilter filter catalogue (com.bokecc.camerafilter, not on Maven Central): the renderer is not rebuilt.
package com.bokecc.camerafilter.glfilter.resource;

import android.content.Context;

import com.bokecc.camerafilter.glfilter.resource.bean.ResourceData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's built-in colour filters. Each is unpacked to its own folder under the filter
 * directory; the stand-in folders hold no shader data.
 */
public class FilterHelper {

    private static final String[] FILTER_NAMES = {"healthy", "fairytale", "calm", "hudson", "earlybird"};

    public static List<ResourceData> getFilterList() {
        List<ResourceData> list = new ArrayList<>();
        for (String name : FILTER_NAMES) {
            list.add(new ResourceData(name, name));
        }
        return list;
    }

    public static String getFilterDirectory(Context context) {
        return context.getFilesDir().getAbsolutePath() + File.separator + "color_filters";
    }

    public static void initAssetsFilter(Context context) {
        for (ResourceData data : getFilterList()) {
            new File(getFilterDirectory(context), data.unzipFolder).mkdirs();
        }
    }
}
