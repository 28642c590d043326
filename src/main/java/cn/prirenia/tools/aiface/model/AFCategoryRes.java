/*
 * Response for a category listing, with a list of entries that each carry an id string and a name
 * string.
 */
package cn.prirenia.tools.aiface.model;

import cn.prirenia.common.model.BaseRes;
import cn.prirenia.common.model.NPProguardKeepType;

import java.util.ArrayList;

public class AFCategoryRes extends BaseRes {

    public ArrayList<AFCategoryItemModel> list;

    public static class AFCategoryItemModel implements NPProguardKeepType {
        public String id;
        public String name;
    }
}
