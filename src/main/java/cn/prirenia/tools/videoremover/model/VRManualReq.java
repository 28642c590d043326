/*
 * Request model carrying a video's URL, pixel height and width, duration, a method code, a token
 * and a sections string. Two nested types describe indexed sections that each hold a list of timed
 * boxes.
 */
package cn.prirenia.tools.videoremover.model;

import cn.prirenia.common.model.NPBaseReq;
import cn.prirenia.common.model.NPProguardKeepType;

import java.util.ArrayList;

public class VRManualReq extends NPBaseReq implements NPProguardKeepType {

    public String video_url;
    public String sections;
    public int video_height;
    public int video_width;
    public long duration;
    public int method;
    public String token;


    public static class VRManualSection implements NPProguardKeepType {
        public int index;
        public ArrayList<VRManualBox> box_list = new ArrayList<>();
    }

    /**
     * One integer rectangle given by its origin ox, oy and its size, active from begin_time to
     * end_time.
     */
    public static class VRManualBox implements NPProguardKeepType {
        public long begin_time;
        public long end_time;
        public int ox;
        public int oy;
        public int width;
        public int height;
    }
}
