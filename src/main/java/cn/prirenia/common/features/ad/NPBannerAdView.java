/*
 * Creates a banner ad bound to a fragment and its container, then requests it on demand. setup
 * must run before loadAndShow: setup builds the ad object, sets its refresh interval and attaches
 * a listener that only logs failures. loadAndShow does nothing while that object is still null, as
 * it is after setup received a null fragment.
 */
package cn.prirenia.common.features.ad;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import cn.admobiletop.adsuyi.ad.ADSuyiBannerAd;
import cn.admobiletop.adsuyi.ad.data.ADSuyiAdInfo;
import cn.admobiletop.adsuyi.ad.error.ADSuyiError;
import cn.admobiletop.adsuyi.ad.listener.ADSuyiBannerAdListener;
import cn.prirenia.uikit.logger.Logger;

public class NPBannerAdView {

    /**
     * Null until setup runs with a non-null fragment; a second setup call replaces it with a new
     * ad.
     */
    private ADSuyiBannerAd mBannerAd;

    public void setup(Fragment fragment, ViewGroup adContainer) {
        if (fragment == null) {
            return;
        }

        mBannerAd = new ADSuyiBannerAd(fragment, adContainer);
        // 设置每30s自动刷新一次
        mBannerAd.setAutoRefreshInterval(30L);
        mBannerAd.setListener(new ADSuyiBannerAdListener() {
            @Override
            public void onAdReceive(ADSuyiAdInfo adSuyiAdInfo) {
            }

            @Override
            public void onAdExpose(ADSuyiAdInfo adSuyiAdInfo) {
            }

            @Override
            public void onAdClose(ADSuyiAdInfo adSuyiAdInfo) {
            }

            @Override
            public void onAdFailed(ADSuyiError adSuyiError) {
                // A null error is ignored rather than logged.
                if (adSuyiError != null) {
                    Logger.d("failedJson: " + adSuyiError.toString());
                }
            }

            @Override
            public void onAdClick(ADSuyiAdInfo adSuyiAdInfo) {
            }
        });
    }

    public void loadAndShow() {
        if (mBannerAd != null) {
            // 请求广告
            mBannerAd.loadAd("YOUR_BANNER_AD_ID");
        }
    }
}
