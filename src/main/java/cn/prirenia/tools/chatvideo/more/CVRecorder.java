/*
 * Records microphone audio as AAC in an MPEG-4 container, into a timestamped .m4a file in the
 * audio cache dir, for at most 60 seconds. startRecord arms a timeout on the handler. Either
 * stopRecord or that timeout releases the recorder and fires the callback once, with the success
 * flag, the path and the measured duration. The callback is then cleared so a later stop reports
 * nothing.
 */
package cn.prirenia.tools.chatvideo.more;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.text.TextUtils;

import cn.prirenia.tools.chatvideo.edit.CVFileManager;
import cn.prirenia.uikit.logger.Logger;

import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.io.IOException;

public class CVRecorder {

    private static int MIN_RECORD_DURATION = 1000;
    private static int DURATION_PAD_MS = 500;

    private Context mContext;
    private Handler mHandler;

    private String mAudioPath;
    private MediaRecorder mRecorder;
    private Callback mRecordCallback;
    private final long MAX_DURATION = 60 * 1000;

    public interface Callback {
        void onRecordComplete(boolean success, String audioPath, long duration);
    }

    public CVRecorder(Context context) {
        mContext = context;
        // Handler() binds to the looper of the thread that builds the recorder, so the timeout
        // runs on that thread.
        mHandler = new Handler();
    }

    private String getAudioPath(String filename) {
        String audioDir = CVFileManager.getAudioCacheDir(mContext);
        return audioDir + "/" + filename;
    }

    public void startRecord(Callback callback) {
        try {
            // A millisecond timestamp gives each recording its own file name.
            String filename = "audio_" + System.currentTimeMillis() + ".m4a";
            mAudioPath = getAudioPath(filename);
            mRecordCallback = callback;
            mRecorder = new MediaRecorder();
            // MediaRecorder needs this order: source, output format, output file, encoder, then
            // prepare and start.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // 设置输出格式
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            // 设置输出文件路径
            mRecorder.setOutputFile(mAudioPath);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.prepare();
            mRecorder.start();

            // Drops any pending timeout before arming the new 60 000 ms one.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(()->{
                stopInternalRecord();
                onRecordCompleted(true);
                // Cleared after the timeout fires, so the stopRecord that comes when the finger
                // lifts reports nothing.
                mRecordCallback = null;
                ToastUtil.toastShortMessage("已达到最大录音时间");
            },MAX_DURATION);

        } catch (IOException e) {
            e.printStackTrace();
            stopInternalRecord();
            onRecordCompleted(false);
        }

    }

    public void stopRecord() {
        stopInternalRecord();
        onRecordCompleted(true);
        mRecordCallback = null;
    }

    private void stopInternalRecord() {
        mHandler.removeCallbacksAndMessages(null);
        if (mRecorder == null) {
            return;
        }
        // Once the recorder is released and set to null, repeat calls return at the check above.
        mRecorder.release();
        mRecorder = null;
    }

    private void onRecordCompleted(boolean success) {
        if (mRecordCallback != null) {
            // Runs after the recorder is released, so getDuration reads a finished file.
            mRecordCallback.onRecordComplete(success, mAudioPath, getDuration());
        }

        // 录音结束,将录音对象置空
        mRecorder = null;
    }

    /**
     * Reads the file's length back through MediaPlayer. Under 1000 becomes 0, and otherwise
     * DURATION_PAD_MS is added: 800 -> 0, 3200 -> 3700. Any error or missing path gives 0.
     */
    public int getDuration() {
        if (TextUtils.isEmpty(mAudioPath)) {
            return 0;
        }
        int duration = 0;
        MediaPlayer mediaPlayer = null;
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(mAudioPath);
            mediaPlayer.prepare();
            duration = mediaPlayer.getDuration();
            if (duration < MIN_RECORD_DURATION) {
                duration = 0;
            } else {
                duration += DURATION_PAD_MS;
            }
        } catch (Exception e) {
            Logger.w("getDuration failed: " + e.getLocalizedMessage());
        } finally {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        }
        return duration >= 0 ? duration : 0;
    }

}
