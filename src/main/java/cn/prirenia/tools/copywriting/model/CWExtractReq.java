/*
 * Request body whose type records which setter last filled video_path. The value is 1 for a link,
 * which is also the default, 2 for an uploaded video path and 3 for an uploaded audio path.
 */
package cn.prirenia.tools.copywriting.model;

import cn.prirenia.common.model.NPBaseReq;

public class CWExtractReq extends NPBaseReq {

    private int type = 1;
    private String video_path;

    public CWExtractReq() {
    }

    public String getVideoPath() {
        return video_path;
    }

    public void setVideoLink(String link) {
        this.type = 1;
        this.video_path = link;
    }

    public void setVideoPath(String ossPath) {
        this.type = 2;
        this.video_path = ossPath;
    }

    public void setAudioPath(String ossPath) {
        this.type = 3;
        this.video_path = ossPath;
    }

}
