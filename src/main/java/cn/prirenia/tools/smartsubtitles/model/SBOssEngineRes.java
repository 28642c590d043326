/*
 * Maps the list of recognition engines and their languages that get_langue returns.
 */
package cn.prirenia.tools.smartsubtitles.model;

import cn.prirenia.common.model.BaseRes;
import cn.prirenia.common.model.NPProguardKeepType;

import java.io.Serializable;
import java.util.ArrayList;

public class SBOssEngineRes extends BaseRes {

    public ArrayList<SBOssEngineModel> list;

    /**
     * Serializable lets instances be written with Java serialization.
     */
    public static class SBOssEngineModel implements Serializable, NPProguardKeepType {

        /**
         * Gson keeps this default of 1 when the JSON omits source.
         */
        public int source = 1;
        public String name;
        public ArrayList<SBOssLanguageModel> child;
    }

    public static class SBOssLanguageModel implements Serializable, NPProguardKeepType {
        public String name;
        public int id;
    }
}
