/*
 * Holds one queued download: the video URL to fetch and the name to save it under. The no-argument
 * constructor creates it, and the setters fill it in.
 */
package cn.prirenia.tools.watermark.data;

public class WMTaskItemData {

    private String videoUrl;
    private String saveName;

    public WMTaskItemData() {
    }

    public String getSaveName() {
        return saveName;
    }

    public void setSaveName(String saveName) {
        this.saveName = saveName;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

}
