/*
 * Gives empty bodies to six GT3Listener callbacks, so a subclass such as the one in
 * GeeTestHttpHelper overrides only the events it needs.
 */
package cn.prirenia.auth.util;

import com.geetest.sdk.GT3ErrorBean;
import com.geetest.sdk.GT3Listener;

/**
 * GT3Listener 的空实现，子类按需覆盖
 */
public class SimpleGeeTestListener extends GT3Listener {
    @Override
    public void onSuccess(String result) {
    }

    @Override
    public void onClosed(int code) {
    }

    @Override
    public void onFailed(GT3ErrorBean gt3ErrorBean) {
    }

    @Override
    public void onReceiveCaptchaCode(int status) {
    }

    @Override
    public void onStatistics(String result) {
    }

    @Override
    public void onButtonClick() {
    }
}
