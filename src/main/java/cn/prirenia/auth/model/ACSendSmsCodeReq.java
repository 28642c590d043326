/*
 * Request that asks the server to send an SMS verification code. By default it is a login code for
 * country code 86. The setters turn an ACSmsCodeType or a country enum into the strings the
 * request sends, and the captcha result fields travel with the same request.
 */
package cn.prirenia.auth.model;

import cn.prirenia.common.dialog.NPCountryCodeEnum;
import cn.prirenia.common.model.NPBaseReq;

public class ACSendSmsCodeReq extends NPBaseReq {

    /**
     * 手机号码
     */
    public String mobile;

    /**
     * 默认为：1
     */
    private String c_type = "1";

    /**
     * 参数[s_type]的枚举值
     */
    private String s_type = ACSmsCodeType.LOGIN.rawValue;

    /**
     * 中国大陆手机号码国家代码-默认为：86
     */
    private String countryCode = "86";

    public String getCountryCode() {
        return countryCode;
    }

    /**
     * Stores the enum's wire string, so REGISTER sends "1".
     */
    public void setSmsCodeType(ACSmsCodeType codeType) {
        this.s_type = codeType.rawValue;
    }

    /**
     * The country enum's phone code is an int and is stored here as its decimal string.
     */
    public void setCountryCode(NPCountryCodeEnum countryCodeEnum) {
        this.countryCode = String.valueOf(countryCodeEnum.getPhoneCode());
    }

    public String geetest_challenge;
    public String geetest_validate;
    public String geetest_seccode;
}
