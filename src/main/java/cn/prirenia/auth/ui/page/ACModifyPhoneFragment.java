/*
 * Changes the account's phone number. The user picks a country, enters the number, requests an SMS
 * code, enters the code and submits it to ACModifyPhonePresenter. The SMS button watches the phone
 * field and receives the chosen country. Two watchers keep the submit button enabled only while
 * both fields hold non-blank text. The SMS button is resumed and paused with the view's appearance
 * and destroyed with the fragment, while the presenter is attached only while the view is shown.
 * On success an alert appears, and dismissing it navigates back.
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
import cn.prirenia.common.dialog.NPAlertDialog;
import cn.prirenia.common.dialog.NPCountryCodeEnum;
import cn.prirenia.common.dialog.NPCountryPickerFragment;
import cn.prirenia.uikit.utils.StringUtils;
import cn.prirenia.uikit.utils.ToastUtils;
import cn.prirenia.uikit.view.TextWatcherAdapter;

public class ACModifyPhoneFragment extends BaseFragment implements ACModifyPhonePresenter.IModifyPhoneView {

    private Button mNextButton;

    private CountryCodeButton mCountryCodeButton;

    private EditText mPhoneEdit;

    private EditText mCodeEdit;

    private ACSmsCodeButton mSMSCodeButton;

    private ACModifyPhonePresenter mPresenter;

    private TextWatcher mPhoneTextWatcher = new TextWatcherAdapter() {
        @Override
        public void afterTextChanged(Editable s) {
            mNextButton.setEnabled(shouldEnableLogin());
        }
    };

    private TextWatcher mSmsCodeTextWatcher = new TextWatcherAdapter() {
        @Override
        public void afterTextChanged(Editable s) {
            mNextButton.setEnabled(shouldEnableLogin());
        }
    };

    @Override
    protected int layoutId() {
        return R.layout.ac_fragment_modify_phone;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mCountryCodeButton = (CountryCodeButton) view.findViewById(R.id.ac_modify_phone_country_btn);
        mPhoneEdit = (EditText) view.findViewById(R.id.ac_modify_phone_phone_edit);
        mCodeEdit = (EditText) view.findViewById(R.id.ac_modify_phone_code_edit);
        mSMSCodeButton = (ACSmsCodeButton) view.findViewById(R.id.ac_modify_phone_smscode_btn);
        mNextButton = (Button) view.findViewById(R.id.ac_modify_phone_commit_btn);

        mCountryCodeButton.setOnClickListener(v -> onCountryClick(v));
        mNextButton.setOnClickListener(v -> onNextClick(v));

        // The SMS button is itself a TextWatcher on the phone field, and bindEdit also gives it
        // that field.
        mPhoneEdit.addTextChangedListener(mSMSCodeButton);
        mPhoneEdit.addTextChangedListener(mPhoneTextWatcher);
        mCodeEdit.addTextChangedListener(mSmsCodeTextWatcher);

        mSMSCodeButton.bindEdit(mPhoneEdit);
        mSMSCodeButton.setSmsCodeType(ACSmsCodeType.REGISTER);
        // Both fields start empty, so submit starts disabled until the watchers re-enable it.
        mNextButton.setEnabled(false);

        mPresenter = new ACModifyPhonePresenter(getActivity());
    }

    @Override
    protected void onViewAppeared() {
        super.onViewAppeared();

        if (mSMSCodeButton != null) {
            mSMSCodeButton.onResume();
        }

        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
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

    }

    private boolean shouldEnableLogin() {
        // isEmpty rejects empty text, and isBlank then rejects whitespace-only text. A phone field
        // of "  " therefore keeps the button disabled.
        if (TextUtils.isEmpty(mPhoneEdit.getText()) || TextUtils.isEmpty(mCodeEdit.getText())) {
            return false;
        }

        if (StringUtils.isBlank(mPhoneEdit.getText().toString())) {
            return false;
        }

        if (StringUtils.isBlank(mCodeEdit.getText().toString())) {
            return false;
        }
        return true;
    }

    private void onCountryClick(View view) {
        NPCountryPickerFragment pickerFragment = new NPCountryPickerFragment();
        // The picked country goes to both buttons, so the shown code and the SMS button stay in
        // step.
        pickerFragment.setSelectedListener(country -> {
            mCountryCodeButton.setCountry(country);
            mSMSCodeButton.setCountry(country);
        });

        pickerFragment.show(getChildFragmentManager(), NPCountryPickerFragment.class.getSimpleName());
    }

    private void onNextClick(View view) {
        // Only emptiness is checked here, so whitespace-only input is rejected by the disabled
        // button rather than by these checks.
        if (TextUtils.isEmpty(mPhoneEdit.getText())) {
            ToastUtils.toastLong("请输入手机号");
            return;
        }

        if (TextUtils.isEmpty(mCodeEdit.getText())) {
            ToastUtils.toastLong("请输入短信验证码");
            return;
        }

        String phone = mPhoneEdit.getText().toString();
        String smsCode = mCodeEdit.getText().toString();

        // The country comes from the button, so the last picked one is used, or the button's
        // initial value if none was picked.
        NPCountryCodeEnum codeEnum = mCountryCodeButton.getCountryCodeEnum();
        int countryCode = codeEnum.getPhoneCode();

        mPresenter.modifyPhone(phone, smsCode, countryCode);
    }


    @Override
    public void onModifySuccess() {
        NPAlertDialog.alert(getContext(), "温馨提示", "修改成功", (action) -> {
            onNavigationBackPressed();
        });
    }
}
