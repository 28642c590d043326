/*
 * Resolves a filter name to a DynamicColor by finding it in the filter library's resource list and
 * decoding that entry's unzipped folder. It returns null for a null name, a name with no match, or
 * a decoding failure.
 */
package cn.prirenia.tools.teleprompter.lib.camera;

import android.content.Context;

import com.bokecc.camerafilter.glfilter.color.bean.DynamicColor;
import com.bokecc.camerafilter.glfilter.resource.FilterHelper;
import com.bokecc.camerafilter.glfilter.resource.ResourceJsonCodec;
import com.bokecc.camerafilter.glfilter.resource.bean.ResourceData;

import java.io.File;
import java.util.List;

public class TPBeautyUtils {

    public static DynamicColor getDynamicColor(Context context, String dynamicColorName) {
        if (dynamicColorName == null) {
            return null;
        }

        List<ResourceData> list = FilterHelper.getFilterList();
        for (int i = 0; i < list.size(); i++) {
            ResourceData resourceData = list.get(i);
            // The first entry with an equal name wins. Its path is the filter directory, a file
            // separator, and the entry's unzip folder.
            if (resourceData.name.equals(dynamicColorName)) {
                String dynamicColorPath = FilterHelper.getFilterDirectory(context) + File.separator + resourceData.unzipFolder;
                try {
                    return ResourceJsonCodec.decodeFilterData(dynamicColorPath);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }

        return null;
    }
}
