// Stand-in for the bokecc camerafilter colour filter data (com.bokecc.camerafilter, not on Maven Central).
package com.bokecc.camerafilter.glfilter.color.bean;

/**
 * A colour filter, known by the folder it was unpacked to.
 */
public class DynamicColor {
    public String unzipPath;
}
