/*
 * Integer codes for how a video is supplied, sent as the method field.
 */
package cn.prirenia.tools.copywriting.enums;

public enum  CWExtractMethod {

    link(1), album(2);

    public final int code;

    CWExtractMethod(int code) {
        this.code = code;
    }
}
