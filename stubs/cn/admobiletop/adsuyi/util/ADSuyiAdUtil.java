// Stand-in for the ADSuyi ad SDK's ADSuyiAdUtil (vendor SDK, not on Maven Central).
package cn.admobiletop.adsuyi.util;

import cn.admobiletop.adsuyi.ad.data.ADSuyiAdInfo;

public class ADSuyiAdUtil {

    public static boolean adInfoIsRelease(ADSuyiAdInfo adInfo) {
        return adInfo == null || adInfo.isReleased();
    }
}
