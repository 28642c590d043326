/*
 * Request extending NPBaseReq with one added field, the v_id string.
 */
package cn.prirenia.tools.aiface.model;

import cn.prirenia.common.model.NPBaseReq;

public class AFTaskCheckReq extends NPBaseReq {

    public String v_id;
}
