/*
 * Pairs each third-party platform with its short raw string code.
 */
package cn.prirenia.auth.ui.page;

public enum ACThirdPlatform {
    WECHAT("wx"),
    QQ("qq");

    String rawValue;

    ACThirdPlatform(String rawValue) {
        this.rawValue = rawValue;
    }
}
