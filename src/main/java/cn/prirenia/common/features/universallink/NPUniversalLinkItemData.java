/*
 * Holds one test row's display name and the link string handed to the handler when that row is
 * tapped.
 */
package cn.prirenia.common.features.universallink;

/**
 * 通用链接测试项信息
 */
public class NPUniversalLinkItemData {

    public String name;
    public String url;

    public NPUniversalLinkItemData() {
    }

    public NPUniversalLinkItemData(String name, String url) {
        this.name = name;
        this.url = url;
    }
}
