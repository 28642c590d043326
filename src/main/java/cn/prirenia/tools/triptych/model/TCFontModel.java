/*
 * Holds a font list as public fields; each entry carries a display title, a file name and URL, a
 * preview image URL and a regular name.
 */
package cn.prirenia.tools.triptych.model;

import cn.prirenia.common.model.NPProguardKeepType;

import java.util.ArrayList;

public class TCFontModel implements NPProguardKeepType {
    public ArrayList<TCFontItemModel> fonts;

    public static class TCFontItemModel implements NPProguardKeepType {
        public String fontTitle;

        public String fileName;
        public String fileUrl;

        public String previewUrl;
        public String regularName;
    }
}
