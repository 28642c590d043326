// Stand-in for the bokecc camerafilter camera callback (com.bokecc.camerafilter, not on Maven Central).
package com.bokecc.camerafilter.camera.listener;

public interface OnCameraCallback {
    void onCameraOpened();

    void onPreviewCallback(byte[] data);
}
