/*
 * Listener with hooks for the start and the end of audio playback.
 */
package cn.prirenia.common.libs.nuisdk;

public interface AudioPlayerCallback {
    void playStart();
    void playOver();
}
