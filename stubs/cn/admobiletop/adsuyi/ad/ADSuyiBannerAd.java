// Stand-in for the ADSuyi ad SDK's ADSuyiBannerAd (vendor SDK, not on Maven Central): a load puts a blank banner in the container and reports receive, then expose.
package cn.admobiletop.adsuyi.ad;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import cn.admobiletop.adsuyi.ad.data.ADSuyiAdInfo;
import cn.admobiletop.adsuyi.ad.listener.ADSuyiBannerAdListener;
import cn.admobiletop.adsuyi.util.ADSuyiViewUtil;

public class ADSuyiBannerAd {

    private final Fragment fragment;
    private final ViewGroup container;
    private ADSuyiBannerAdListener listener;
    private long autoRefreshInterval;

    public ADSuyiBannerAd(Fragment fragment, ViewGroup container) {
        this.fragment = fragment;
        this.container = container;
    }

    /**
     * Seconds between refreshes; the blank banner never changes, so it is only kept.
     */
    public void setAutoRefreshInterval(long seconds) {
        this.autoRefreshInterval = seconds;
    }

    public void setListener(ADSuyiBannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String posId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fragment.getContext() == null) {
                return;
            }
            ADSuyiAdInfo adInfo = new ADSuyiAdInfo();
            View banner = new View(fragment.getContext());
            banner.setBackgroundColor(Color.LTGRAY);
            int height = (int) (50 * container.getResources().getDisplayMetrics().density);
            banner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            banner.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClick(adInfo);
                }
            });
            if (listener != null) {
                listener.onAdReceive(adInfo);
            }
            ADSuyiViewUtil.addAdViewToAdContainer(container, banner);
            if (listener != null) {
                listener.onAdExpose(adInfo);
            }
        });
    }
}
