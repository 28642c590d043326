// Stand-in for the bokecc camerafilter recording callback (com.bokecc.camerafilter, not on Maven Central).
package com.bokecc.camerafilter.camera.listener;

/**
 * Called on the recorder's own threads, not the main thread.
 */
public interface OnRecordListener {
    void onRecordStarted();

    /**
     * @param duration recorded time so far, in ms
     */
    void onRecordProgressChanged(long duration);

    void onRecordFinish();
}
