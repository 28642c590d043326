// Stand-in for the ADSuyi ad SDK's ADSuyiNativeExpressAdInfo (vendor SDK, not on Maven Central): a template ad drawn as a blank banner-sized view; never a video.
package cn.admobiletop.adsuyi.ad.data;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import cn.admobiletop.adsuyi.ad.listener.ADSuyiNativeAdListener;
import cn.admobiletop.adsuyi.ad.listener.ADSuyiNativeVideoListener;

public class ADSuyiNativeExpressAdInfo extends ADSuyiNativeAdInfo {

    private final ADSuyiNativeAdListener listener;
    private View adView;

    public ADSuyiNativeExpressAdInfo(ADSuyiNativeAdListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isNativeExpress() {
        return true;
    }

    public boolean isVideo() {
        return false;
    }

    public View getNativeExpressAdView(ViewGroup container) {
        if (adView == null) {
            adView = new View(container.getContext());
            adView.setBackgroundColor(Color.LTGRAY);
            int height = (int) (90 * container.getResources().getDisplayMetrics().density);
            adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            adView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClick(this);
                }
            });
        }
        return adView;
    }

    /**
     * Shows the view; the ad counts as exposed.
     */
    public void render(ViewGroup container) {
        if (listener != null && !isReleased()) {
            listener.onAdExpose(this);
        }
    }

    public void setVideoListener(ADSuyiNativeVideoListener videoListener) {
        // Never a video, so the listener is never called.
    }
}
