/*
 * Drives the phone registration screen: it collects a phone number, an SMS code and a password,
 * keeps the register button enabled only while all three fields are non-blank, and hands the
 * values to ACRegisterPresenter. The country picker gives the chosen country to both the country
 * button and the SMS code button. The presenter is created once the view exists, attached while
 * the view is shown and detached when it is hidden, so a result that arrives while hidden does not
 * reach onRegisterSuccess. On success the hosting activity is finished.
 */
package cn.prirenia.auth.ui.page;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import cn.prirenia.auth.R;
import cn.prirenia.auth.model.ACSmsCodeType;
import cn.prirenia.auth.widget.ACSmsCodeButton;
import cn.prirenia.auth.widget.CountryCodeButton;
import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.common.data.NPCommonConfig;
import cn.prirenia.common.dialog.NPCountryPickerFragment;
import cn.prirenia.common.router.NPRouterExt;
import cn.prirenia.uikit.utils.StringUtils;
import cn.prirenia.uikit.utils.ToastUtils;
import cn.prirenia.uikit.view.TextWatcherAdapter;

public class ACRegisterFragment extends BaseFragment implements ACRegisterPresenter.IRegisterView {
    private CountryCodeButton mCountryCodeButton;
    private ACSmsCodeButton mSmsCodeButton;
    private EditText mPhoneEdit;
    private EditText mSmsCodeEdit;
    private EditText mPasswordEdit;
    private Button mRegisterButton;
    private CheckBox mCheckBox;

    private ACRegisterPresenter mPresenter;

    /**
     * The three field watchers and the check box listener all recompute the same shouldEnableLogin
     * result, so any edit re-evaluates every field, not just the one that changed.
     */
    private TextWatcher mPhoneTextWatcher = new TextWatcherAdapter() {
        @Override
        public void afterTextChanged(Editable s) {
            mRegisterButton.setEnabled(shouldEnableLogin());
        }
    };
    private TextWatcher mSmsCodeTextWatcher = new TextWatcherAdapter() {
        @Override
        public void afterTextChanged(Editable s) {
            mRegisterButton.setEnabled(shouldEnableLogin());
        }
    };
    private TextWatcher mPasswordTextWatcher = new TextWatcherAdapter() {
        @Override
        public void afterTextChanged(Editable s) {
            mRegisterButton.setEnabled(shouldEnableLogin());
        }
    };
    /**
     * Toggling the check box does not change the result, since shouldEnableLogin does not read it;
     * the agreement is enforced in onRegisterClick instead.
     */
    private CompoundButton.OnCheckedChangeListener mCheckListener = (buttonView, isChecked) -> mRegisterButton.setEnabled(shouldEnableLogin());

    @Override
    protected int layoutId() {
        return R.layout.ac_fragment_register;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCountryCodeButton = view.findViewById(R.id.ac_register_country_btn);
        mSmsCodeButton = view.findViewById(R.id.ac_register_smscode_btn);
        mPhoneEdit = view.findViewById(R.id.ac_register_phone_edit);
        mSmsCodeEdit = view.findViewById(R.id.ac_register_smscode_edit);
        mPasswordEdit = view.findViewById(R.id.ac_register_password_edit);
        mRegisterButton = view.findViewById(R.id.ac_register_register_btn);
        mCheckBox = view.findViewById(R.id.ac_register_check_box);

        mCountryCodeButton.setOnClickListener(this::onCountryClick);
        // The SMS code button is set to the registration code type and is given the phone field.
        mSmsCodeButton.setSmsCodeType(ACSmsCodeType.REGISTER);
        mSmsCodeButton.bindEdit(mPhoneEdit);
        // Starts disabled because the fields are empty at this point; the watchers re-enable it
        // once all three have text.
        mRegisterButton.setEnabled(false);
        mRegisterButton.setOnClickListener(this::onRegisterClick);

        mPhoneEdit.addTextChangedListener(mPhoneTextWatcher);
        mSmsCodeEdit.addTextChangedListener(mSmsCodeTextWatcher);
        mPasswordEdit.addTextChangedListener(mPasswordTextWatcher);

        setupCheckBox();

        view.findViewById(R.id.ac_register_user_protocol_tv).setOnClickListener(this::onUserProtocolClick);
        view.findViewById(R.id.ac_register_privacy_tv).setOnClickListener(this::onPrivacyClick);

        // Created here but not attached; onViewAppeared attaches it only if this has already run,
        // because of its null check.
        mPresenter = new ACRegisterPresenter(getActivity());
    }

    @Override
    protected void onViewAppeared() {
        super.onViewAppeared();
        // Reattached on every appearance because onViewDisappeared detaches it.
        if (mPresenter != null) mPresenter.attachView(this);
        if (mSmsCodeButton != null) {
            mSmsCodeButton.onResume();
        }
    }

    @Override
    protected void onViewDisappeared() {
        super.onViewDisappeared();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    private void onCountryClick(View view) {
        NPCountryPickerFragment fragment = new NPCountryPickerFragment();
        fragment.setSelectedListener(country -> {
            mCountryCodeButton.setCountry(country);
            mSmsCodeButton.setCountry(country);
        });
        fragment.show(getChildFragmentManager(), NPCountryPickerFragment.class.getSimpleName());
    }

    private void onRegisterClick(View view) {
        // The agreement check runs first, so an unchecked box stops registration even though the
        // button can be enabled without it, and the toast asks the user to accept the user
        // agreement and privacy policy.
        if (!mCheckBox.isChecked()) {
            ToastUtils.toastLong("请阅读并同意示例平台《用户协议》和《隐私政策》");
            return;
        }
        String phone = mPhoneEdit.getText().toString();
        String smsCode = mSmsCodeEdit.getText().toString();
        String password = mPasswordEdit.getText().toString();
        // Field text is sent as typed; the presenter reports back through onRegisterSuccess.
        mPresenter.register(phone, smsCode, password);
    }

    private void onUserProtocolClick(View view) {
        NPRouterExt.pushWebPage(self(), "用户协议", NPCommonConfig.getUserProtocolURL());
    }

    private void onPrivacyClick(View view) {
        NPRouterExt.pushWebPage(self(), "隐私政策", NPCommonConfig.getUserPrivacyURL());
    }

    @Override
    public void onRegisterSuccess() {
        // getActivity() is null once the fragment is detached from its activity, in which case
        // nothing is finished.
        if (getActivity() != null) getActivity().finish();
    }

    private boolean shouldEnableLogin() {
        // True only when all three fields are non-blank; for example, a filled phone and code with
        // an empty password gives false.
        return StringUtils.isNotBlank(mPhoneEdit.getText())
                && StringUtils.isNotBlank(mSmsCodeEdit.getText())
                && StringUtils.isNotBlank(mPasswordEdit.getText());
    }

    private void setupCheckBox() {
        mCheckBox.setOnCheckedChangeListener(mCheckListener);
    }
}
