/*
 * Button that requests an SMS verification code. doSmsCodeRequest receives the three captcha
 * values, combines them with the inherited mPhone and mCountry and the current code type, and
 * hands the request to an ACSmsCodePresenter. The presenter answers through the ISmsCodeView
 * callbacks, which toggle the loading state, start the countdown on success and forward results to
 * the optional mRequestCallback. The presenter is created and attached in init and detached only
 * in onDestroy.
 */
package cn.prirenia.auth.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import cn.prirenia.auth.model.ACSendSmsCodeReq;
import cn.prirenia.auth.model.ACSmsCodeType;
import cn.prirenia.uikit.utils.ToastUtils;

/**
 * 获取短信验证码
 */

public class ACSmsCodeButton extends BaseSmsCodeRequestButton
        implements ACSmsCodePresenter.ISmsCodeView {

    private ACSmsCodePresenter mPresenter;
    /**
     * Defaults to LOGIN; the type is read each time a request is built, so setSmsCodeType has to
     * be called before the request.
     */
    private ACSmsCodeType mSmsCodeType = ACSmsCodeType.LOGIN;

    public ACSmsCodeButton(Context context) {
        super(context);
    }

    public ACSmsCodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ACSmsCodeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        //由于构造方法无法直接获取activity，只能通过context进行强制转换
        if (context instanceof Activity) {
            mPresenter = new ACSmsCodePresenter((Activity) context);
        } else {
            mPresenter = new ACSmsCodePresenter(null);
        }
        mPresenter.attachView(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Detaching means the presenter's hasAttachedView check keeps its success callback away
        // from a destroyed button.
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    public void setSmsCodeType(ACSmsCodeType smsCodeType) {
        mSmsCodeType = smsCodeType;
    }

    @Override
    protected void doSmsCodeRequest(String seccode,
                                    String validate,
                                    String challenge) {
        ACSendSmsCodeReq smsCodReq = new ACSendSmsCodeReq();
        smsCodReq.mobile = mPhone;
        smsCodReq.setCountryCode(mCountry);
        smsCodReq.setSmsCodeType(mSmsCodeType);
        // The parameter order differs from the field order here, so match the fields by name when
        // editing.
        smsCodReq.geetest_challenge = challenge;
        smsCodReq.geetest_seccode = seccode;
        smsCodReq.geetest_validate = validate;

        mPresenter.requestSmsCode(smsCodReq);
    }

    @Override
    public boolean onShowWaiting(int requestCode) {
        showLoading();
        return true;
    }

    @Override
    public boolean onHideWaiting(int requestCode) {
        hideLoading();
        return true;
    }

    @Override
    public void onRequestSuccess() {
        ToastUtils.toast("短信验证码已发送");

        // The countdown starts only after a confirmed send; the failure paths do not start it.
        startCountdown();
        if (mRequestCallback != null) {
            mRequestCallback.onRequestSuccess(mPhone);
        }
    }

    @Override
    public boolean onRequestFailed(int reqCode, int errorCode, String message) {
        // Both the failure and the network-error paths call the same onRequestFailed and pass on
        // neither the error code nor the message.
        if (mRequestCallback != null) {
            mRequestCallback.onRequestFailed();
        }
        return false;
    }

    @Override
    public boolean onNetError(int reqCode, int errorCode, String message) {
        if (mRequestCallback != null) {
            mRequestCallback.onRequestFailed();
        }
        return false;
    }
}
