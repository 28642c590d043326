/*
 * Converts the parsed font configuration into a list of display entries. It also supplies a
 * built-in default entry, which is marked as present and is recognised by comparing its title with
 * the same literal.
 */
package cn.prirenia.tools.triptych.data;

import cn.prirenia.tools.triptych.model.TCFontModel;

import java.util.ArrayList;

public class TCFontData {
    public ArrayList<TCFontItemData> fontList;

    public static TCFontData wrapFrom(TCFontModel model) {
        final TCFontData data = new TCFontData();
        data.fontList = new ArrayList<>();
        // A missing fonts array gives an empty list, never null, but the model itself must be
        // non-null.
        if (model.fonts != null) {
            for (final TCFontModel.TCFontItemModel sourceItem : model.fonts) {
                data.fontList.add(TCFontItemData.wrapFrom(sourceItem));
            }
        }

        return data;
    }

    public static class TCFontItemData {
        public String fontTitle;
        public String regularName;
        public String fileUrl;
        public String fileName;
        public String previewUrl;
        /**
         * Starts false, and in the shown code only systemDefault sets it to true, so entries made
         * by wrapFrom stay false until something else updates them.
         */
        public boolean exits = false;

        public boolean isDefault() {
            return isSystemDefault(fontTitle);
        }

        public static TCFontItemData systemDefault() {
            final TCFontItemData defData = new TCFontItemData();
            defData.fontTitle = "默认";
            defData.regularName = "默认";
            defData.exits = true;
            return defData;
        }

        public static boolean isSystemDefault(String fontTitle) {
            // Calling equals on the literal makes a null title return false instead of throwing.
            return "默认".equals(fontTitle);
        }

        public static TCFontItemData wrapFrom(TCFontModel.TCFontItemModel item) {
            final TCFontItemData data = new TCFontItemData();
            data.fontTitle = item.fontTitle;
            data.regularName = item.regularName;
            data.fileUrl = item.fileUrl;
            data.fileName = item.fileName;
            data.previewUrl = item.previewUrl;
            return data;
        }
    }
}
