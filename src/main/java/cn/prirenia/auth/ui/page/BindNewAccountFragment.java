/*
 * First step of binding a new account: the user enters a phone number with a chosen country and an
 * SMS code, the pair is checked through BindNewAccountPresenter, and on success the phone number
 * is handed to a pushed BindSetupPasswordFragment. The Next button is enabled only while both
 * fields are non-empty and non-blank. The SMS code button follows the fragment's lifecycle,
 * resumed on appear, paused on disappear and destroyed with the fragment, and the presenter is
 * attached only while the view is shown.
 */
package cn.prirenia.auth.ui.page;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.prirenia.auth.R;
import cn.prirenia.auth.model.ACSmsCodeType;
import cn.prirenia.auth.widget.ACSmsCodeButton;
import cn.prirenia.auth.widget.CountryCodeButton;
import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.common.dialog.NPCountryPickerFragment;
import cn.prirenia.uikit.utils.StringUtils;
import cn.prirenia.uikit.utils.ToastUtils;
import cn.prirenia.uikit.view.TextWatcherAdapter;

/**
 * 绑定新账号
 */
public class BindNewAccountFragment extends BaseFragment implements BindNewAccountPresenter.IBindNewAccountView {
    private CountryCodeButton mCountryCodeButton;
    private EditText mPhoneEdit;
    private EditText mCodeEdit;
    private ACSmsCodeButton mSMSCodeButton;
    private Button mNextButton;

    private BindNewAccountPresenter mPresenter;
    /**
     * Phone number from the most recent sent check, read by onCheckSuccess to pass on to the
     * password step.
     */
    private String mPhoneNumber;

    private TextWatcher mPhoneTextWatcher = new TextWatcherAdapter() {
        @Override
        public void afterTextChanged(Editable s) {
            mNextButton.setEnabled(shouldEnableLogin());
        }
    };
    /**
     * Attached to the SMS code field in onViewCreated.
     */
    private TextWatcher mPasswordTextWatcher = new TextWatcherAdapter() {
        @Override
        public void afterTextChanged(Editable s) {
            mNextButton.setEnabled(shouldEnableLogin());
        }
    };

    @Override
    protected int layoutId() {
        return R.layout.ac_fragment_bind_new_account;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCountryCodeButton = view.findViewById(R.id.ac_bind_country_btn);
        mPhoneEdit = view.findViewById(R.id.ac_bind_phone_edit);
        mCodeEdit = view.findViewById(R.id.ac_bind_code_edit);
        mSMSCodeButton = view.findViewById(R.id.ac_bind_smscode_btn);
        mNextButton = view.findViewById(R.id.ac_bind_next_btn);

        mCountryCodeButton.setOnClickListener(this::onCountryClick);
        mNextButton.setOnClickListener(this::onNextClick);

        // The phone field has two listeners: the SMS code button itself, which is a TextWatcher,
        // and the watcher that updates the Next button.
        mPhoneEdit.addTextChangedListener(mSMSCodeButton);
        mPhoneEdit.addTextChangedListener(mPhoneTextWatcher);
        mCodeEdit.addTextChangedListener(mPasswordTextWatcher);

        mSMSCodeButton.bindEdit(mPhoneEdit);
        mSMSCodeButton.setSmsCodeType(ACSmsCodeType.REGISTER);

        // Disabled until both fields have text; the two watchers re-enable it.
        mNextButton.setEnabled(false);

        mPresenter = new BindNewAccountPresenter(getActivity());
    }

    @Override
    protected void onViewAppeared() {
        super.onViewAppeared();
        if (mSMSCodeButton != null) mSMSCodeButton.onResume();
        if (mPresenter != null) mPresenter.attachView(this);
    }

    @Override
    protected void onViewDisappeared() {
        super.onViewDisappeared();
        if (mSMSCodeButton != null) mSMSCodeButton.onPause();
        if (mPresenter != null) mPresenter.detachView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroyed only with the fragment; a hidden view only pauses it.
        if (mSMSCodeButton != null) mSMSCodeButton.onDestroy();
    }

    private boolean shouldEnableLogin() {
        // The empty checks return false before the blank checks run; both fields must pass both
        // checks.
        if (TextUtils.isEmpty(mPhoneEdit.getText()) || TextUtils.isEmpty(mCodeEdit.getText())) return false;
        if (StringUtils.isBlank(mPhoneEdit.getText().toString())) return false;
        if (StringUtils.isBlank(mCodeEdit.getText().toString())) return false;
        return true;
    }

    private void onCountryClick(View view) {
        NPCountryPickerFragment fragment = new NPCountryPickerFragment();
        fragment.setSelectedListener(country -> {
            mCountryCodeButton.setCountry(country);
            mSMSCodeButton.setCountry(country);
        });
        fragment.show(getChildFragmentManager(), NPCountryPickerFragment.class.getSimpleName());
    }

    private void onNextClick(View view) {
        // These checks test only for empty text, not blank, but the button they sit behind is
        // already disabled for blank input.
        if (TextUtils.isEmpty(mPhoneEdit.getText())) {
            ToastUtils.toastLong("请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(mCodeEdit.getText())) {
            ToastUtils.toastLong("请输入短信验证码");
            return;
        }
        String phone = mPhoneEdit.getText().toString();
        String code = mCodeEdit.getText().toString();
        mPresenter.checkPhone(phone, code);

        // Stored only when the request is sent; an empty field returns earlier and leaves the
        // previous number.
        mPhoneNumber = phone;
    }

    @Override
    public void onCheckSuccess() {
        BindSetupPasswordFragment fragment = new BindSetupPasswordFragment();
        // The number comes from mPhoneNumber, not the field, so later edits to the phone field do
        // not change what is passed.
        fragment.setArgPhoneNumber(mPhoneNumber);
        requireNavigationFragment().pushFragment(fragment, true);
    }
}
