package cn.prirenia.tools.ocr;

import cn.prirenia.common.model.NPBaseReq;

public class OCRExtractReq extends NPBaseReq {
    public String img;

    /**
     * 类型 1普通字体，2手写体（默认普通字体）
     */
    private int type = 1;

    /**
     * Each call overwrites the type; false sets it back to 1.
     */
    public void setManualFont(boolean isManualFont) {
        this.type = isManualFont ? 2 : 1;
    }
}
