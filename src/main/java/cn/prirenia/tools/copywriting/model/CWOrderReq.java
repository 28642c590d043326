/*
 * Order-list request whose p is set per page by the presenter; num defaults to 20.
 */
package cn.prirenia.tools.copywriting.model;

import cn.prirenia.common.model.NPBaseReq;

public class CWOrderReq extends NPBaseReq {

    public int p = 1;
    public int num = 20;

    public CWOrderReq() {
    }

}
