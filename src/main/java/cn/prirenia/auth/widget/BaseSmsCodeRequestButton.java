/*
 * An abstract widget for requesting SMS codes: a button with a loading indicator. When tapped with
 * a non-blank phone number, it first runs a GeeTest check through GeeTestHttpHelper, then passes
 * the check's three result strings to the subclass's doSmsCodeRequest. The bound EditText feeds
 * mPhone and the button's enabled state through the TextWatcher methods. After a request,
 * startCountdown stores the current time and disables the button for 60 seconds while showing the
 * seconds left. onPause cancels the timer and onResume rebuilds it from the stored time, so the
 * host must forward its own onResume, onPause and onDestroy calls.
 */
package cn.prirenia.auth.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import cn.prirenia.auth.R;
import cn.prirenia.auth.util.GeeTestHttpHelper;
import cn.prirenia.common.data.UserDefaults;
import cn.prirenia.common.dialog.NPCountryCodeEnum;
import cn.prirenia.common.features.privacy.NPPrivacyRequireDialog;
import cn.prirenia.uikit.graphics.IndicatorView;
import cn.prirenia.uikit.utils.StringUtils;
import cn.prirenia.uikit.utils.ToastUtils;

abstract public class BaseSmsCodeRequestButton extends FrameLayout implements TextWatcher {
    /**
     * Preference key holding the epoch-millisecond time of the last request; being a constant,
     * every instance of this class reads and writes the same value and so shares one cooldown.
     */
    final private static String KEY_LAST_REQUEST_TIME = "lastSmsCodeTime";
    /**
     * Cooldown length in milliseconds: 60 * 1000 = 60000, one minute.
     */
    final private int mInterval = 60*1000;

    protected NPCountryCodeEnum mCountry = NPCountryCodeEnum.CHINESE;
    protected RequestCallback mRequestCallback;
    private Button mRequestButton;
    private IndicatorView mIndicatorView;
    private GeeTestHttpHelper mGeeTestHttpHelper;

    /**
     * True from startCountdown until the timer finishes or stopCountdown cancels it; while true,
     * text edits do not re-enable the button.
     */
    private boolean mIsCounting = false;
    private CountDownTimer mCountDownTimer;
    protected String mPhone;

    public interface RequestCallback {
        void onRequestSuccess(String phoneNumber);
        void onRequestFailed();
    }

    public BaseSmsCodeRequestButton(Context context) {
        super(context);
        init(context);
    }

    public BaseSmsCodeRequestButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseSmsCodeRequestButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * mGeeTestCallback is already set when this runs, because field initializers run right after
     * super() and before each constructor calls init.
     */
    protected void init(Context context) {
        inflate(context, R.layout.base_smscode_request_button, this);
        mRequestButton = findViewById(R.id.smscode_request_btn);
        mIndicatorView = findViewById(R.id.common_indicator_view);
        mRequestButton.setOnClickListener(this::onRequestClick);

        mGeeTestHttpHelper = new GeeTestHttpHelper(context);
        mGeeTestHttpHelper.setCallback(mGeeTestCallback);
    }

    protected void showLoading() {
        mIndicatorView.startAnimating();
    }

    protected void hideLoading() {
        mIndicatorView.stopAnimating();
    }

    /**
     * Must be forwarded from the host's onResume: it rebuilds any countdown still running from the
     * stored request time, and prepares the GeeTest helper only once the privacy dialog has been
     * agreed to.
     */
    public void onResume() {
        restartCountdown();
        if (NPPrivacyRequireDialog.isPrivacyAgree()) {
            mGeeTestHttpHelper.setup();
        }
    }

    /**
     * Cancels the timer so it does not tick while paused; the stored request time lets onResume
     * pick the count up again.
     */
    public void onPause() {
        stopCountdown();
    }

    public void onDestroy() {
        if (mGeeTestHttpHelper != null)
            mGeeTestHttpHelper.onDestroy();
    }

    public void setRequestCallback(RequestCallback requestCallback) {
        mRequestCallback = requestCallback;
    }

