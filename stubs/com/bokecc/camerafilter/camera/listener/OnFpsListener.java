// Stand-in for the bokecc camerafilter fps callback (com.bokecc.camerafilter, not on Maven Central).
package com.bokecc.camerafilter.camera.listener;

public interface OnFpsListener {
    void onFpsCallback(float fps);
}
