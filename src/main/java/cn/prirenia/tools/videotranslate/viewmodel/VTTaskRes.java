/*
 * Response model for the video-translation task list; each item keeps its id, title, image path,
 * video path, and success and status as strings.
 */
package cn.prirenia.tools.videotranslate.viewmodel;

import cn.prirenia.common.model.BaseRes;
import cn.prirenia.common.model.NPProguardKeepType;

import java.util.ArrayList;

public class VTTaskRes extends BaseRes {

    public ArrayList<VTTaskItemModel> list;

    public static class VTTaskItemModel implements NPProguardKeepType {
        public String id;
        public String title;
        public String image_path;
        public String video_path;
        public String success;
        public String status;
    }

}
