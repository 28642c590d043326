// Stand-in for the ADSuyi ad SDK's ADSuyiNativeAd (vendor SDK, not on Maven Central): a load hands back the asked number of blank template ads.
package cn.admobiletop.adsuyi.ad;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import cn.admobiletop.adsuyi.ad.data.ADSuyiNativeAdInfo;
import cn.admobiletop.adsuyi.ad.data.ADSuyiNativeExpressAdInfo;
import cn.admobiletop.adsuyi.ad.entity.ADSuyiExtraParams;
import cn.admobiletop.adsuyi.ad.listener.ADSuyiNativeAdListener;

import java.util.ArrayList;
import java.util.List;

public class ADSuyiNativeAd {

    private final Fragment fragment;
    private final List<ADSuyiNativeAdInfo> loaded = new ArrayList<>();
    private ADSuyiNativeAdListener listener;
    private ADSuyiExtraParams extraParams;

    public ADSuyiNativeAd(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setLocalExtraParams(ADSuyiExtraParams extraParams) {
        this.extraParams = extraParams;
    }

    public void setListener(ADSuyiNativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String posId, int count) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null || fragment.getContext() == null) {
                return;
            }
            List<ADSuyiNativeAdInfo> adInfos = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                adInfos.add(new ADSuyiNativeExpressAdInfo(listener));
            }
            loaded.addAll(adInfos);
            listener.onAdReceive(adInfos);
        });
    }

    /**
     * Releases every ad this loader handed out.
     */
    public void release() {
        for (ADSuyiNativeAdInfo adInfo : loaded) {
            adInfo.release();
        }
        loaded.clear();
    }
}
