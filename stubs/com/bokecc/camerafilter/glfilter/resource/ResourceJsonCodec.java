// Stand-in for the bokecc camerafilter filter decoder (com.bokecc.camerafilter, not on Maven Central).
package com.bokecc.camerafilter.glfilter.resource;

import com.bokecc.camerafilter.glfilter.color.bean.DynamicColor;

import java.io.File;
import java.io.FileNotFoundException;

public class ResourceJsonCodec {

    /**
     * Throws when the filter folder has not been unpacked.
     */
    public static DynamicColor decodeFilterData(String folderPath) throws Exception {
        if (!new File(folderPath).isDirectory()) {
            throw new FileNotFoundException(folderPath);
        }
        DynamicColor color = new DynamicColor();
        color.unzipPath = folderPath;
        return color;
    }
}
