/*
 * Drives streaming speech recognition through the NativeNui SDK, feeding it microphone PCM and
 * pushing parsed transcripts to a text view. SDK calls run on a private HandlerThread, while start
 * and stop notifications, error dialogs and transcripts are posted back to the activity's UI
 * thread. The expected order is construction (which copies model assets and starts the thread),
 * then onStart to create the recorder, then doInit with the config, then startDialog. During a
 * dialog the SDK calls back to open or stop the recorder and to pull audio, and each result is
 * parsed into AliTranscriberResult. cancelDialog ends one dialog; onStop releases the SDK, the
 * thread and the recorder.
 */
package cn.prirenia.tools.teleprompter.lib.transcriber;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import cn.prirenia.common.dialog.NPAlertDialog;
import cn.prirenia.common.libs.nuisdk.NuiUtils;
import cn.prirenia.tools.teleprompter.data.TPNuiConfigData;
import cn.prirenia.uikit.utils.PermissionHelper;
import cn.prirenia.uikit.utils.StringUtils;
import cn.prirenia.uikit.utils.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.idst.nui.AsrResult;
import com.alibaba.idst.nui.CommonUtils;
import com.alibaba.idst.nui.Constants;
import com.alibaba.idst.nui.INativeNuiCallback;
import com.alibaba.idst.nui.KwsResult;
import com.alibaba.idst.nui.NativeNui;

public class AliTranscriberHelper implements INativeNuiCallback {

    public interface Delegate {
        void onTranscriberStart(AliTranscriberHelper transcriberHelper);

        void onTranscriberStop(AliTranscriberHelper transcriberHelper);
    }

    private static final String TAG = "AliTranscriberHelper";
    /**
     * Mono 16-bit PCM at this rate is 32000 bytes per second.
     */
    public final static int SAMPLE_RATE = 16000;

    private final NativeNui nui_instance = NativeNui.GetInstance();
    private HandlerThread mHanderThread;

    private Handler mHandler;

    private Activity mContext;

    private MediaPlayer mp;

    /**
     * Set only by a successful initialize; startDialog does nothing until then.
     */
    private boolean mInit = false;

    private AudioRecord mAudioRecorder;

    /**
     * 640 bytes of mono 16-bit PCM at 16000 Hz is 20 ms of audio; the recorder buffer is four
     * times that, 2560 bytes or 80 ms.
     */
    private static final int WAVE_FRAME_SIZE = 640;

    private ITranscriberTextView mTranscriberTextView;
    private Delegate mDelegate;

    private boolean mRecording = false;

    public AliTranscriberHelper(Activity context) {
        mContext = context;
        prepare();
    }

    /**
     * When copying the SDK assets fails, no thread or handler is created, so doInit, cancelDialog
     * and the restart in onStart then do nothing.
     */
    public void prepare() {
        boolean ret = CommonUtils.copyAssetsData(mContext);
        if (ret) {
            mHanderThread = new HandlerThread("process_thread");
            mHanderThread.start();
            mHandler = new Handler(mHanderThread.getLooper());
        }
    }

    /**
     * 录制回调的开始处理
     */
    public void onStart() {

        if (mAudioRecorder == null) {
            mAudioRecorder = new AudioRecord(MediaRecorder.AudioSource.CAMCORDER, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, WAVE_FRAME_SIZE * 4);
        }
        // After onStop nulls the thread but keeps the old handler, this rebuilds both so that
        // posted work runs again. The handler check keeps this from running when prepare never
        // succeeded.
        if (mHanderThread == null && mHandler != null) {
            mHanderThread = new HandlerThread("process_thread");
            mHanderThread.start();
            mHandler = new Handler(mHanderThread.getLooper());
        }

    }

    /**
     * 录制回调停止处理
     */
    public void onStop() {
        // Releases the SDK first, then ends the worker thread; quitSafely still runs any work that
        // is already due.
        nui_instance.release();
        if (mHanderThread != null) {
            mHanderThread.quitSafely();
            mHanderThread = null;
        }
        if (mAudioRecorder != null) {
            mAudioRecorder.release();
            mAudioRecorder = null;
        }
    }

    public boolean isInit() {
        return mInit;
    }

