// Stand-in for the ADSuyi ad SDK's ADSuyiAdSize (vendor SDK, not on Maven Central): an ad's width and height in pixels (0 = fit).
package cn.admobiletop.adsuyi.ad.entity;

public class ADSuyiAdSize {

    private final int width;
    private final int height;

    public ADSuyiAdSize(int width) {
        this(width, 0);
    }

    public ADSuyiAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
