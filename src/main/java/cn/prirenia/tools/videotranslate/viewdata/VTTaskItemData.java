/*
 * Plain holder for one video-translation task's id, title and video path.
 */
package cn.prirenia.tools.videotranslate.viewdata;

public class VTTaskItemData {

    public String id;
    public String title;
    public String videoPath;
}
