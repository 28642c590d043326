/*
 * Request fields for a multi-link parse: type defaults to "1", url is the link, and the paging
 * cursor max_cursor starts at 0.
 */
package cn.prirenia.tools.watermark.model;

import cn.prirenia.common.model.NPBaseReq;
import cn.prirenia.common.model.NPProguardKeepType;

public class WMMultiReq extends NPBaseReq implements NPProguardKeepType {

    public String type = "1";
    public String url;
    public long max_cursor = 0;

}
