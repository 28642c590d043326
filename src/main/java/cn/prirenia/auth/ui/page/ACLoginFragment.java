/*
 * Phone login screen that signs in by password or SMS code, by one-key login, or through WeChat or
 * QQ authorization, and hands every request to ACLoginPresenter. Text watchers keep the login
 * button enabled only while both fields hold non-blank text, and the isLoginByPwd flag decides
 * what the second field means and which presenter call is made. The WeChat auth code comes back as
 * a NotificationCenter notification; the QQ result comes back through onActivityResult to a shared
 * listener. The presenter is attached while the view is shown, and it calls back to finish the
 * activity on success or to offer account binding when a third-party login is unbound.
 */
package cn.prirenia.auth.ui.page;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.prirenia.auth.R;
import cn.prirenia.auth.model.ACSmsCodeType;
import cn.prirenia.auth.router.ACRouter;
import cn.prirenia.auth.util.OneKeyLoginHelper;
import cn.prirenia.auth.widget.ACSmsCodeButton;
import cn.prirenia.auth.widget.CountryCodeButton;
import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.common.base.NPApplicationBase;
import cn.prirenia.common.data.NPSdkConfig;
import cn.prirenia.common.dialog.NPAlertDialog;
import cn.prirenia.common.dialog.NPCountryCodeEnum;
import cn.prirenia.common.dialog.NPCountryPickerFragment;
import cn.prirenia.common.features.privacy.NPPrivacyRequireDialog;
import cn.prirenia.uikit.kvo.INotificationObserver;
import cn.prirenia.uikit.kvo.NotificationCenter;
import cn.prirenia.uikit.utils.ResUtils;
import cn.prirenia.uikit.utils.StringUtils;
import cn.prirenia.uikit.utils.ToastUtils;
import cn.prirenia.uikit.view.TextWatcherAdapter;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * 用户登录，注册
 */
