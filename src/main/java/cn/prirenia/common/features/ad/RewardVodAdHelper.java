/*
 * Loads a muted rewarded video ad for an activity, shows it as soon as it arrives, and reports the
 * outcome through two optional callbacks. The constructor builds the ad, turns on mute through
 * extra params and installs one listener; loadAd only issues the request, and that listener's
 * onAdReceive calls showRewardVod on the stored activity. The reward result reaches
 * OnRewardListener as true from onReward and as false from onAdFailed. The anonymous listener
 * reads both callback fields when each event fires, so they can be set any time before the events
 * arrive.
 */
package cn.prirenia.common.features.ad;

import android.app.Activity;
import android.util.Log;

import cn.admobiletop.adsuyi.ad.ADSuyiRewardVodAd;
import cn.admobiletop.adsuyi.ad.data.ADSuyiRewardVodAdInfo;
import cn.admobiletop.adsuyi.ad.entity.ADSuyiExtraParams;
import cn.admobiletop.adsuyi.ad.error.ADSuyiError;
import cn.admobiletop.adsuyi.ad.listener.ADSuyiRewardVodAdListener;

public class RewardVodAdHelper {

    private static final String TAG = "RewardVodAdHelper";

    /**
     * Kept so that onAdReceive shows the ad on the same activity the ad was created with.
     */
    private Activity mActivity;

    private ADSuyiRewardVodAd mRewardVodAd;
    private OnRewardListener mOnRewardListener;
    private OnCloseListener mOnCloseListener;

    public RewardVodAdHelper(Activity activity) {
        mActivity = activity;

        mRewardVodAd = new ADSuyiRewardVodAd(activity);
        ADSuyiExtraParams adSuyiExtraParams = new ADSuyiExtraParams.Builder()
                .setVideoWithMute(true)
                .build();
        mRewardVodAd.setLocalExtraParams(adSuyiExtraParams);
        mRewardVodAd.setListener(new ADSuyiRewardVodAdListener() {
            @Override
            public void onVideoCache(ADSuyiRewardVodAdInfo adSuyiRewardVodAdInfo) {
                Log.d(TAG, "onVideoCache...");
            }

            @Override
            public void onVideoComplete(ADSuyiRewardVodAdInfo adSuyiRewardVodAdInfo) {
                Log.d(TAG, "onVideoComplete...");
            }

            @Override
            public void onVideoError(ADSuyiRewardVodAdInfo adSuyiRewardVodAdInfo, ADSuyiError adSuyiError) {
                Log.d(TAG, "onVideoError..." + adSuyiError.toString());
            }

            @Override
            public void onReward(ADSuyiRewardVodAdInfo adSuyiRewardVodAdInfo) {
                Log.d(TAG, "onReward...");
                // With no reward listener set, the reward is only logged.
                if (mOnRewardListener != null) {
                    mOnRewardListener.onGetReward(true);
                }
            }

            @Override
            public void onAdReceive(ADSuyiRewardVodAdInfo rewardVodAdInfo) {
                Log.d(TAG, "onAdReceive...");
                rewardVodAdInfo.showRewardVod(mActivity);
            }

            @Override
            public void onAdExpose(ADSuyiRewardVodAdInfo adSuyiRewardVodAdInfo) {
                Log.d(TAG, "onAdExpose...");
            }

            @Override
            public void onAdClick(ADSuyiRewardVodAdInfo adSuyiRewardVodAdInfo) {
                Log.d(TAG, "onAdClick...");
            }

            @Override
            public void onAdClose(ADSuyiRewardVodAdInfo adSuyiRewardVodAdInfo) {
                Log.d(TAG, "onAdClose...");
                if (mOnCloseListener != null) {
                    mOnCloseListener.onClose();
                }
            }

            @Override
            public void onAdFailed(ADSuyiError adSuyiError) {
                // A null error skips the reward listener entirely, so the caller gets no false
                // result in that case.
                if (adSuyiError != null) {
                    Log.d(TAG, "onAdFailed..." + adSuyiError.toString());
                    if (mOnRewardListener != null) {
                        mOnRewardListener.onGetReward(false);
                    }
                }
            }
        });
    }

    public void loadAd() {
        // 加载广告，收到后立即展示
        mRewardVodAd.loadAd("YOUR_REWARD_VOD_AD_ID");
    }

    /**
     * Notified when the ad reports it was closed, whether or not a reward was granted.
     */
    public interface OnCloseListener {
        void onClose();
    }

    public void setOnCloseListener(OnCloseListener listener) {
        this.mOnCloseListener = listener;
    }

    /**
     * isReward is true when the video grants the reward and false when loading the ad failed with
     * an error.
     */
    public interface OnRewardListener {
        void onGetReward(boolean isReward);
    }

    public void setOnRewardListener(OnRewardListener listener) {
        this.mOnRewardListener = listener;
    }
}
