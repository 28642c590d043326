/*
 * Integer codes for the extraction mode, sent as video_copy_extraction.
 */
package cn.prirenia.tools.copywriting.enums;

public enum CWExtractType {

    audio(0), video_ocr(1), video_subtitle_clear(2);

    public final int code;

    CWExtractType(int code) {
        this.code = code;
    }
}
