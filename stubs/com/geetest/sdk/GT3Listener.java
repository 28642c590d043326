// Stand-in for GeeTest's GT3Listener (com.geetest.sensebot:sensebot): the captcha's callbacks.
package com.geetest.sdk;

public abstract class GT3Listener {

    public abstract void onSuccess(String result);

    public abstract void onClosed(int code);

    public abstract void onFailed(GT3ErrorBean errorBean);

    public abstract void onReceiveCaptchaCode(int status);

    public abstract void onStatistics(String result);

    public abstract void onButtonClick();

    public void onDialogResult(String result) {
    }
}
