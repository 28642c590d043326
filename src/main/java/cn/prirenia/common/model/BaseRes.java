/*
 * Base response model; hasMore is true only when has equals "1".
 */
package cn.prirenia.common.model;

/**
 * 公共模型
 */

public class BaseRes extends NPModel {

    /**
     * 数据是否还有更多
     */
    public String has;

    /**
     * 判断数据是否还有更多
     */
    public boolean hasMore() {
        return "1".equals(has);
    }
}
