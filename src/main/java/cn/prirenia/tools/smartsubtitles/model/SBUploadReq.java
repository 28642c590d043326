/*
 * Holds the form body for the subtitle order request. SBUploadPresenter fills name, language and
 * source before the upload and v_id after it, along with the inherited kan_token, and then posts
 * it as fields through getFiledMap2.
 */
package cn.prirenia.tools.smartsubtitles.model;

import cn.prirenia.common.model.NPBaseReq;

public class SBUploadReq extends NPBaseReq {
    public String name;
    public String language;
    public String source;
    public String v_id;

    @Override
    public String toString() {
        // The output includes kan_token in plain text.
        return "SBUploadReq{" +
                "kan_token='" + kan_token + '\'' +
                ", name='" + name + '\'' +
                ", language='" + language + '\'' +
                ", source='" + source + '\'' +
                ", v_id='" + v_id + '\'' +
                '}';
    }
}