public class ACLoginFragment extends BaseFragment
        implements ACLoginPresenter.ILoginView, INotificationObserver {

    /**
     * Created in onViewCreated, then attached in onViewAppeared and detached in onViewDisappeared,
     * so presenter callbacks reach this fragment only while it is shown.
     */
    private ACLoginPresenter mPresenter;

    private LinearLayout mContentLayout;
    private TextView mWelcomeTextView;
    private CountryCodeButton mCountryCodeButton;
    private EditText mPhoneEdit;
    private ACSmsCodeButton mSMSCodeButton;
    private EditText mPasswordEdit;
    private Button mLoginSwitchButton;
    private Button mLoginButton;
    private Button mOneKeyLoginBtn;
    private ImageButton mWechatBtn;
    private ImageButton mQQBtn;

    // 密码或验证码登录的切换状态
    private boolean isLoginByPwd = true;

    @Override
    protected int layoutId() {
        return R.layout.ac_fragment_login;
    }

    @Override
    protected boolean preferredWatchKeyboard() {
        return true;
    }

    /**
     * Built lazily by getOneKeyLoginHelper, either at view creation when privacy is already agreed
     * or on the first one-key click.
     */
    private OneKeyLoginHelper mOneKeyLoginHelper;

    private IWXAPI mIWXAPI;

    private Tencent mTencent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The WeChat notification stays registered from onCreate until onDestroy, not just while
        // the view is shown.
        registerWxAuthNotification();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.login_btn_close).setOnClickListener(v -> onCloseClick(v));
        view.findViewById(R.id.login_btn_register).setOnClickListener(v -> onRegisterClick(v));

        mContentLayout = view.findViewById(R.id.login_content_layout);
        mWelcomeTextView = view.findViewById(R.id.login_welcome_tv);
        mCountryCodeButton = view.findViewById(R.id.login_btn_country);
        mPhoneEdit = view.findViewById(R.id.login_phone_edt);
        mSMSCodeButton = view.findViewById(R.id.login_smscode_btn);
        mPasswordEdit = view.findViewById(R.id.login_password_edt);
        mLoginSwitchButton = view.findViewById(R.id.login_btn_pwd_sms_switch);
        mLoginButton = view.findViewById(R.id.login_btn_login);
        mOneKeyLoginBtn = view.findViewById(R.id.login_btn_onekey);
        mWechatBtn = view.findViewById(R.id.login_btn_wechat);
        mQQBtn = view.findViewById(R.id.login_btn_qq);
        // 隐藏QQ登录按钮
        mQQBtn.setVisibility(View.GONE);

        mCountryCodeButton.setOnClickListener(v -> onCountryClick(v));
        mLoginSwitchButton.setOnClickListener(v -> onLoginSwitchClick(v));
        mLoginButton.setOnClickListener(v -> onLoginClick(v));
        mWechatBtn.setOnClickListener(v -> onWxLoginClick(v));
        mQQBtn.setOnClickListener(v -> onQQLoginClick(v));
        mOneKeyLoginBtn.setOnClickListener(v -> onOneKeyLoginClick(v));

        // Both watchers run the same shouldEnableLogin check, so editing either field re-evaluates
        // the login button.
        mPhoneEdit.addTextChangedListener(mPhoneTextWatcher);
        mPasswordEdit.addTextChangedListener(mPasswordTextWatcher);

        // 初始化手机国家区号
        mCountryCodeButton.setCountry(NPCountryCodeEnum.CHINESE);
        // 绑定获取验证码控件与手机号编辑框
        mSMSCodeButton.bindEdit(mPhoneEdit);
        // The SMS button reads the phone number from the bound edit text and requests a code of
        // the LOGIN type.
        mSMSCodeButton.setSmsCodeType(ACSmsCodeType.LOGIN);

        // Starts disabled because both fields are empty; the watchers enable it once both have
        // text.
        mLoginButton.setEnabled(false);

        // Applies the initial password mode, which hides the SMS button and masks the second
        // field.
        updateLoginMode();

        mPresenter = new ACLoginPresenter(getActivity());

        // 隐私政策勾选是否同意
        if (NPPrivacyRequireDialog.isPrivacyAgree()) {
            // 显示一键登录按钮
            mOneKeyLoginBtn.setVisibility(View.VISIBLE);
            // 准备好一键登录
            getOneKeyLoginHelper();
        } else {
            // 隐藏一键登录按钮
            mOneKeyLoginBtn.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onViewAppeared() {
        super.onViewAppeared();
        if (mSMSCodeButton != null) {
            mSMSCodeButton.onResume();
        }
        if (mPresenter != null) {
            // While detached, the presenter's hasAttachedView checks skip the success and unbound
            // callbacks.
            mPresenter.attachView(this);
        }

        // Runs on every appearance, so the mandatory consent dialog reappears until the user
        // agrees.
        checkPrivacyRequire();
    }

    @Override
    protected void onViewDisappeared() {
        super.onViewDisappeared();
        if (mSMSCodeButton != null) {
            mSMSCodeButton.onPause();
        }
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSMSCodeButton != null) {
            mSMSCodeButton.onDestroy();
        }

        unregisterWxAuthNotification();
    }

    /**
     * 检查隐私政策是否同意
     * 判断是否是强制要求
     */
    private void checkPrivacyRequire() {
        if (!NPPrivacyRequireDialog.isPrivacyAgree()) {
            NPPrivacyRequireDialog dialog = new NPPrivacyRequireDialog(getContext());
            // Mandatory mode: a refusal reaches the callback with ok false, and the page then
            // navigates back.
            dialog.setRequire(true);
            dialog.callback = (d, ok) -> {
                if (!ok) {
                    onNavigationBackPressed();
                }
            };
            dialog.show();
        }
    }

    /**
     * Upward shift applied to the input area while the keyboard is shown, converted from 80 dp
     * once when the class loads.
     */
    private static final int TRANS_OFFSET = ResUtils.dp2px(80);

    /**
     * 输入框内容上移动画时长（毫秒）
     */
    private static final int ANIM_DURATION = 300;

    /**
     * Rebuilds the second field for the current mode and clears its text. Clearing fires the
     * password watcher, so the login button is disabled after every mode switch.
     */
    private void updateLoginMode() {
        if (isLoginByPwd) {
            mLoginSwitchButton.setText("验证码登录");
            mSMSCodeButton.setVisibility(View.GONE);
            mPasswordEdit.setText(null);
            mPasswordEdit.setHint("请输入密码");
            // Combines the password variation with the text class so the typed characters are
            // masked.
            mPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                    | InputType.TYPE_CLASS_TEXT);
        } else {
            mLoginSwitchButton.setText("密码登录");
            mSMSCodeButton.setVisibility(View.VISIBLE);
            // Code mode uses a numeric keyboard with no masking.
            mPasswordEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            mPasswordEdit.setText(null);
            mPasswordEdit.setHint("验证码");
        }
    }

    /**
     * Only checks that the text is non-blank; no length or format check is made here. For example,
     * phone "138" and password " " gives false because the password is blank.
     */
    private boolean shouldEnableLogin() {
        final String phone = mPhoneEdit.getText().toString();
        if (StringUtils.isBlank(phone)) {
            return false;
        }
        final String pwd = mPasswordEdit.getText().toString();
        if (StringUtils.isBlank(pwd)) {
            return false;
        }
        return true;
    }

    @Override
    public void onKeyboardShow(int height) {
        // Keyboard show and hide are mirror images: the content lifts by TRANS_OFFSET and the
        // welcome text fades, then both revert, each over ANIM_DURATION.
        transContentUp();
        hideWelcomeText();
    }

    @Override
    public void onKeyboardHide() {
        transContentDown();
        showWelcomeText();
    }

    // 输入框元素上移
    private void transContentUp() {
        // A negative translationY moves the layout up from its laid-out position; transContentDown
        // resets it to 0.
        mContentLayout.animate()
                .translationY(-TRANS_OFFSET)
                .setDuration(ANIM_DURATION)
                .start();
    }

    // 还原输入框元素位置
    private void transContentDown() {
        mContentLayout.animate()
                .translationY(0)
                .setDuration(ANIM_DURATION)
                .start();
    }

    // 隐藏欢迎语
    private void hideWelcomeText() {
        mWelcomeTextView.animate()
                .alpha(0)
                .setDuration(ANIM_DURATION)
                .start();
    }

    private void showWelcomeText() {
        mWelcomeTextView.animate()
                .alpha(1)
                .setDuration(ANIM_DURATION)
                .start();
    }

    private void onCloseClick(View v) {
        super.onNavigationBackPressed();
    }

    private void onRegisterClick(View v) {
        ACRouter.gotoRegisterPage(this);
    }


    private TextWatcher mPhoneTextWatcher = new TextWatcherAdapter() {
        @Override
        public void afterTextChanged(Editable editable) {
            mLoginButton.setEnabled(shouldEnableLogin());
        }
    };

    private TextWatcher mPasswordTextWatcher = new TextWatcherAdapter() {
        @Override
        public void afterTextChanged(Editable editable) {
            mLoginButton.setEnabled(shouldEnableLogin());
        }
    };

    private void onCountryClick(View v) {
        NPCountryPickerFragment fragment = new NPCountryPickerFragment();
        // The picked country goes to both widgets, so the SMS code request uses the same area code
        // that is displayed.
        fragment.setSelectedListener(country -> {
            mCountryCodeButton.setCountry(country);
            // 在使用短信验证码时设置
            mSMSCodeButton.setCountry(country);
        });
        fragment.show(getChildFragmentManager(), NPCountryPickerFragment.class.getSimpleName());
    }

    private void onLoginSwitchClick(View v) {
        // Flips the mode and rebuilds the field, which clears any entered password or code.
        isLoginByPwd = !isLoginByPwd;
        updateLoginMode();
    }

    private void onLoginClick(View v) {
        if (isLoginByPwd) {
            loginByPassword();
        } else {
            loginBySmsCode();
        }
    }

    private void onOneKeyLoginClick(View v) {
        // Asks the helper for a token with a timeout argument of 5000. The token is then sent as
        // the presenter's requestId after a 200 ms post on the content view.
        getOneKeyLoginHelper()
                .getLoginToken(5000, token ->
                        mContentView.postDelayed(() ->
                                mPresenter.loginByOneKey(token), 200));
    }

    private void onWxLoginClick(View v) {
        // WeChat authorization starts only after the privacy requirement dialog reports agreement.
        NPPrivacyRequireDialog.requirePrivacy(getContext(), (dialog, ok) -> {
            if (ok) {
                getWechatAuth();
            }
        });
    }

    private void onQQLoginClick(View v) {
        NPPrivacyRequireDialog.requirePrivacy(getContext(), (dialog, ok) -> {
            if (ok) {
                getTencentAuth();
            }
        });
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    // 登录
    ///////////////////////////////////////////////////////////////////////////////////////////////

    private void loginByPassword() {
        // Only the raw phone text is sent; the selected country code is not passed to the
        // presenter here.
        String account = mPhoneEdit.getText().toString();
        String password = mPasswordEdit.getText().toString();
        mPresenter.loginByPassword(account, password);
    }

    private void loginBySmsCode() {
        String account = mPhoneEdit.getText().toString();
        String code = mPasswordEdit.getText().toString();
        mPresenter.loginBySmsCode(account, code);
    }

    /**
     * 登录成功
     */
    @Override
    public void onLoginSuccess() {
        // Success closes the hosting activity; if the fragment is no longer attached to an
        // activity, nothing happens.
        if (getActivity() != null) {
            // 返回上一页
            getActivity().finish();
        }
    }

    /**
     * 第三方登录时未绑定账号
     */
    @Override
    public void onThirdLoginNotBind(int reqCode) {
        // Maps the presenter's request code to a platform. Unbound results for password, SMS or
        // one-key requests show no dialog.
        if (reqCode == ACLoginPresenter.REQ_LOGIN_BY_QQ) {
            showNotBindAlert(ACThirdPlatform.QQ);
        } else if (reqCode == ACLoginPresenter.REQ_LOGIN_BY_WECHAT) {
            showNotBindAlert(ACThirdPlatform.WECHAT);
        }
    }

    private void showNotBindAlert(ACThirdPlatform platform) {
        NPAlertDialog dialog = new NPAlertDialog(getContext());
        if (platform == ACThirdPlatform.QQ) {
            dialog.dialogTitle = "该QQ号尚未绑定账号";
            dialog.dialogMessage = "是否要用已有账号绑定此QQ?";
        } else if (platform == ACThirdPlatform.WECHAT) {
            dialog.dialogTitle = "该微信号尚未绑定账号";
            dialog.dialogMessage = "是否要用已有账号绑定此微信号?";
        }

        // Offers two choices: create a new account or bind an existing one, each pushing its own
        // binding page.
        NPAlertDialog.Action action = new NPAlertDialog.Action("新账号", v -> gotoBindNewAccount());

        NPAlertDialog.Action action1 = new NPAlertDialog.Action("已有账号", v -> gotoBindOldAccount());

        dialog.addAction(action);
        dialog.addAction(action1);
        dialog.show();
    }

    // 绑定新账号
    private void gotoBindNewAccount() {
        BindNewAccountFragment fragment = new BindNewAccountFragment();
        requireNavigationFragment().pushFragment(fragment, true);
    }

    // 绑定已有账号
    private void gotoBindOldAccount() {
        BindExistingAccountFragment fragment = new BindExistingAccountFragment();
        requireNavigationFragment().pushFragment(fragment, true);
    }


    // 一键登录
    public OneKeyLoginHelper getOneKeyLoginHelper() {
        // Created and set up only once; later calls reuse the same helper.
        if (mOneKeyLoginHelper == null) {
            mOneKeyLoginHelper = new OneKeyLoginHelper(getContext());
            mOneKeyLoginHelper.setup();
        }
        return mOneKeyLoginHelper;
    }

    // 微信相关
    public IWXAPI getIWXAPI() {
        if (mIWXAPI == null) {
            // Uses the configured WeChat app id; the instance is kept for every later
            // authorization request.
            mIWXAPI = WXAPIFactory.createWXAPI(getContext(),
                    NPSdkConfig.config().wx_app_id(), false);
        }
        return mIWXAPI;
    }

    private void registerWxAuthNotification() {
        // This name must match the one used by whoever posts the WeChat auth code; the same
        // literal is used to unregister and to match in onReceiveNotification.
        NotificationCenter.register(this, "NOTIFICATION_WX_AUTH");
    }

    private void unregisterWxAuthNotification() {
        NotificationCenter.unregister(this, "NOTIFICATION_WX_AUTH");
    }

    @Override
    public void onReceiveNotification(String name, Object param) {
        if ("NOTIFICATION_WX_AUTH".equals(name)) {
            // The parameter is cast to String, so a non-String value would throw
            // ClassCastException, and a null code is ignored.
            String code = (String) param;
            if (code != null) {
                onGetWxAuthCode(code);
            }
        }
    }

    private void getWechatAuth() {
        // 重置自定义字段
        NPSdkConfig.Wechat.setWxType(0);
        SendAuth.Req req = new SendAuth.Req();
        // Requests user-info scope with a fixed state string; the resulting code arrives later
        // through the notification.
        req.scope = "snsapi_userinfo";
        req.state = "sampleapp";
        getIWXAPI().sendReq(req);
    }

    private void onGetWxAuthCode(String curWxAuthCode) {
        // The WeChat login request is posted 300 ms later on the content view rather than sent
        // immediately.
        mContentView.postDelayed(() -> mPresenter.loginByWeChat(curWxAuthCode), 300);
    }

    // 腾讯QQ

    public Tencent getTencent() {
        if (mTencent == null) {
            // The instance is built from the configured QQ app id, the context and the
            // application's file provider, then cached.
            mTencent = Tencent.createInstance(
                    NPSdkConfig.config().qq_app_id(),
                    requireContext(), NPApplicationBase.fileProvider());
        }
        return mTencent;
    }

    private IUiListener mTencentAuthListener = new IUiListener() {

        @Override
        public void onComplete(Object o) {
            // Only a JSONObject result is handled. optString returns an empty string for a missing
            // key, so an empty openid or token would still be sent.
            if (o instanceof JSONObject) {
                JSONObject json = (JSONObject) o;
                final String openId = json.optString("openid");
                final String token = json.optString("access_token");
                mContentView.postDelayed(() -> mPresenter.loginByQQ(openId, token), 300);
            }
        }

        // Errors, cancellations and warnings are ignored, so a failed QQ authorization leaves the
        // screen unchanged.
        @Override
        public void onError(UiError uiError) {

        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onWarning(int i) {

        }
    };

    private void getTencentAuth() {
        // Returns without doing anything when isActivityEnable reports the activity is unusable,
        // because login needs getActivity.
        if (!isActivityEnable()) {
            return;
        }

        // Starts authorization only without a valid session; with one, the user sees a toast
        // instead.
        if (!getTencent().isSessionValid()) {
            getTencent().login(getActivity(), "get_simple_userinfo", mTencentAuthListener);
        } else {
            ToastUtils.toastLong("当前账号无法进行QQ登录");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ 登录授权的请求码
        if (requestCode == 11101) {
            // Only request code 11101 is forwarded to the QQ listener; other results are dropped
            // here, and super is not called.
            Tencent.onActivityResultData(requestCode, resultCode, data, mTencentAuthListener);
        }
    }

}
