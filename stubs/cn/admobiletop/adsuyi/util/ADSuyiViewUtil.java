// Stand-in for the ADSuyi ad SDK's ADSuyiViewUtil (vendor SDK, not on Maven Central).
package cn.admobiletop.adsuyi.util;

import android.view.View;
import android.view.ViewGroup;

public class ADSuyiViewUtil {

    /**
     * Makes the ad view the container's only child.
     */
    public static void addAdViewToAdContainer(ViewGroup container, View adView) {
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        container.removeAllViews();
        container.addView(adView);
    }
}