    public void setTranscriberTextView(ITranscriberTextView transcriberTextView) {
        mTranscriberTextView = transcriberTextView;
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void doInit(TPNuiConfigData configData) {
        if (mHandler == null) {
            return;
        }
        // Decoding the config values and calling initialize both happen on the worker thread, off
        // the caller's thread.
        mHandler.post(() -> {
            String tokenValue = parseTtsValue(configData.token);
            String apk = parseTtsValue(configData.apk);
            doInit(apk, tokenValue);
        });
    }

    /**
     * init实例
     */
    private void doInit(String apk, String token) {
        String str = genInitParams2(apk, token);
        int ret = nui_instance.initialize(this, str, Constants.LogLevel.LOG_LEVEL_VERBOSE, false);
        if (ret == 0) {
            mInit = true;
        }
        // Business parameters are applied even when initialize returned a non-zero code.
        nui_instance.setParams(genParams());
    }

    public void startDialog() {
        if (!isInit()) {
            return;
        }

        if (PermissionHelper.requireVideoRecordingPermissions(mContext)) {
            // The SDK call runs on the worker thread, but its result goes back to the UI thread
            // because notifyStartDialogResult may show a dialog and call the delegate.
            mHandler.post(() -> {
                int ret = nui_instance.startDialog(Constants.VadMode.TYPE_P2T, genDialogParams());
                mContext.runOnUiThread(() -> {
                    notifyStartDialogResult(ret);
                });
            });
        } else {
            ToastUtils.toastLong("AI提词需要您授予录音权限！");
        }
    }

    public void cancelDialog() {
        if (mHandler == null) {
            return;
        }
        // Stops the dialog on the worker thread, then tells the delegate on the UI thread.
        mHandler.post(() -> {
            nui_instance.stopDialog();
            mRecording = false;
            mContext.runOnUiThread(() -> mDelegate.onTranscriberStop(this));
        });
    }

    private void notifyStartDialogResult(int ret) {
        if (ret == 0) {
            mRecording = true;
            if (mDelegate != null) {
                mDelegate.onTranscriberStart(this);
            }
        } else {
            // On a non-zero code, offers a retry that runs startDialog again, with the same init
            // and permission checks.
            NPAlertDialog alertDialog = new NPAlertDialog(mContext);
            alertDialog.dialogTitle = "温馨提示";
            alertDialog.dialogMessage = "语音识别服务开启失败: " + ret;
            alertDialog.addAction(new NPAlertDialog.Action("放弃", null));
            alertDialog.addAction(new NPAlertDialog.Action("重试", new NPAlertDialog.ActionHandler() {
                @Override
                public void onActionClick(NPAlertDialog.Action action) {
                    startDialog();
                }
            }));
            alertDialog.show();
        }
    }

    private void notifyResult(String result) {
        if (StringUtils.isBlank(result)) {
            return;
        }
        Log.i(TAG, result);
        // fastjson maps the JSON keys onto AliTranscriberResult's public fields; a result without
        // a payload is dropped.
        AliTranscriberResult r = JSON.parseObject(result, AliTranscriberResult.class);
        if (r != null && r.payload != null) {
            mContext.runOnUiThread(() -> {
                mTranscriberTextView.onTranscriberResult(r.payload.index, r.payload.result, r.payload.words);
            });
        }

    }

    /**
     * 3、录音回调，可区分当前是在启动录音还是结束录音
     */
    @Override
    public void onNuiAudioStateChanged(Constants.AudioState nuiAudioState) {
        // Does nothing before onStart has built the recorder, or after onStop has released it.
        if (mAudioRecorder == null) {
            return;
        }
        // The SDK drives the recorder: an open state starts capture, while close and pause both
        // stop it.
        if (nuiAudioState == Constants.AudioState.STATE_OPEN) {
            Log.i(TAG, "audio recorder start");
            mAudioRecorder.startRecording();
            Log.i(TAG, "audio recorder start done");

        } else if (nuiAudioState == Constants.AudioState.STATE_CLOSE) {
            Log.i(TAG, "audio recorder close");
            mAudioRecorder.stop();

        } else if (nuiAudioState == Constants.AudioState.STATE_PAUSE) {
            Log.i(TAG, "audio recorder pause");
            mAudioRecorder.stop();
        }
    }

    /**
     * 5、获取识别结果
     */
    @Override
    public void onNuiEventCallback(Constants.NuiEvent nuiEvent, final int resultCode, final int arg2, KwsResult kwsResult, AsrResult asrResult) {
        // Final, partial and sentence-end results all take the same path, so the view receives
        // intermediate transcripts as well as final ones.
        if (nuiEvent == Constants.NuiEvent.EVENT_ASR_RESULT) {
            notifyResult(asrResult.asrResult);
        } else if (nuiEvent == Constants.NuiEvent.EVENT_ASR_PARTIAL_RESULT
                || nuiEvent == Constants.NuiEvent.EVENT_SENTENCE_END) {
            notifyResult(asrResult.asrResult);
        } else if (nuiEvent == Constants.NuiEvent.EVENT_ASR_ERROR) {
            Log.e(TAG, "ERROR with " + resultCode);
            // An error ends the dialog, which also notifies the delegate of the stop.
            this.cancelDialog();
            ToastUtils.toast("EVENT_ASR_ERROR: " + resultCode);
        }
    }

    /**
     * VPR  Event回调
     */
    @Override
    public void onNuiVprEventCallback(Constants.NuiVprEvent nuiEvent) {
    }

    /**
     * 4、音频数据
     */
    @Override
    public int onNuiNeedAudioData(byte[] pcmData, int len) {
        // Returns -1 when the recorder never reached the initialized state; otherwise it returns
        // the number of bytes read into pcmData, up to len.
        if (mAudioRecorder.getState() != AudioRecord.STATE_INITIALIZED) {
            Log.e(TAG, "audio recorder not init");
            return -1;
        }
        return mAudioRecorder.read(pcmData, 0, len);
    }

    /**
     * 7、识别过程中的音量回调
     *
     * @param rms 音量大小
     */
    @Override
    public void onNuiAudioRMSChanged(float rms) {
    }

    /**
     * 1、init方法的json参数
     */
    private String genInitParams2(String key, String token) {
        // Returns an empty string if building the JSON throws.
        String str = "";
        try {
            String strAppKey = key;
            String strToken = token;
            // Fixed WebSocket gateway that the SDK connects to.
            String strUrl = "wss://nls-gateway.cn-shanghai.aliyuncs.com:443/ws/v1";
            String workspace = CommonUtils.getModelPath(mContext);
            // A new timestamped debug directory under the external cache is created on every init.
            String debugPath = mContext.getExternalCacheDir().getAbsolutePath() + "/debug_" + System.currentTimeMillis();
            NuiUtils.createDir(debugPath);
            JSONObject object = new JSONObject();
            object.put("app_key", strAppKey);
            object.put("token", strToken);
            object.put("device_id", NuiUtils.getDeviceId());
            object.put("url", strUrl);
            object.put("workspace", workspace);
            object.put("debug_path", debugPath);
            str = object.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "InsideUserContext:" + str);
        return str;
    }

    /**
     * 2、bussiness参数
     */
    private String genParams() {
        String params = "";
        try {
            // Requests intermediate results, per-word details (the words list that reaches the
            // text view) and disfluency handling.
            JSONObject nls_config = new JSONObject();
            nls_config.put("enable_intermediate_result", true);
            nls_config.put("enable_words", true);
            nls_config.put("disfluency", true);

            JSONObject tmp = new JSONObject();
            tmp.put("nls_config", nls_config);
            tmp.put("service_type", 4);

            params = tmp.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params;
    }

    /**
     * 每次startDialog()用到的参数
     */
    private String genDialogParams() {
        String params = "";
        try {
            // No per-dialog options are set, so an empty JSON object is sent.
            JSONObject dialog_params = new JSONObject();
            params = dialog_params.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i(TAG, "dialog params: " + params);
        return params;
    }

    /**
     * Strips characters by position from a stored config value: the last two, then the first two,
     * then the two at offsets 7 and 8 of what remains. For example, ABCDEFGHIJKLMNO (15
     * characters) becomes 13, then 11, then 9 characters, ending as CDEFGHILM. If the input is too
     * short for a deletion, the deletions already done stay and the exception is only logged.
     */
    private String parseTtsValue(String str) {
        StringBuilder result1 = new StringBuilder(str);
        try {
            result1.delete(str.length() - 2, str.length());
            result1.delete(0, 2);
            result1.delete(7, 9);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result1.toString();
    }
}
