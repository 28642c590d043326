/*
 * Plain public fields sent with an extraction request. The two Integer fields stay null unless
 * they are set, while duration starts at zero.
 */
package cn.prirenia.tools.copywriting.model;

import cn.prirenia.common.model.NPBaseReq;

public class CWExtractReq2 extends NPBaseReq {
    /**
     * 视频标题
     */
    public String title;

    /**
     * 视频地址
     */
    public String video_url;

    /**
     * 视频时长
     */
    public long duration;

    /**
     * 提取方式
     */
    public Integer method;

    public Integer video_copy_extraction;

    public String token;
}
