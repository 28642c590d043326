/*
 * Lists the purposes of an SMS code along with the string each one sends; ACSendSmsCodeReq reads
 * that string.
 */
package cn.prirenia.auth.model;

public enum ACSmsCodeType {

    /**
     * 登录
     */
    LOGIN("0"),

    /**
     * 注册
     */
    REGISTER("1"),

    /**
     * 修改手机
     */
    MODIFY_PHONE("2");

    /**
     * Package-private, so it is read only by code in this package, such as ACSendSmsCodeReq.
     */
    String rawValue;

    ACSmsCodeType(String rawValue) {
        this.rawValue = rawValue;
    }
}
