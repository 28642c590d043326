/*
 * Carries recognised text and the source image path; it is Serializable so result pages can
 * receive it as a fragment argument.
 */
package cn.prirenia.tools.ocr;

import cn.prirenia.uikit.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class OCRResultData implements Serializable {

    public String contentText;
    public String imageFilePath;

    /**
     * Skips blank words and follows each kept word with a newline: words "a", " ", "b" give "a",
     * newline, "b", newline. An empty list gives an empty string, and imageFilePath is left for
     * the caller.
     */
    public static OCRResultData wrapFrom(ArrayList<OCRExtractRes.OCRWordItemModel> words) {
        OCRResultData data = new OCRResultData();
        StringBuilder sb = new StringBuilder();
        for (OCRExtractRes.OCRWordItemModel word : words) {
            if (StringUtils.isNotBlank(word.words)) {
                sb.append(word.words);
                sb.append("\n");
            }
        }
        data.contentText = sb.toString();
        return data;
    }

}
