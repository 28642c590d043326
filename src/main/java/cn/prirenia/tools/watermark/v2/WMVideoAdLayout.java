/*
 * Shows native express ads that the ad SDK fetches and rotates through them in place. setup must
 * be called before loadAd, because it creates the SDK object, sizes ads to the screen width and
 * installs the listener that appends received ads to mAdInfoList. changeAdView shows the entry at
 * mShowIndex modulo the list size and then advances the index. It runs again when a video ad
 * completes, or ten seconds after a non-video ad is shown. Closing an ad empties the layout and
 * releases the SDK object.
 */
package cn.prirenia.tools.watermark.v2;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import cn.admobiletop.adsuyi.ad.ADSuyiNativeAd;
import cn.admobiletop.adsuyi.ad.data.ADSuyiNativeAdInfo;
import cn.admobiletop.adsuyi.ad.data.ADSuyiNativeExpressAdInfo;
import cn.admobiletop.adsuyi.ad.entity.ADSuyiAdSize;
import cn.admobiletop.adsuyi.ad.entity.ADSuyiExtraParams;
import cn.admobiletop.adsuyi.ad.error.ADSuyiError;
import cn.admobiletop.adsuyi.ad.listener.ADSuyiNativeAdListener;
import cn.admobiletop.adsuyi.ad.listener.ADSuyiNativeVideoListener;
import cn.admobiletop.adsuyi.util.ADSuyiAdUtil;
import cn.admobiletop.adsuyi.util.ADSuyiViewUtil;
import cn.prirenia.uikit.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class WMVideoAdLayout extends FrameLayout {

    private static final String TAG = "WMVideoAdLayout";

    /**
     * Created in setup; loadAd dereferences it without a check, so setup must run first.
     */
    ADSuyiNativeAd adSuyiNativeAd;
    /**
     * Every received batch is appended, and nothing here removes entries, so rotation cycles over
     * all ads received so far.
     */
    List<ADSuyiNativeAdInfo> mAdInfoList = new ArrayList<>();
    /**
     * Advanced after each ad shown; with 3 ads in the list, a value of 4 selects entry 4 % 3 = 1.
     */
    private int mShowIndex = 0;

    public WMVideoAdLayout(Context context) {
        super(context);
    }

    public WMVideoAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WMVideoAdLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setup(Fragment fragment) {

        int displayWidth = getResources().getDisplayMetrics().widthPixels;

        adSuyiNativeAd = new ADSuyiNativeAd(fragment);
        // The ad takes the full screen width, and the media view is that width minus 24 dp; e.g.
        // 1080 px at density 3 gives 1080 − 72 = 1008 px.
        ADSuyiExtraParams localExtraParams = new ADSuyiExtraParams.Builder()

                .adSize(new ADSuyiAdSize(displayWidth, 0))

                .nativeAdMediaViewSize(new ADSuyiAdSize((int) (displayWidth - 1 * 24 * getResources().getDisplayMetrics().density)))

                .nativeAdPlayWithMute(true)
                .build();
        adSuyiNativeAd.setLocalExtraParams(localExtraParams);

        adSuyiNativeAd.setListener(new ADSuyiNativeAdListener() {
            @Override
            public void onAdReceive(List<ADSuyiNativeAdInfo> list) {
                // An empty batch is ignored, so nothing is shown and no rotation starts.
                if (list.size() > 0) {
                    mAdInfoList.addAll(list);
                    ADSuyiNativeAdInfo adSuyiNativeAdInfo = list.get(0);

                    changeAdView();
                }
            }

            @Override
            public void onAdExpose(ADSuyiNativeAdInfo nativeAdInfo) {

            }

            @Override
            public void onAdClick(ADSuyiNativeAdInfo nativeAdInfo) {
                Log.d(TAG, "onAdClick: " + nativeAdInfo.hashCode());
            }

            @Override
            public void onAdClose(ADSuyiNativeAdInfo nativeAdInfo) {
                Log.d(TAG, "onAdClose: " + nativeAdInfo.hashCode());
                // Closing any ad clears the whole layout and releases the SDK object, so rotation
                // stops.
                closeAd();
            }

            @Override
            public void onAdFailed(ADSuyiError adSuyiError) {

                if (adSuyiError != null) {
                    Log.d(TAG, "onAdFailed: " + adSuyiError.toString());
                }
            }

            @Override
            public void onRenderFailed(ADSuyiNativeAdInfo adSuyiNativeAdInfo, ADSuyiError error) {

            }
        });
    }

    public void loadAd() {
        adSuyiNativeAd.loadAd("YOUR_AD_POSITION_ID", 3);
    }

    private void changeAdView() {
        if (mAdInfoList.size() > 0) {
            // Modulo keeps the index valid as the list grows.
            int index = mShowIndex % mAdInfoList.size();

            ADSuyiNativeAdInfo adSuyiNativeAdInfo = mAdInfoList.get(index);

            showAd(adSuyiNativeAdInfo);

            mShowIndex++;
        } else {
            // Only reached when no ads have been received, so the next show starts from the first
            // entry.
            mShowIndex = 0;
        }
    }

    private void showAd(ADSuyiNativeAdInfo adSuyiNativeAdInfo) {

        // A released or non-express ad returns before anything is scheduled, so rotation stops
        // until a video completion or a new batch calls changeAdView again.
        if (ADSuyiAdUtil.adInfoIsRelease(adSuyiNativeAdInfo)) {
            Log.d(TAG, "广告已被释放");
            return;
        }

        if (!adSuyiNativeAdInfo.isNativeExpress()){
            Log.d(TAG, "当前请求到广告非信息流模版广告，请使用信息流模版广告位");
            return;
        }

        ADSuyiNativeExpressAdInfo expressAdInfo = (ADSuyiNativeExpressAdInfo) adSuyiNativeAdInfo;

        // The ad view is placed in this container before render is called on it.
        ADSuyiViewUtil.addAdViewToAdContainer(this, expressAdInfo.getNativeExpressAdView(this));

        expressAdInfo.render(self());

        if (expressAdInfo.isVideo()) {

            expressAdInfo.setVideoListener(mVideoListener);
        } else {

            // A non-video ad is shown for 10000 ms, after which the next one in the list is shown.
            postDelayed(() -> changeAdView(), 10000);
        }
    }


    /**
     * Only completion moves to the next ad; pause and error leave the current one in place.
     */
    private final ADSuyiNativeVideoListener mVideoListener = new ADSuyiNativeVideoListener() {
        @Override
        public void onVideoLoad(ADSuyiNativeAdInfo nativeAdInfo) {

        }

        @Override
        public void onVideoStart(ADSuyiNativeAdInfo nativeAdInfo) {
            Logger.d("video start");
        }

        @Override
        public void onVideoPause(ADSuyiNativeAdInfo nativeAdInfo) {
            Logger.d("video pause");
        }

        @Override
        public void onVideoComplete(ADSuyiNativeAdInfo nativeAdInfo) {
            changeAdView();
        }

        @Override
        public void onVideoError(ADSuyiNativeAdInfo nativeAdInfo, ADSuyiError adSuyiError) {

        }
    };

    private void closeAd() {

        this.removeAllViews();

        releaseAd();
    }


    private void releaseAd() {
        if (adSuyiNativeAd != null) {
            adSuyiNativeAd.release();
        }
    }

    /**
     * Lets the render call inside showAd pass this layout as the container.
     */
    private WMVideoAdLayout self() {
        return this;
    }
}
