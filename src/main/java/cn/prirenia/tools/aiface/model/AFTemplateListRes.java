/*
 * Response carrying a list of templates, each with id, is_vip, cover, video_path and hits, all
 * typed as strings, so numeric values arrive as text.
 */
package cn.prirenia.tools.aiface.model;

import cn.prirenia.common.model.BaseRes;
import cn.prirenia.common.model.NPProguardKeepType;

import java.util.ArrayList;

public class AFTemplateListRes extends BaseRes {

    public ArrayList<AFTemplateItemModel> list;

    public static class AFTemplateItemModel implements NPProguardKeepType {
        public String id;
        public String is_vip;
        public String cover;
        public String video_path;
        public String hits;
    }
}
