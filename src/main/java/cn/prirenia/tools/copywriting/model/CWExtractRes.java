/*
 * Response whose list field holds a single object with one string, str, rather than a collection.
 */
package cn.prirenia.tools.copywriting.model;

import cn.prirenia.common.model.BaseRes;
import cn.prirenia.common.model.NPProguardKeepType;

public class CWExtractRes extends BaseRes {

    public CWExtractWordModel list;

    public static class CWExtractWordModel implements NPProguardKeepType {
        public String str;
    }

}
