/*
 * Lets the user set a new password by entering it twice, validating the pair locally before
 * ACSetupPasswordPresenter sends it. The presenter is attached only while the view is shown, and a
 * successful setup shows an alert whose confirmation navigates back.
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

public class ACSetupPasswordFragment extends BaseFragment implements ACSetupPasswordPresenter.ISetupPasswordView {
    private EditText mPasswordEdit1;
    private EditText mPasswordEdit2;
    private ACSetupPasswordPresenter mPresenter;

    @Override
    protected int layoutId() {
        return R.layout.ac_fragment_setup_password;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPasswordEdit1 = view.findViewById(R.id.ac_setup_password_edit);
        mPasswordEdit2 = view.findViewById(R.id.ac_setup_password_edit2);

        view.findViewById(R.id.ac_setup_password_commit_btn).setOnClickListener(this::onCommitClick);

        mPresenter = new ACSetupPasswordPresenter(getActivity());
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
        // Checks run in order, blank first field, blank second field, then mismatch, and each
        // stops at the first failure with its own toast.
        if (StringUtils.isBlank(mPasswordEdit1.getText())) {
            ToastUtils.toast("请输入新密码");
            return;
        }
        if (StringUtils.isBlank(mPasswordEdit2.getText())) {
            ToastUtils.toast("请输入确认密码");
            return;
        }
        String pass1 = mPasswordEdit1.getText().toString();
        String pass2 = mPasswordEdit2.getText().toString();
        // Exact comparison: "abc123" and "abc124" differ and show the mismatch toast; only after a
        // match is the first value sent.
        if (!pass1.equals(pass2)) {
            ToastUtils.toast("两次输入的新密码不一样");
            return;
        }
        mPresenter.setupPassword(pass1);
    }

    @Override
    public void onSetupSuccess() {
        // Going back happens only from the dialog's action callback, so the page stays until the
        // user responds to the alert.
        NPAlertDialog.alert(getContext(),"温馨提示","设置成功", action -> onNavigationBackPressed());
    }
}
