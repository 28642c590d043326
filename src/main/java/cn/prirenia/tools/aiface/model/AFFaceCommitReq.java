/*
 * Request extending NPBaseReq that adds two strings, id and img.
 */
package cn.prirenia.tools.aiface.model;

import cn.prirenia.common.model.NPBaseReq;

public class AFFaceCommitReq extends NPBaseReq {

    public String id;
    public String img;
}
