// Stand-in for the ADSuyi ad SDK's ADSuyiAdInfo (vendor SDK, not on Maven Central): one received ad, which can be released.
package cn.admobiletop.adsuyi.ad.data;

public class ADSuyiAdInfo {

    private boolean released;

    public boolean isReleased() {
        return released;
    }

    public void release() {
        released = true;
    }
}
