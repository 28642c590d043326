/*
 * The link tab of the translation input. It takes a pasted share link and passes it, with the home
 * screen's task request, to VTCommitPresenter.startExtract, which resolves the link and adds the
 * task. The result comes back through the VTCommitView callbacks, which clear the field on success
 * and show the VIP prompt or a failure dialog otherwise.
 */
package cn.prirenia.tools.videotranslate.ui.home;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.common.dialog.NPAlertDialog;
import cn.prirenia.common.features.pay.NPPayProductType;
import cn.prirenia.tools.R;
import cn.prirenia.tools.videoremover.vip.VRVipFragment;
import cn.prirenia.tools.videotranslate.viewmodel.VTTaskAddReq;
import cn.prirenia.uikit.utils.StringUtils;
import cn.prirenia.uikit.utils.ToastUtils;

public class VTHomeInputFragmentLink extends BaseFragment implements VTCommitPresenter.VTCommitView {

    private EditText mEditText;
    private VTCommitPresenter mPresenter;

    @Override
    protected int layoutId() {
        return R.layout.vt_fragment_input_link;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEditText = view.findViewById(R.id.vt_home_input_link_et);
        view.findViewById(R.id.vt_home_input_clear_btn).setOnClickListener(this::onClearClick);

        // The presenter is attached here and detached in onDestroyView, so results arriving after
        // the view is gone are dropped.
        mPresenter = new VTCommitPresenter(getActivity());
        mPresenter.attachView(this);
    }

    @Override
    public void onDestroyView() {
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroyView();
    }

    private void onClearClick(View view) {
        mEditText.setText("");
    }

    public void commit(VTTaskAddReq req) {
        if (StringUtils.isBlank(mEditText.getText())) {
            ToastUtils.toast("请输入视频分享链接");
            return;
        }

        // The text is sent exactly as typed; nothing here trims or checks it.
        String url = mEditText.getText().toString();
        mPresenter.startExtract(url, req);
    }

    // add task callback

    @Override
    public void onAddTaskSuccess() {
        // The link is cleared only on success. After a failure it stays in the field so it can be
        // submitted again.
        mEditText.setText("");
        NPAlertDialog.alert(getContext(), null, "任务添加成功", null);
    }

    @Override
    public void onAddTaskFailed(int code, String msg) {
        // Code 202 goes to the VIP purchase prompt for video translation. Every other code shows
        // the generic failure dialog.
        if (code == 202) {
            // 会员无效
            VRVipFragment.alertVipRequire(self(), msg, NPPayProductType.VIDEO_TRANSLATE);
            return;
        }

        NPAlertDialog alert = new NPAlertDialog(getActivity());
        alert.dialogTitle = "处理失败";
        alert.dialogMessage = msg;
        alert.dialogTitleIconRes = R.drawable.cw_extracting_fail_icon;
        alert.addAction(new NPAlertDialog.Action("好的", null));
        alert.show();
    }

    @Override
    public boolean onHideWaiting(int requestCode) {
        return false;
    }

    @Override
    public boolean onShowWaiting(int requestCode) {
        return false;
    }

}
