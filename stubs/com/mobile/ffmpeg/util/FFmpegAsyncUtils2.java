// Stand-in for MobileFFmpeg's async wrapper (com.mobile.ffmpeg, not on Maven Central): hands each command on to Debian's ffmpeg.
package com.mobile.ffmpeg.util;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs each command string through /usr/bin/ffmpeg on a background thread. The string is split
 * the way MobileFFmpeg splits it: on spaces, with single or double quotes grouping a token. Start,
 * progress (processed output time in ms), success and failure reach the callback on the main
 * thread; success and failure carry ffmpeg's log.
 */
public class FFmpegAsyncUtils2 {

    static final String FFMPEG = "/usr/bin/ffmpeg";

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private FFmpegExecuteCallback mCallback;

    public FFmpegAsyncUtils2 setCallback(FFmpegExecuteCallback callback) {
        mCallback = callback;
        return this;
    }

    /**
     * Runs the commands one after another; the run fails at the first command that fails.
     */
    public void execute(String... commands) {
        post(() -> mCallback.onFFmpegStart());
        new Thread(() -> {
            StringBuilder log = new StringBuilder();
            boolean success = true;
            for (String command : commands) {
                if (!run(command, log)) {
                    success = false;
                    break;
                }
            }
            String output = log.toString();
            if (success) {
                post(() -> mCallback.onFFmpegSucceed(output));
            } else {
                post(() -> mCallback.onFFmpegFailed(output));
            }
        }, "ffmpeg").start();
    }

    private boolean run(String command, StringBuilder log) {
        List<String> args = new ArrayList<>();
        args.add(FFMPEG);
        args.add("-nostdin");
        args.add("-progress");
        args.add("pipe:1");
        args.add("-nostats");
        args.addAll(splitCommand(command));
        try {
            Process process = new ProcessBuilder(args).start();
            ByteArrayOutputStream err = new ByteArrayOutputStream();
            Thread errReader = new Thread(() -> copy(process.getErrorStream(), err));
            errReader.start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("out_time_us=")) {
                    try {
                        long micros = Long.parseLong(line.substring("out_time_us=".length()).trim());
                        int millis = (int) (micros / 1000);
                        post(() -> mCallback.onFFmpegProgress(millis));
                    } catch (NumberFormatException ignored) {
                        // "N/A" before the first frame is written
                    }
                }
            }
            int code = process.waitFor();
            errReader.join();
            log.append(err.toString());
            return code == 0;
        } catch (IOException | InterruptedException e) {
            log.append(e);
            return false;
        }
    }

    private static void copy(InputStream in, ByteArrayOutputStream out) {
        byte[] buffer = new byte[4096];
        int n;
        try {
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException ignored) {
        }
    }

    static List<String> splitCommand(String command) {
        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        boolean inToken = false;
        char quote = 0;
        for (int i = 0; i < command.length(); i++) {
            char c = command.charAt(i);
            if (quote != 0) {
                if (c == quote) {
                    quote = 0;
                } else {
                    current.append(c);
                }
            } else if (c == '"' || c == '\'') {
                quote = c;
                inToken = true;
            } else if (c == ' ') {
                if (inToken) {
                    tokens.add(current.toString());
                    current.setLength(0);
                    inToken = false;
                }
            } else {
                current.append(c);
                inToken = true;
            }
        }
        if (inToken) {
            tokens.add(current.toString());
        }
        return tokens;
    }

    private void post(Runnable runnable) {
        if (mCallback != null) {
            mMainHandler.post(runnable);
        }
    }
}
