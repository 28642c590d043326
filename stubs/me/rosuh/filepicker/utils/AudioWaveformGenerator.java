// Stand-in for the waveform helper of a modified AndroidFilePicker (me.rosuh, not on Maven Central): decodes through Debian's ffmpeg.
package me.rosuh.filepicker.utils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Decodes an audio file to 16-bit mono PCM and reduces it to a fixed number of levels: each level
 * is the mean absolute amplitude (0..1) of one equal slice of the audio.
 */
public class AudioWaveformGenerator {

    private static final int DECODE_RATE = 8000;

    private final String mPath;
    private final int mSampleCount;
    private final List<Float> mSampleData = new ArrayList<>();

    public AudioWaveformGenerator(String path, int sampleCount) {
        mPath = path;
        mSampleCount = sampleCount;
    }

    /**
     * Blocks until the file is decoded, then runs onFinished (may be null). A file that can't be
     * decoded leaves the sample data empty.
     */
    public void startDecode(Runnable onFinished) {
        mSampleData.clear();
        short[] pcm = decodePcm();
        if (pcm.length > 0 && mSampleCount > 0) {
            for (int i = 0; i < mSampleCount; i++) {
                int from = (int) ((long) pcm.length * i / mSampleCount);
                int to = Math.max(from + 1, (int) ((long) pcm.length * (i + 1) / mSampleCount));
                to = Math.min(to, pcm.length);
                double sum = 0;
                for (int j = from; j < to; j++) {
                    sum += Math.abs(pcm[j]);
                }
                mSampleData.add((float) (sum / Math.max(1, to - from) / 32768.0));
            }
        }
        if (onFinished != null) {
            onFinished.run();
        }
    }

    public List<Float> getSampleData() {
        return mSampleData;
    }

    private short[] decodePcm() {
        ProcessBuilder builder = new ProcessBuilder("/usr/bin/ffmpeg", "-nostdin", "-v", "error",
                "-i", mPath, "-ac", "1", "-ar", String.valueOf(DECODE_RATE), "-f", "s16le", "-");
        builder.redirectError(ProcessBuilder.Redirect.DISCARD);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            Process process = builder.start();
            try (InputStream in = new BufferedInputStream(process.getInputStream())) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            if (process.waitFor() != 0) {
                return new short[0];
            }
        } catch (IOException | InterruptedException e) {
            return new short[0];
        }
        byte[] bytes = out.toByteArray();
        short[] pcm = new short[bytes.length / 2];
        for (int i = 0; i < pcm.length; i++) {
            pcm[i] = (short) ((bytes[2 * i] & 0xff) | (bytes[2 * i + 1] << 8));
        }
        return pcm;
    }
}
