/*
 * Integer codes for task kinds; from maps 2 to video and any other value to audio.
 */
package cn.prirenia.tools.copywriting.enums;

public enum CWTaskType {

    audio(1), video(2);

    public final int code;

    CWTaskType(int code) {
        this.code = code;
    }

    /**
     * code must not be null, because comparing it with 2 unboxes it.
     */
    public static CWTaskType from(Integer code) {
        if (2 == code) {
            return video;
        }
        return audio;
    }
}
