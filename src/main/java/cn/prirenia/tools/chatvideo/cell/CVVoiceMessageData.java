/*
 * Carries a voice message's audio path and duration, and forwards playback frame indexes to
 * whatever listener a bound holder installed.
 */
package cn.prirenia.tools.chatvideo.cell;

public class CVVoiceMessageData extends CVContentMessageData {

    public OnAnimateListener onAnimateListener;

    public String audioPath;

    public long durationMillis;

    public CVVoiceMessageData() {
        super();
        this.messageType = 3;
    }

    /**
     * Does nothing while no listener has been set.
     */
    public void setAnimateIndex(int index) {
        if (onAnimateListener != null) {
            onAnimateListener.onAnimateIndex(index);
        }
    }

    public interface OnAnimateListener {
        void onAnimateIndex(int index);
    }
}
