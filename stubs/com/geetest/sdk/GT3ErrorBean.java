// Stand-in for GeeTest's GT3ErrorBean (com.geetest.sensebot:sensebot): an error the captcha reports.
package com.geetest.sdk;

public class GT3ErrorBean {

    public String errorCode;
    public String errorDesc;

    public GT3ErrorBean(String errorCode, String errorDesc) {
        this.errorCode = errorCode;
        this.errorDesc = errorDesc;
    }
}
