// Stand-in for Alibaba NUI speech recognition (com.alibaba.idst.nui, not on Maven Central): reports the text a run hands it as heard.
package com.alibaba.idst.nui;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starts and stops dialogs as the app asks and opens/closes the microphone through the app's
 * callback. The microphone itself is the run's part: {@link #hear(String)} hands in what it heard,
 * words separated by spaces. While a dialog runs, each hear is one sentence: a partial result per
 * word so far, then the sentence end, as the cloud service reports them.
 */
public class NativeNui {

    /** Returned by startDialog before initialize. */
    private static final int ERROR_NOT_INITIALIZED = 240011;

    /** Assumed speaking time per character, for the word timings. */
    private static final long MILLIS_PER_CHAR = 250;

    private static final NativeNui sInstance = new NativeNui();

    private INativeNuiCallback mCallback;
    private boolean mDialogRunning = false;
    private int mSentenceIndex = 0;
    private long mHeardMillis = 0;

    public static NativeNui GetInstance() {
        return sInstance;
    }

    public synchronized int initialize(INativeNuiCallback callback, String parameters, Constants.LogLevel level, boolean saveLog) {
        mCallback = callback;
        return 0;
    }

    public synchronized int setParams(String params) {
        return 0;
    }

    public synchronized int startDialog(Constants.VadMode vadMode, String dialogParams) {
        if (mCallback == null) {
            return ERROR_NOT_INITIALIZED;
        }
        mDialogRunning = true;
        mSentenceIndex = 0;
        mHeardMillis = 0;
        mCallback.onNuiAudioStateChanged(Constants.AudioState.STATE_OPEN);
        return 0;
    }

    public synchronized int stopDialog() {
        if (mDialogRunning) {
            mDialogRunning = false;
            mCallback.onNuiAudioStateChanged(Constants.AudioState.STATE_CLOSE);
        }
        return 0;
    }

    public synchronized int release() {
        stopDialog();
        mCallback = null;
        return 0;
    }

    /**
     * What the microphone heard. Ignored while no dialog runs.
     */
    public synchronized void hear(String text) {
        if (!mDialogRunning || text == null || text.trim().isEmpty()) {
            return;
        }
        mSentenceIndex++;
        String[] words = text.trim().split("\\s+");
        JSONArray wordArray = new JSONArray();
        StringBuilder sentence = new StringBuilder();
        try {
            for (int i = 0; i < words.length; i++) {
                long start = mHeardMillis;
                mHeardMillis += MILLIS_PER_CHAR * words[i].length();
                JSONObject word = new JSONObject();
                word.put("text", words[i]);
                word.put("startTime", start);
                word.put("endTime", mHeardMillis);
                wordArray.put(word);
                sentence.append(words[i]);
                boolean last = i == words.length - 1;
                report(last ? Constants.NuiEvent.EVENT_SENTENCE_END : Constants.NuiEvent.EVENT_ASR_PARTIAL_RESULT,
                        last ? "SentenceEnd" : "TranscriptionResultChanged", sentence.toString(), wordArray);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void report(Constants.NuiEvent event, String name, String sentence, JSONArray words) throws JSONException {
        JSONObject header = new JSONObject();
        header.put("namespace", "SpeechTranscriber");
        header.put("name", name);
        header.put("status", "20000000");
        JSONObject payload = new JSONObject();
        payload.put("index", mSentenceIndex);
        payload.put("time", mHeardMillis);
        payload.put("result", sentence);
        payload.put("words", new JSONArray(words.toString()));
        JSONObject root = new JSONObject();
        root.put("header", header);
        root.put("payload", payload);
        AsrResult result = new AsrResult();
        result.asrResult = root.toString();
        mCallback.onNuiEventCallback(event, 0, 0, null, result);
    }
}
