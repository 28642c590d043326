// Stand-in for the bokecc camerafilter camera settings (com.bokecc.camerafilter, not on Maven Central).
package com.bokecc.camerafilter.camera.engine;

/**
 * Process-wide camera and recording settings.
 */
public class CameraParam {

    public static final int DEFAULT_9_16_WIDTH = 720;
    public static final int DEFAULT_9_16_HEIGHT = 1280;
    /** Longest recording, in ms. */
    public static int DEFAULT_RECORD_TIME = 15000;

    private static final CameraParam sInstance = new CameraParam();

    /** -1 follows the system's automatic brightness. */
    public int brightness = -1;
    public boolean audioPermitted = false;
    public boolean backCamera = true;
    public final BeautyParam beauty = new BeautyParam();

    public static CameraParam getInstance() {
        return sInstance;
    }

    public void setBackCamera(boolean backCamera) {
        this.backCamera = backCamera;
    }

    public static class BeautyParam {
        /** 0..1 */
        public float beautyIntensity = 0.5f;
        /** 0..1 */
        public float complexionIntensity = 0.5f;
    }
}
