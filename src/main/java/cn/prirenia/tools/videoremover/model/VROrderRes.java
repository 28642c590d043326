/*
 * Response model for the task list, where each item carries a title, content, id, success value
 * and video path, all kept as strings.
 */
package cn.prirenia.tools.videoremover.model;

import cn.prirenia.common.model.BaseRes;
import cn.prirenia.common.model.NPProguardKeepType;

import java.util.ArrayList;

public class VROrderRes extends BaseRes {
    /**
     * VRTaskPresenter treats a null list as a parse failure rather than an empty result.
     */
    public ArrayList<VROrderItemModel> list;

    public static class VROrderItemModel implements NPProguardKeepType {
        public String title;
        public String content;
        public String id;
        public String success;
        public String video_path;
    }
}
