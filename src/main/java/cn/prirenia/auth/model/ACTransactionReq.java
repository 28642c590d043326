/*
 * Paged request for the transaction list. It starts at page 1 with 15 rows per page and a type
 * filter that defaults to all.
 */
package cn.prirenia.auth.model;

import cn.prirenia.common.model.NPBaseReq;

public class ACTransactionReq extends NPBaseReq {
    public String kan_token;
    /**
     * 第几页
     */
    public int p = 1;

    /**
     * 分页的条数
     */
    public int num = 15;

    /**
     * 1 = 全部
     * 2 = 收入
     * 3 = 支出
     */
    public int type = 1;


    /**
     * The three setters write the type codes 1, 2 and 3 documented on the field.
     */
    public void setTypeAll() {
        this.type = 1;
    }

    public void setTypeIncoming() {
        this.type = 2;
    }

    public void setTypeExpending() {
        this.type = 3;
    }
}
