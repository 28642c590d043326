/*
 * Collects the old password and a new password typed twice, checks them locally, and passes them
 * to ACModifyPasswordPresenter, which calls onModifySuccess when the request succeeds. The
 * presenter is created once in onViewCreated. It is attached only while the view is shown and
 * detached when the view disappears, so a success that arrives while the view is hidden is not
 * delivered. On success an alert appears, and dismissing it navigates back.
 */
package cn.prirenia.auth.ui.page;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.prirenia.auth.R;
import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.common.dialog.NPAlertDialog;
import cn.prirenia.uikit.utils.StringUtils;
import cn.prirenia.uikit.utils.ToastUtils;

public class ACModifyPasswordFragment extends BaseFragment implements ACModifyPasswordPresenter.IModifyPasswordView {

    private EditText mOldPasswordEdit;

    private EditText mNewPasswordEdit;

    private EditText mNewPasswordEdit2;

    private ACModifyPasswordPresenter mPresenter;

    @Override
    protected int layoutId() {
        return R.layout.ac_fragment_modify_password;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mOldPasswordEdit = (EditText) view.findViewById(R.id.ac_modify_password_edit_old);
        mNewPasswordEdit = (EditText) view.findViewById(R.id.ac_modify_password_edit_new);
        mNewPasswordEdit2 = (EditText) view.findViewById(R.id.ac_modify_password_edit2);

        view.findViewById(R.id.ac_modify_password_commit_btn).setOnClickListener(v -> onCommitClick(v));

        mPresenter = new ACModifyPasswordPresenter(getActivity());
    }

    @Override
    protected void onViewAppeared() {
        super.onViewAppeared();

        if (mPresenter != null) {
            mPresenter.attachView(this);
        }

    }

    @Override
    protected void onViewDisappeared() {
        super.onViewDisappeared();

        if (mPresenter != null) {
            mPresenter.detachView();
        }

    }

    private void onCommitClick(View view) {
        // The checks run in order, and the first failing one shows its toast and stops the submit.
        if (StringUtils.isBlank(mOldPasswordEdit.getText())) {
            ToastUtils.toast("请输入原密码");
            return;
        }

        if (StringUtils.isBlank(mNewPasswordEdit.getText())) {
            ToastUtils.toast("请输入新密码");
            return;
        }

        if (StringUtils.isBlank(mNewPasswordEdit2.getText())) {
            ToastUtils.toast("请输入确认密码");
            return;
        }

        String newPassword = mNewPasswordEdit.getText().toString();
        String newPassword2 = mNewPasswordEdit2.getText().toString();
        // The comparison is exact and untrimmed, so "abc " and "abc" count as different.
        if (!newPassword.equals(newPassword2)) {
            ToastUtils.toast("两次输入的新密码不一样");
            return;
        }

        String oldPassword = mOldPasswordEdit.getText().toString();
        // Both passwords are sent exactly as typed.
        mPresenter.modifyPassword(oldPassword, newPassword);
    }


    @Override
    public void onModifySuccess() {
        NPAlertDialog.alert(getContext(), "温馨提示", "修改成功", (action) -> {
            onNavigationBackPressed();
        });
    }
}
