/*
 * Collects a new password twice, checks it locally and passes it with a phone number to
 * BindSetupPasswordPresenter to bind a new account. The phone number is stored as a fragment
 * argument by setArgPhoneNumber and read back once in onCreate. The presenter is created along
 * with the views, attached each time the view appears and detached when the view is destroyed. On
 * bind success the hosting activity is finished.
 */
package cn.prirenia.auth.ui.page;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.prirenia.auth.R;
import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.uikit.fragment.FragmentUtils;
import cn.prirenia.uikit.utils.StringUtils;
import cn.prirenia.uikit.utils.ToastUtils;

public class BindSetupPasswordFragment extends BaseFragment implements
        BindSetupPasswordPresenter.IBindSetupPasswordView {

    private static final String ARG_PHONE_NUMBER = "ARG_PHONE_NUMBER";
    private EditText mPasswordEdit1, mPasswordEdit2;
    private Button mCommitButton;
    private BindSetupPasswordPresenter mPresenter;
    private String mPhoneNumber;

    /**
     * Call this before onCreate, because mPhoneNumber reads the argument only there and a later
     * call would not change it.
     */
    public void setArgPhoneNumber(String phoneNumber) {
        FragmentUtils.setArg(this, ARG_PHONE_NUMBER, phoneNumber);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPhoneNumber = FragmentUtils.getStringArg(this, ARG_PHONE_NUMBER, null);
    }

    @Override
    protected int layoutId() {
        return R.layout.ac_fragment_bind_setup_password;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mPasswordEdit1 = view.findViewById(R.id.ac_setup_password_edit);
        mPasswordEdit2 = view.findViewById(R.id.ac_setup_password_edit2);

        mCommitButton = view.findViewById(R.id.ac_setup_password_commit_btn);
        mCommitButton.setOnClickListener(this::onCommitClick);

        mPresenter = new BindSetupPasswordPresenter(getActivity());
    }

    @Override
    protected void onViewAppeared() {
        super.onViewAppeared();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    /**
     * The checks run in order, and the first one that fails shows a toast and stops: blank first
     * field, blank confirmation, mismatch, then blank phone number. For example, "abc" and "abd"
     * pass both blank checks but stop at the mismatch, and no request is sent.
     */
    private void onCommitClick(View view) {
        if (StringUtils.isBlank(mPasswordEdit1.getText())) {
            ToastUtils.toast("请输入密码");
            return;
        }
        if (StringUtils.isBlank(mPasswordEdit2.getText())) {
            ToastUtils.toast("请输入确认密码");
            return;
        }

        String passwordStr = mPasswordEdit1.getText().toString();
        if (!passwordStr.equals(mPasswordEdit2.getText().toString())) {
            ToastUtils.toastLong("两次输入的密码不一样，请重新输入");
            return;
        }

        if (StringUtils.isBlank(mPhoneNumber)) {
            ToastUtils.toastLong("手机号码为空，请返回重新尝试");
            return;
        }

        mPresenter.setupPassword(mPhoneNumber, passwordStr);
    }

    @Override
    public void onBindSuccess() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
