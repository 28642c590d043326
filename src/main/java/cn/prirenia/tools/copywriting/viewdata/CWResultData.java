/*
 * Serializable so it can be passed as a fragment argument; wrapFrom fills only the text, leaving
 * videoPath null.
 */
package cn.prirenia.tools.copywriting.viewdata;

import cn.prirenia.tools.copywriting.model.CWExtractRes;

import java.io.Serializable;

public class CWResultData implements Serializable {

    public String contentText;
    public String videoPath;

    public static CWResultData wrapFrom(CWExtractRes.CWExtractWordModel model) {
        CWResultData data = new CWResultData();
        data.contentText = model.str;
        return data;
    }

}
