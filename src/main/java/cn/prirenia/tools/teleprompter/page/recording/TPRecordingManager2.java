/*
 * Drives a camera preview and video recorder for one activity. The activity builds it, then calls
 * onCreate with its texture view, then forwards onResume, onPause and onDestroy. onCreate sets the
 * recording time limit, sizes the view to 9:16 for the orientation, and hooks up surface and tap
 * listeners. It then loads filters on a background thread and creates the preview presenter.
 * Recording goes through the presenter, and the library's record callbacks are posted to the main
 * thread and passed to OnRecordingListener. mPreviewPresenter is null before onCreate and after
 * onDestroy, so every presenter-backed method must be called between those two.
 */
package cn.prirenia.tools.teleprompter.page.recording;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

import cn.prirenia.common.data.NPFileManager;
import cn.prirenia.tools.teleprompter.lib.camera.CameraPreviewPresenter;
import cn.prirenia.tools.teleprompter.lib.camera.TPBeautyParam;
import cn.prirenia.tools.teleprompter.lib.camera.TPBeautyUtils;

import com.bokecc.camerafilter.LocalVideoFilter;
import com.bokecc.camerafilter.camera.engine.CameraEngine;
import com.bokecc.camerafilter.camera.engine.CameraParam;
import com.bokecc.camerafilter.camera.listener.OnRecordListener;
import com.bokecc.camerafilter.camera.recordervideo.PreviewRecorder;
import com.bokecc.camerafilter.camera.render.PreviewRenderer;
import com.bokecc.camerafilter.glfilter.color.bean.DynamicColor;
import com.bokecc.camerafilter.glfilter.resource.FilterHelper;

import java.io.File;

public class TPRecordingManager2 {

    public interface OnRecordingListener {
        void onRecordingStart();

        void onRecordingStop(String outputPath);

        void onRecordingTimeStep(long recordedTime);
    }

    /**
     * Shared by the resume-time center focus and tap-to-focus, so both use a region of the same
     * size.
     */
    private final int focusSize = 120;//对焦区域大小
    private final Activity mActivity;
    /**
     * Loaded from defaults once and written back in onPause. getBeautyParam hands out this same
     * instance, so a caller's changes are what gets saved.
     */
    private final TPBeautyParam mBeautyParam = TPBeautyParam.fromDefaults();
    private CameraPreviewPresenter mPreviewPresenter;//摄像头预览控制器
    private OnRecordingListener mOnRecordingListener;
    /**
     * Holds the path from the latest startRecording; onRecordFinish reads it when its posted
     * runnable runs, not when recording began.
     */
    private String mVideoSavePath;

    public TPRecordingManager2(Activity activity) {
        mActivity = activity;
        LocalVideoFilter.init(activity);
    }

    public void onCreate(final AutoFitTextureView textureView) {
        // 3600 * 1000 = 3,600,000 ms, written both to the static CameraParam default and to the
        // shared recorder instance.
        int time = 3600 * 1000;//录制时间1小时
        CameraParam.DEFAULT_RECORD_TIME = time;
        PreviewRecorder.getInstance().setRecordTime(time);

        // Width and height swap in landscape so the view is 16:9 rather than 9:16; startRecording
        // and defaultFocus use the same swap so preview, output and focus agree.
        if (isLandscape()) {
            textureView.setAspectRatio(CameraParam.DEFAULT_9_16_HEIGHT, CameraParam.DEFAULT_9_16_WIDTH);
        } else {
            textureView.setAspectRatio(CameraParam.DEFAULT_9_16_WIDTH, CameraParam.DEFAULT_9_16_HEIGHT);
        }

        textureView.setSurfaceTextureListener(mSurfaceTextureListener);
        textureView.setOnTextureViewClickListener(mOnTextureViewClickListener);

        // Asset filters load off the main thread, and updateFilter is posted back to the main thread,
        // where it runs only while the presenter exists.
        // A missing dynamic color leaves the filter unchanged.
        new Thread(() -> {
            FilterHelper.initAssetsFilter(mActivity);
            DynamicColor dynamicColor = TPBeautyUtils.getDynamicColor(mActivity, mBeautyParam.filterDynamicColorName);
            if (dynamicColor != null) {
                mActivity.runOnUiThread(() -> {
                    if (mPreviewPresenter != null) {
                        updateFilter(dynamicColor);
                    }
                });
            }
        }).start();

        // The beauty intensities go into the CameraParam singleton before the presenter is
        // created.
        CameraParam param = CameraParam.getInstance();
        param.beauty.beautyIntensity = mBeautyParam.beautyWhiteValue;//美颜亮度
        param.beauty.complexionIntensity = mBeautyParam.beautySkinValue;//美颜基颜

        mPreviewPresenter = new CameraPreviewPresenter(mActivity);
        mPreviewPresenter.onAttach(mActivity);
        // The record listener is set after onAttach; its callbacks only forward to
        // mOnRecordingListener, which may still be null.
        mPreviewPresenter.setOnRecordListener(mOnRecordListener);
    }

    protected void onResume() {
        // Each resume refocuses on the center, discarding any earlier tap focus.
        defaultFocus();
    }

    protected void onPause() {
        mBeautyParam.saveToDefaults();
    }

    protected void onStop() {

    }

