/*
 * Paging request for scripts; it defaults to page 1 with num 20.
 */
package cn.prirenia.tools.teleprompter.model;

import cn.prirenia.common.model.NPBaseReq;

public class TPScriptListReq extends NPBaseReq {

    public int page = 1;
    public int num = 20;

}
