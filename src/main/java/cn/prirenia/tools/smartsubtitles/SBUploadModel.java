/*
 * Holds the user's choices for one subtitle upload and derives the task name, the storage file
 * name and a completeness check from them.
 */
package cn.prirenia.tools.smartsubtitles;

import cn.prirenia.common.data.NPAccountManager;
import cn.prirenia.common.model.NPProguardKeepType;
import cn.prirenia.uikit.utils.StringUtils;

public class SBUploadModel implements NPProguardKeepType {

    public String videoName;
    public String videoPath;
    public String taskName;
    public long videoMinutes;

    public String engineType;
    public String languageId;

    /*
     * 获取视频上传的名称
     */
    public String getUploadName() {
        // The name joins epoch seconds with the account's user id and keeps the original
        // extension, e.g. clip.mov gives <seconds><userId>.mov; a blank video name falls back to
        // epoch milliseconds plus .mp4.
        if (StringUtils.isBlank(videoName)) {
            return System.currentTimeMillis() + ".mp4";
        }
        int lastIdx = videoName.lastIndexOf(".");
        String extName = lastIdx < 0 ? "mp4" : videoName.substring(lastIdx + 1);
        return StringUtils.format("%s.%s", String.valueOf(System.currentTimeMillis() / 1000) + NPAccountManager.userId(), extName);
    }


    public String makeTaskName() {
        if (StringUtils.isBlank(videoName)) {
            return null;
        }
        int lastIdx = videoName.lastIndexOf(".");
        // 没有扩展名时直接使用视频名称
        if (lastIdx < 0) {
            return videoName;
        }
        // Only the last extension is cut, so a.b.mp4 gives a.b.
        return videoName.substring(0, lastIdx);
    }

    public boolean isValid() {
        // videoMinutes is not part of this check; the balance comparison happens in the fragment's
        // commit handler.
        return StringUtils.isNotBlank(engineType)
                && StringUtils.isNotBlank(languageId)
                && StringUtils.isNotBlank(taskName)
                && StringUtils.isNotBlank(videoName)
                && StringUtils.isNotBlank(videoPath);
    }
}
