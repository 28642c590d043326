// Stand-in for the ADSuyi ad SDK's ADSuyiExtraParams (vendor SDK, not on Maven Central): the sizes and mute flags a request carries.
package cn.admobiletop.adsuyi.ad.entity;

public class ADSuyiExtraParams {

    private ADSuyiAdSize adSize;
    private ADSuyiAdSize nativeAdMediaViewSize;
    private boolean videoWithMute;
    private boolean nativeAdPlayWithMute;

    public static class Builder {
        private final ADSuyiExtraParams params = new ADSuyiExtraParams();

        public Builder adSize(ADSuyiAdSize size) {
            params.adSize = size;
            return this;
        }

        public Builder nativeAdMediaViewSize(ADSuyiAdSize size) {
            params.nativeAdMediaViewSize = size;
            return this;
        }

        public Builder setVideoWithMute(boolean mute) {
            params.videoWithMute = mute;
            return this;
        }

        public Builder nativeAdPlayWithMute(boolean mute) {
            params.nativeAdPlayWithMute = mute;
            return this;
        }

        public ADSuyiExtraParams build() {
            return params;
        }
    }
}
