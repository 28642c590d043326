// Stand-in for the bokecc camerafilter preview renderer (com.bokecc.camerafilter, not on Maven Central): the camera is a device and nothing is drawn.
package com.bokecc.camerafilter.camera.render;

import android.content.Context;
import android.graphics.SurfaceTexture;

import com.bokecc.camerafilter.camera.engine.CameraParam;
import com.bokecc.camerafilter.camera.listener.OnCameraCallback;
import com.bokecc.camerafilter.camera.listener.OnFpsListener;
import com.bokecc.camerafilter.camera.recordervideo.PreviewRecorder;
import com.bokecc.camerafilter.glfilter.color.bean.DynamicColor;

/**
 * Keeps the state the app sets (surface, size, filter, camera side). Binding a surface opens the
 * camera and reports it through the camera callback.
 */
public class PreviewRenderer {

    private static final PreviewRenderer sInstance = new PreviewRenderer();

    private OnCameraCallback mCameraCallback;
    private OnFpsListener mFpsListener;
    private SurfaceTexture mSurfaceTexture;
    private int mPreviewWidth;
    private int mPreviewHeight;
    private DynamicColor mDynamicColor;

    public static PreviewRenderer getInstance() {
        return sInstance;
    }

    public PreviewRenderer setCameraCallback(OnCameraCallback callback) {
        mCameraCallback = callback;
        return this;
    }

    public PreviewRenderer setFpsCallback(OnFpsListener listener) {
        mFpsListener = listener;
        return this;
    }

    public void initRenderer(Context context) {
    }

    public void destroyRenderer() {
        mSurfaceTexture = null;
        mCameraCallback = null;
        mFpsListener = null;
    }

    public void bindSurface(SurfaceTexture surfaceTexture) {
        mSurfaceTexture = surfaceTexture;
        if (mCameraCallback != null) {
            mCameraCallback.onCameraOpened();
        }
    }

    public void unbindSurface() {
        mSurfaceTexture = null;
    }

    public void changePreviewSize(int width, int height) {
        mPreviewWidth = width;
        mPreviewHeight = height;
    }

    public void requestRender() {
    }

    public void switchCamera() {
        CameraParam param = CameraParam.getInstance();
        param.setBackCamera(!param.backCamera);
    }

    public void changeDynamicFilter(DynamicColor dynamicColor) {
        mDynamicColor = dynamicColor;
    }

    public void stopRecording() {
        if (PreviewRecorder.getInstance().isRecording()) {
            PreviewRecorder.getInstance().stopRecord();
        }
    }
}
