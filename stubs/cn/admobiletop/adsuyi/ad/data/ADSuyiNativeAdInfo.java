// Stand-in for the ADSuyi ad SDK's ADSuyiNativeAdInfo (vendor SDK, not on Maven Central): one native ad of a load.
package cn.admobiletop.adsuyi.ad.data;

public abstract class ADSuyiNativeAdInfo extends ADSuyiAdInfo {

    /**
     * True for a template ad, which draws its own view.
     */
    public abstract boolean isNativeExpress();
}
