/*
 * Connects an Activity to the camera filter library's shared renderer and recorder instances, so a
 * screen drives preview and recording through one object. onAttach writes brightness, audio and
 * back-camera choices into the shared CameraParam, then initializes the renderer. The
 * SurfaceTexture callbacks bind, resize and unbind the output surface, and each preview frame asks
 * the renderer to draw again. Recording, segment handling, camera switching and filter changes all
 * forward to the singletons, so their state outlives any one presenter.
 */
package cn.prirenia.tools.teleprompter.lib.camera;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.provider.Settings;

import com.bokecc.camerafilter.camera.engine.CameraParam;
import com.bokecc.camerafilter.camera.listener.OnCameraCallback;
import com.bokecc.camerafilter.camera.listener.OnFpsListener;
import com.bokecc.camerafilter.camera.listener.OnRecordListener;
import com.bokecc.camerafilter.camera.recordervideo.PreviewRecorder;
import com.bokecc.camerafilter.camera.render.PreviewRenderer;
import com.bokecc.camerafilter.filterutil.BrightnessUtils;
import com.bokecc.camerafilter.glfilter.color.bean.DynamicColor;

public class CameraPreviewPresenter implements OnCameraCallback, OnFpsListener {

    private Activity mActivity;
    private CameraParam mCameraParam;
    private OnRecordListener mOnRecordListener;

    public CameraPreviewPresenter(Activity activity) {
        mActivity = activity;
        // CameraParam is a process-wide instance; TPBeautyDialog reads and writes the same object.
        mCameraParam = CameraParam.getInstance();
    }

    public void onAttach(Activity activity) {
        mActivity = activity;
        // When system brightness is automatic, brightness is stored as -1 instead of a level;
        // otherwise the current system level is copied.
        if (BrightnessUtils.getSystemBrightnessMode(activity) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
            mCameraParam.brightness = -1;
        } else {
            mCameraParam.brightness = BrightnessUtils.getSystemBrightness(mActivity);
        }
        mCameraParam.audioPermitted = true;
        mCameraParam.setBackCamera(true);
        // The renderer is initialized only after the parameters above are set, with this presenter
        // registered for its camera and FPS callbacks.
        PreviewRenderer.getInstance().setCameraCallback(this).setFpsCallback(this).initRenderer(mActivity);
    }

    public void onDestroy() {
        PreviewRenderer.getInstance().destroyRenderer();
    }

    /**
     * Clearing the activity makes the callbacks below return early through their null check.
     */
    public void onDetach() {
        mActivity = null;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void setOnRecordListener(OnRecordListener l) {
        mOnRecordListener = l;
    }

    /**
     * ------------------according to SurfaceTexture life cycle-------------------
     */

    public void bindSurface(SurfaceTexture surfaceTexture) {
        PreviewRenderer.getInstance().bindSurface(surfaceTexture);
    }

    public void changePreviewSize(int width, int height) {
        PreviewRenderer.getInstance().changePreviewSize(width, height);
    }

    public void unBindSurface() {
        PreviewRenderer.getInstance().unbindSurface();
    }

    /**
     * ---------------------camera callback-------------------------------
     */

    @Override
    public void onCameraOpened() {

        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
    }

    @Override
    public void onPreviewCallback(byte[] previewData) {
        // Every preview frame triggers a render request, so redrawing is paced by arriving frames.
        PreviewRenderer.getInstance().requestRender();
    }

    /**
     * ---------------------FPS callback-------------------------------
     */
    @Override
    public void onFpsCallback(final float fps) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

    }

    /**
     * ---------------------recording-------------------------------
     */

    public void startRecord(int width, int height, String outPutPath) {
        // The listener is read at call time, so setOnRecordListener must run first for this
        // recording to report to it. Audio is always enabled, and width and height set the output
        // size.
        PreviewRecorder.getInstance()
                .setRecordType(PreviewRecorder.RecordType.Video)
                .setOutputPath(outPutPath)// path to output video
                .enableAudio(true)
                .setRecordSize(width, height)
                .setOnRecordListener(mOnRecordListener)
                .startRecord();
    }

    public void stopRecord() {
        PreviewRecorder.getInstance().stopRecord();
    }

    public void destroyRecorder() {
        PreviewRecorder.getInstance().destroyRecorder();
    }

    public boolean isRecording() {
        return PreviewRecorder.getInstance().isRecording();
    }

    public void removeAllSubVideo() {
        // Clears the recorded segments and then the stored record duration, so both reset
        // together.
        PreviewRecorder.getInstance().removeAllSubVideo();
        PreviewRecorder.getInstance().deleteRecordDuration();
    }

    public int getNumberOfSubVideo() {
        return PreviewRecorder.getInstance().getNumberOfSubVideo();
    }

    public void switchCamera() {
        PreviewRenderer.getInstance().switchCamera();
    }


    public void changeDynamicFilter(DynamicColor dynamicColor) {
        PreviewRenderer.getInstance().changeDynamicFilter(dynamicColor);
    }
}