    /**
     * Only the enabled state is taken from text already present; mPhone is filled in by
     * afterTextChanged on the next edit.
     */
    public void bindEdit(EditText editText) {
        editText.addTextChangedListener(this);
        mRequestButton.setEnabled(!TextUtils.isEmpty(editText.getText()));
    }

    /**
     * 人为开始验证码请求流程
     *
     * 验证码请求分两步：1.极验；2.请求验证码
     */
    public void startGeeTest() {
        // mPhone stays null or blank until an edit reaches afterTextChanged; in that case a prompt
        // is toasted and no check starts.
        if (StringUtils.isBlank(mPhone)) {
            ToastUtils.toast("请输入手机号");
            return;
        }
        mGeeTestHttpHelper.startGeeTest();
    }

    public void setCountry(NPCountryCodeEnum countryCode) {
        this.mCountry = countryCode;
    }

    private void onRequestClick(View view) {
        startGeeTest();
    }

    private GeeTestHttpHelper.GeeTestCallback mGeeTestCallback = new GeeTestHttpHelper.GeeTestCallback() {
        @Override
        public void onGeeTestSuccess(String seccode, String validate, String challenge) {
            // Only a passed check leads to the code request; a failed one just shows a toast.
            doSmsCodeRequest(seccode, validate, challenge);
        }

        @Override
        public void onGeeTestFail() {
            ToastUtils.toast("验证失败，无法获取验证码");
        }
    };

    /**
     * Sends the code request with the check's seccode, validate and challenge values.
     * restartCountdown reads only the time written by startCountdown(), so the cooldown survives
     * pause and resume only if the subclass calls startCountdown() after sending.
     */
    abstract protected void doSmsCodeRequest(String seccode,String validate,String challenge);

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        // While counting, the button stays disabled; only mPhone follows the edits made during
        // the countdown.
        if (mIsCounting) {
            mPhone = s.toString();
            return;
        }
        String mobile = s.toString();
        if (StringUtils.isBlank(mobile)) {
            mRequestButton.setEnabled(false);
        } else {
            mRequestButton.setEnabled(true);
            mPhone = mobile;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 验证码倒计时
    ///////////////////////////////////////////////////////////////////////////

    private void restartCountdown() {
        long lastRequestTime = UserDefaults.longValue(KEY_LAST_REQUEST_TIME);
        // Time since the last request, capped at the interval. A result below 60000 means a
        // countdown is still running, for the time that is left of it.
        long delta = Math.min(System.currentTimeMillis() - lastRequestTime, mInterval);
        // Example: a request 15000 ms ago gives delta 15000, so a 45000 ms timer starts and the
        // label counts down from about 45s.
        if (delta < mInterval) {
            startCountdown(mInterval - delta);
        } else if (!"获取验证码".contentEquals(mRequestButton.getText())) {
            mRequestButton.setText("获取验证码");
            mRequestButton.setEnabled(!StringUtils.isBlank(mPhone));
        }
    }

    /**
     * After a new request: the full interval, timed from now.
     */
    protected void startCountdown() {
        // The time is stored first so a later restartCountdown can work out what is left.
        UserDefaults.put(KEY_LAST_REQUEST_TIME, System.currentTimeMillis());
        startCountdown(mInterval);
    }

    private void startCountdown(long delta) {
        // stopCountdown drops an earlier timer, so each start builds one of this length.
        stopCountdown();
        if (mCountDownTimer == null) {
            mCountDownTimer = new CountDownTimer(delta, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates: 44999 ms left shows as "44s".
                    updateSeconds(millisUntilFinished/1000);
                }

                @Override
                public void onFinish() {
                    mRequestButton.setText("获取验证码");
                    mRequestButton.setEnabled(true);
                    mIsCounting = false;
                }
            };
        }
        mCountDownTimer.start();
        // The button stays disabled for the whole count, and mIsCounting makes afterTextChanged
        // leave it that way.
        mRequestButton.setEnabled(false);
        mIsCounting = true;
    }

    private void stopCountdown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
            // mIsCounting is cleared here only when a timer existed; for a timer that ran out,
            // onFinish clears it.
            mIsCounting = false;
        }
    }

    private void updateSeconds(long second) {
        mRequestButton.setText(String.format("%ds", second));
    }

}
