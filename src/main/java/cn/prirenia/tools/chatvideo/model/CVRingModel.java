/*
 * Model for a list of ring entries, each described by a path, a file name and a display name.
 */
package cn.prirenia.tools.chatvideo.model;

import cn.prirenia.common.model.NPProguardKeepType;

import java.util.List;

public class CVRingModel implements NPProguardKeepType {

    public List<CVRingItemModel> list;

    public static class CVRingItemModel implements NPProguardKeepType {

        public String path;
        public String filename;
        public String name;//名称描述
    }

}
