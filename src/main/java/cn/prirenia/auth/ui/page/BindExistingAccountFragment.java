/*
 * Binds to an account that already exists by sending its phone number and password through
 * BindExistingAccountPresenter. Both fields are checked for blank input before sending, the
 * presenter is attached only while the view is shown, and a successful bind finishes the hosting
 * activity.
 */
package cn.prirenia.auth.ui.page;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.prirenia.auth.R;
import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.uikit.utils.StringUtils;
import cn.prirenia.uikit.utils.ToastUtils;

/**
 * 绑定已有账号
 */
public class BindExistingAccountFragment extends BaseFragment implements BindExistingAccountPresenter.IBindExistingAccountView {
    private EditText mPhoneEdit;
    private EditText mPasswordEdit;
    private Button mCommitBtn;

    private BindExistingAccountPresenter mPresenter;

    @Override
    protected int layoutId() {
        return R.layout.ac_fragment_bind_exits_account;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPhoneEdit = view.findViewById(R.id.ac_bind_phone_edit);
        mPasswordEdit = view.findViewById(R.id.ac_bind_password_edit);
        mCommitBtn = view.findViewById(R.id.ac_bind_commit_btn);

        // The commit button is never disabled here; validation happens on click.
        mCommitBtn.setOnClickListener(this::onCommitClick);

        // Created here; onViewAppeared attaches it.
        mPresenter = new BindExistingAccountPresenter(getActivity());
    }

    @Override
    protected void onViewAppeared() {
        super.onViewAppeared();
        if (mPresenter != null) mPresenter.attachView(this);
    }

    @Override
    protected void onViewDisappeared() {
        super.onViewDisappeared();
        if (mPresenter != null) mPresenter.detachView();
    }

    private void onCommitClick(View view) {
        // The phone check runs first, so with both fields empty only the phone toast appears.
        if (StringUtils.isBlank(mPhoneEdit.getText())) {
            ToastUtils.toast("请输入手机号");
            return;
        }
        if (StringUtils.isBlank(mPasswordEdit.getText())) {
            ToastUtils.toast("请输入密码");
            return;
        }
        String phone = mPhoneEdit.getText().toString();
        String password = mPasswordEdit.getText().toString();
        mPresenter.bindExits(phone, password);
    }

    @Override
    public void onBindSuccess() {
        // Skipped when the fragment is no longer attached to an activity.
        if (getActivity() != null) getActivity().finish();
    }
}
