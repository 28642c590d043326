/*
 * Response model whose list field holds a single object carrying a record id, not a collection.
 */
package cn.prirenia.tools.chatvideo.model;

import cn.prirenia.common.model.BaseRes;
import cn.prirenia.common.model.NPProguardKeepType;

public class CVPreviewRes extends BaseRes implements NPProguardKeepType {

    public CVPreviewModel list;

    public static class CVPreviewModel implements NPProguardKeepType {

        public String record_id;
    }

}
