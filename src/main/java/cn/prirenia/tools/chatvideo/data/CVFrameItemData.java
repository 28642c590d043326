/*
 * Timing record for one video frame: ring and audio paths plus start time and durations.
 */
package cn.prirenia.tools.chatvideo.data;

public class CVFrameItemData {

    public String ringPath;

    public String audioPath;

    public long startTimeInMillis = 0;

    public final long ringDuration = 1;

    public long audioDuration = 0;
}
