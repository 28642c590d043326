/*
 * Template list request that the constructor sets to page 1 with num 30, and setCategoryId only
 * assigns c.
 */
package cn.prirenia.tools.aiface.model;

import cn.prirenia.common.model.NPBaseReq;

public class AFTemplateListReq extends NPBaseReq {

    // 页码
    public int p;
    public int num;
    // 分类id
    public String c;

    public AFTemplateListReq() {
        this.num = 30;
        this.p = 1;
    }

    public void setCategoryId(String categoryId) {
        this.c = categoryId;
    }
}
