// Stand-in for the bokecc camerafilter filter list entry (com.bokecc.camerafilter, not on Maven Central).
package com.bokecc.camerafilter.glfilter.resource.bean;

public class ResourceData {
    public String name;
    public String unzipFolder;

    public ResourceData(String name, String unzipFolder) {
        this.name = name;
        this.unzipFolder = unzipFolder;
    }
}
