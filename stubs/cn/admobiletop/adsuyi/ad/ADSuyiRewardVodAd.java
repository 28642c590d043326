// Stand-in for the ADSuyi ad SDK's ADSuyiRewardVodAd (vendor SDK, not on Maven Central): a load reports receive, then the video as cached.
package cn.admobiletop.adsuyi.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.admobiletop.adsuyi.ad.data.ADSuyiRewardVodAdInfo;
import cn.admobiletop.adsuyi.ad.entity.ADSuyiExtraParams;
import cn.admobiletop.adsuyi.ad.listener.ADSuyiRewardVodAdListener;

public class ADSuyiRewardVodAd {

    private final Activity activity;
    private ADSuyiRewardVodAdListener listener;
    private ADSuyiExtraParams extraParams;

    public ADSuyiRewardVodAd(Activity activity) {
        this.activity = activity;
    }

    public void setLocalExtraParams(ADSuyiExtraParams extraParams) {
        this.extraParams = extraParams;
    }

    public void setListener(ADSuyiRewardVodAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String posId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null || activity.isFinishing()) {
                return;
            }
            ADSuyiRewardVodAdInfo adInfo = new ADSuyiRewardVodAdInfo(listener);
            listener.onAdReceive(adInfo);
            listener.onVideoCache(adInfo);
        });
    }
}
