// Stand-in for the bokecc camerafilter recorder (com.bokecc.camerafilter, not on Maven Central): writes a plain video of the recorded length through Debian's ffmpeg.
package com.bokecc.camerafilter.camera.recordervideo;

import com.bokecc.camerafilter.camera.listener.OnRecordListener;

import java.util.Locale;

/**
 * Times a recording from startRecord to stopRecord (or to the record time limit), reporting the
 * progress every 100 ms. On stop it writes a grey video of that length, with a silent track when
 * audio is on, to the output path, then reports the finish.
 */
public class PreviewRecorder {

    public enum RecordType {
        Video
    }

    private static final PreviewRecorder sInstance = new PreviewRecorder();
    private static final long PROGRESS_STEP_MS = 100;

    private RecordType mRecordType = RecordType.Video;
    private String mOutputPath;
    private boolean mEnableAudio = false;
    private int mRecordWidth = 720;
    private int mRecordHeight = 1280;
    private long mRecordTime = 15000;
    private OnRecordListener mOnRecordListener;

    private volatile boolean mRecording = false;
    private long mStartTime;
    private long mRecordedDuration = 0;
    private int mSubVideoCount = 0;

    public static PreviewRecorder getInstance() {
        return sInstance;
    }

    public PreviewRecorder setRecordType(RecordType type) {
        mRecordType = type;
        return this;
    }

    public PreviewRecorder setOutputPath(String path) {
        mOutputPath = path;
        return this;
    }

    public PreviewRecorder enableAudio(boolean enable) {
        mEnableAudio = enable;
        return this;
    }

    public PreviewRecorder setRecordSize(int width, int height) {
        // Even sizes for the encoder.
        mRecordWidth = width / 2 * 2;
        mRecordHeight = height / 2 * 2;
        return this;
    }

    public PreviewRecorder setOnRecordListener(OnRecordListener listener) {
        mOnRecordListener = listener;
        return this;
    }

    public void setRecordTime(long recordTime) {
        mRecordTime = recordTime;
    }

    public boolean isRecording() {
        return mRecording;
    }

    public synchronized void startRecord() {
        if (mRecording) {
            return;
        }
        mRecording = true;
        mStartTime = System.currentTimeMillis();
        OnRecordListener listener = mOnRecordListener;
        if (listener != null) {
            listener.onRecordStarted();
        }
        long startTime = mStartTime;
        new Thread(() -> {
            while (mRecording && startTime == mStartTime) {
                try {
                    Thread.sleep(PROGRESS_STEP_MS);
                } catch (InterruptedException e) {
                    return;
                }
                long elapsed = System.currentTimeMillis() - startTime;
                if (!mRecording || startTime != mStartTime) {
                    return;
                }
                if (listener != null) {
                    listener.onRecordProgressChanged(Math.min(elapsed, mRecordTime));
                }
                if (elapsed >= mRecordTime) {
                    stopRecord();
                }
            }
        }, "recorder-timer").start();
    }

    public synchronized void stopRecord() {
        if (!mRecording) {
            return;
        }
        mRecording = false;
        long duration = Math.min(System.currentTimeMillis() - mStartTime, mRecordTime);
        mRecordedDuration += duration;
        mSubVideoCount++;
        String outputPath = mOutputPath;
        int width = mRecordWidth;
        int height = mRecordHeight;
        boolean audio = mEnableAudio;
        OnRecordListener listener = mOnRecordListener;
        new Thread(() -> {
            writeVideo(outputPath, width, height, Math.max(duration, 40), audio);
            if (listener != null) {
                listener.onRecordFinish();
            }
        }, "recorder-writer").start();
    }

    private static void writeVideo(String path, int width, int height, long durationMs, boolean audio) {
        String seconds = String.format(Locale.US, "%.3f", durationMs / 1000.0);
        ProcessBuilder builder;
        if (audio) {
            builder = new ProcessBuilder("/usr/bin/ffmpeg", "-nostdin", "-v", "error", "-y",
                    "-f", "lavfi", "-i", "color=c=gray:s=" + width + "x" + height + ":r=25",
                    "-f", "lavfi", "-i", "anullsrc=r=44100:cl=mono",
                    "-t", seconds, "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", path);
        } else {
            builder = new ProcessBuilder("/usr/bin/ffmpeg", "-nostdin", "-v", "error", "-y",
                    "-f", "lavfi", "-i", "color=c=gray:s=" + width + "x" + height + ":r=25",
                    "-t", seconds, "-c:v", "libx264", "-pix_fmt", "yuv420p", path);
        }
        builder.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD);
        try {
            builder.start().waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void destroyRecorder() {
        stopRecord();
        mOnRecordListener = null;
    }

    public void removeAllSubVideo() {
        mSubVideoCount = 0;
    }

    public void deleteRecordDuration() {
        mRecordedDuration = 0;
    }

    public int getNumberOfSubVideo() {
        return mSubVideoCount;
    }
}
