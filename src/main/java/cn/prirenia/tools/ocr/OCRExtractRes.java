package cn.prirenia.tools.ocr;

import cn.prirenia.common.model.BaseRes;
import cn.prirenia.common.model.NPProguardKeepType;

import java.util.ArrayList;

public class OCRExtractRes extends BaseRes {

    /**
     * A null list is treated as a failure by OCRExtractPresenter.
     */
    public ArrayList<OCRWordItemModel> list;

    public static class OCRWordItemModel implements NPProguardKeepType {
        public String words;
    }
}
