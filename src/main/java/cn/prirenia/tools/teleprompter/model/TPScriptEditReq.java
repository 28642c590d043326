/*
 * Request body carrying a script's id, title and content for an edit.
 */
package cn.prirenia.tools.teleprompter.model;

import cn.prirenia.common.model.NPBaseReq;

public class TPScriptEditReq extends NPBaseReq {

    public String id;
    public String title;
    public String content;

}
