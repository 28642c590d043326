/*
 * Response model holding a list of music entries, each with an id, a title, a display time and a
 * path that mp3Path turns into a playable URL.
 */
package cn.prirenia.tools.chatvideo.model;

import cn.prirenia.common.model.BaseRes;
import cn.prirenia.common.model.NPProguardKeepType;
import cn.prirenia.uikit.utils.StringUtils;

import java.util.ArrayList;

public class CVMusicRes extends BaseRes {

    public ArrayList<CVMusicItemModel> list;

    public static class CVMusicItemModel implements NPProguardKeepType {

        public String id;
        public String title;
        public String time;

        private String path;

        /**
         * Paths starting with "http" are returned unchanged, other non-blank paths get the fixed
         * host prefixed, and a null or blank path yields null.
         */
        public String mp3Path() {
            if (StringUtils.isNotBlank(path)) {
                if (path.startsWith("http")) {
                    return path;
                }
                return "https://www.app-host.example" + path;
            }
            return null;
        }

    }
}
