/*
 * Request for adding a video-translation task. Flags are sent as 1 or 0 ints, and the boolean
 * setters convert to these. By default subtitles, mute and efface are on and the languages are 1
 * and 2. isValid only requires video_url and template_id to be non-null.
 */
package cn.prirenia.tools.videotranslate.viewmodel;

import cn.prirenia.common.model.NPBaseReq;

public class VTTaskAddReq extends NPBaseReq {

    public String video_url;
    public String template_id;
    public String token;

    //1. 视频URL 2. 视频id
    public int is_link = 1;

    //声音克隆时长
    public int duration = 0;

    //1是加字幕,0是不加字幕
    public int is_subtitle = 1;

    //1是静音,0是不静音
    public int is_mute = 1;

    //1是删除唇形,0是保存唇形
    public int is_efface = 1;

    //背景id
    public String bgm_id = "0";

    //原视频语言 id
    public int original_language = 1;
    //翻译的目标语言 id
    public int target_language = 2;

    public boolean isValid() {
        return video_url != null && template_id != null;
    }

    public void setSubtitle(boolean open) {
        this.is_subtitle = open ? 1 : 0;
    }

    public void setMute(boolean open) {
        this.is_mute = open ? 1 : 0;
    }

    public void setEfface(boolean open) {
        this.is_efface = open ? 1 : 0;
    }

}
