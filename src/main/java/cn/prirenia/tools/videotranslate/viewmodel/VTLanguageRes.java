/*
 * Response model for video-translation languages: list wraps a data array whose items each pair a
 * numeric language id with its name.
 */
package cn.prirenia.tools.videotranslate.viewmodel;

import cn.prirenia.common.model.BaseRes;
import cn.prirenia.common.model.NPProguardKeepType;

import java.util.ArrayList;

public class VTLanguageRes extends BaseRes {

    public VTLanguageModel list;

    public static class VTLanguageModel implements NPProguardKeepType {
        public ArrayList<VTLanguageItemModel> data;
    }

    public static class VTLanguageItemModel implements NPProguardKeepType {
        public int id;
        public String name;
    }
}