    /**
     * Teardown order: sub-videos removed, recording stopped, camera released, then presenter
     * destroyed and detached. Nulling the field afterwards lets the pending filter runnable from
     * onCreate skip its update.
     */
    protected void onDestroy() {
        mPreviewPresenter.removeAllSubVideo();
        PreviewRenderer.getInstance().stopRecording();
        CameraEngine.getInstance().releaseCamera();
        mPreviewPresenter.onDestroy();
        mPreviewPresenter.onDetach();
        mPreviewPresenter = null;
    }

    public TPBeautyParam getBeautyParam() {
        return mBeautyParam;
    }

    public void setOnRecordingListener(OnRecordingListener listener) {
        mOnRecordingListener = listener;
    }

    public void switchCameraId() {
        mPreviewPresenter.switchCamera();
    }

    public void updateFilter(final DynamicColor filter) {
        mPreviewPresenter.changeDynamicFilter(filter);
    }

    /**
     * The presenter's own recording flag decides the branch, so this stays correct even if
     * recording was started elsewhere.
     */
    public void toggleRecording() {
        if (mPreviewPresenter.isRecording()) {
            stopRecording();
        } else {
            startRecording();
        }
    }

    public void startRecording() {
        int recordWidth, recordHeight;
        // Landscape output is DEFAULT_9_16_HEIGHT wide and DEFAULT_9_16_WIDTH high, matching the
        // view aspect set in onCreate.
        if (isLandscape()) {
            recordWidth = CameraParam.DEFAULT_9_16_HEIGHT;
            recordHeight = CameraParam.DEFAULT_9_16_WIDTH;
        } else {
            recordWidth = CameraParam.DEFAULT_9_16_WIDTH;
            recordHeight = CameraParam.DEFAULT_9_16_HEIGHT;
        }
        String outputPath = getOutPutPath();
        // Stored before the presenter starts, so the finish callback can report it.
        mVideoSavePath = outputPath;
        mPreviewPresenter.startRecord(recordWidth, recordHeight,
                outputPath);
    }

    public void stopRecording() {
        mPreviewPresenter.stopRecord();
    }

    // 录制状态回调，转到主线程通知
    private final OnRecordListener mOnRecordListener = new OnRecordListener() {
        @Override
        public void onRecordStarted() {
            // Each callback null-checks the listener inside the posted runnable, so it uses
            // whatever listener is set when the runnable runs on the main thread.
            mActivity.runOnUiThread(() -> {
                if (mOnRecordingListener != null) {
                    mOnRecordingListener.onRecordingStart();
                }
            });
        }

        @Override
        public void onRecordProgressChanged(long l) {
            // l is passed unchanged as recordedTime.
            mActivity.runOnUiThread(() -> {
                if (mOnRecordingListener != null) {
                    mOnRecordingListener.onRecordingTimeStep(l);
                }
            });
        }

        @Override
        public void onRecordFinish() {
            mActivity.runOnUiThread(() -> {
                if (mOnRecordingListener != null) {
                    mOnRecordingListener.onRecordingStop(mVideoSavePath);
                }
            });
        }
    };

    private String getOutPutPath() {
        String galleryPath = NPFileManager.galleryPath();
        // Produces <gallery path>/<current epoch millis>.mp4, so names sort by start time.
        return galleryPath + File.separator + System.currentTimeMillis() + ".mp4";
    }

    private boolean isLandscape() {
        // Only SCREEN_ORIENTATION_LANDSCAPE counts; any other requested value, unspecified
        // included, is treated as portrait. This is the requested orientation, not the device's
        // actual rotation.
        return mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    private void defaultFocus() {//默认对焦位置，为横竖屏状态下的中心位置
        int previewWidth, previewHeight;
        // Uses the nominal 9:16 constants rather than the view's real size, so the center is
        // (width/2, height/2) of those constants. Any exception is printed and swallowed, so
        // onResume never fails on focusing.
        if (isLandscape()) {
            previewWidth = CameraParam.DEFAULT_9_16_HEIGHT;
            previewHeight = CameraParam.DEFAULT_9_16_WIDTH;
        } else {
            previewWidth = CameraParam.DEFAULT_9_16_WIDTH;
            previewHeight = CameraParam.DEFAULT_9_16_HEIGHT;
        }
        try {
            CameraEngine.getInstance().setFocusArea(CameraEngine.getFocusArea(previewWidth / 2, previewHeight / 2,
                    previewWidth, previewHeight, focusSize));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // SurfaceTexture监听
    private final TextureView.SurfaceTextureListener mSurfaceTextureListener = new TextureView.SurfaceTextureListener() {

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // 将预览控制器绑定surface
            mPreviewPresenter.bindSurface(surface);
            // The preview size starts as the surface's size and is updated on every resize below.
            mPreviewPresenter.changePreviewSize(width, height);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            mPreviewPresenter.changePreviewSize(width, height);
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Returning false tells the TextureView not to release the SurfaceTexture itself.
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    };

    /**
     * TextureView点击监听
     * 主要是实现点击对焦
     */
    private final AutoFitTextureView.OnTextureViewClickListener mOnTextureViewClickListener = new AutoFitTextureView.OnTextureViewClickListener() {
        @Override
        public void onTextureViewClick(AutoFitTextureView textureView, float x, float y) {
            // Tap coordinates are truncated to int and mapped against the view's actual size.
            // Unlike defaultFocus there is no try/catch, so a failure here propagates to the click
            // dispatch.
            CameraEngine.getInstance().setFocusArea(CameraEngine.getFocusArea((int) x, (int) y, textureView.getWidth(),
                    textureView.getHeight(), focusSize));
            textureView.showFocusAnimation();
        }
    };

}
