// Stand-in for the bokecc camerafilter camera engine (com.bokecc.camerafilter, not on Maven Central): the camera is a device.
package com.bokecc.camerafilter.camera.engine;

import android.graphics.Rect;

/**
 * Keeps the focus area the app asks for; there is no lens to move.
 */
public class CameraEngine {

    private static final CameraEngine sInstance = new CameraEngine();

    private Rect mFocusArea;

    public static CameraEngine getInstance() {
        return sInstance;
    }

    /**
     * Maps a tap (x, y) on a width x height preview to a focusSize square in the camera's
     * -1000..1000 coordinates, kept inside those bounds.
     */
    public static Rect getFocusArea(int x, int y, int width, int height, int focusSize) {
        int centerX = (int) (x / (float) width * 2000 - 1000);
        int centerY = (int) (y / (float) height * 2000 - 1000);
        int half = focusSize / 2;
        int left = clamp(centerX - half, -1000, 1000 - focusSize);
        int top = clamp(centerY - half, -1000, 1000 - focusSize);
        return new Rect(left, top, left + focusSize, top + focusSize);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }

    public synchronized void setFocusArea(Rect focusArea) {
        mFocusArea = focusArea;
    }

    public synchronized void releaseCamera() {
        mFocusArea = null;
    }
}
