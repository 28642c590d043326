/*
 * Submits an extraction task for a pasted video link, using a text field plus clear, audio-extract
 * and frame-extract buttons. Either extract button checks that the field is not blank, then passes
 * the text to CWExtractPresenter.startExtract with its own extraction kind and the link method.
 * The presenter reports back through the waiting and add-result callbacks. There is no upload step
 * here, so only the extract presenter is bound.
 */
package cn.prirenia.tools.copywriting.home2;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.common.dialog.NPAlertDialog;
import cn.prirenia.common.mvp.NPBasePresenter;
import cn.prirenia.tools.R;
import cn.prirenia.tools.copywriting.CWRouter;
import cn.prirenia.tools.copywriting.enums.CWExtractMethod;
import cn.prirenia.tools.copywriting.enums.CWExtractType;
import cn.prirenia.tools.copywriting.home.CWExtractPresenter;
import cn.prirenia.tools.copywriting.home.CWExtractingDialog;
import cn.prirenia.tools.copywriting.order.CWOrderFragment;
import cn.prirenia.uikit.utils.StringUtils;
import cn.prirenia.uikit.utils.ToastUtils;
import cn.prirenia.uikit.widget.NPTextView;

public class CWHomeInputFragmentLink extends BaseFragment implements CWExtractPresenter.CWExtractView {

    private EditText mEditText;

    private NPTextView mExtractAudioBtn;
    private NPTextView mExtractFrameBtn;

    private CWExtractingDialog mExtractingDialog;

    private CWExtractPresenter mExtractPresenter;


    @Override
    protected int layoutId() {
        return R.layout.cw_fragment_home_input_link;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mEditText = view.findViewById(R.id.cw_home_input_link_et);

        // 清空按钮
        View btn = view.findViewById(R.id.cw_home_input_clear_btn);
        btn.setOnClickListener(v -> onClearClick(v));

        // 音频提取
        mExtractAudioBtn = view.findViewById(R.id.cw_extract_audio_btn);
        mExtractAudioBtn.setOnClickListener(v -> onExtractAudioClick(v));

        // 画面提取
        mExtractFrameBtn = view.findViewById(R.id.cw_extract_frame_btn);
        mExtractFrameBtn.setOnClickListener(v -> onExtractFrameClick(v));

        // 绑定presenter
        mExtractPresenter = new CWExtractPresenter(getActivity());
        mExtractPresenter.attachView(this);

    }

    @Override
    public void onDestroyView() {
        // The presenter is set only in onViewCreated, so it is null-checked and detached before
        // super tears the view down.
        if(mExtractPresenter != null) {
            mExtractPresenter.detachView();
        }

        super.onDestroyView();
    }

    // 清空按钮点击事件
    private void onClearClick(View v) {
        mEditText.setText("");
    }

    // 音频提取按钮点击事件
    private void onExtractAudioClick(View v) {
        // A blank field is rejected with a top toast. Otherwise the text is sent as typed, with no
        // trimming.
        if( StringUtils.isBlank(mEditText.getText()) ){
            ToastUtils.toastTop("视频链接不能为空");
            return;
        }
        String url = mEditText.getText().toString();

        // The button is disabled only while startExtract runs and is re-enabled as soon as it
        // returns.
        mExtractAudioBtn.setEnabled(false);
        mExtractPresenter.startExtract(url, CWExtractType.audio, CWExtractMethod.link);
        mExtractAudioBtn.setEnabled(true);
    }


    private void onExtractFrameClick(View v) {
        // Same guard as the audio button; this path requests the video_ocr kind.
        if( StringUtils.isBlank(mEditText.getText()) ){
            ToastUtils.toastTop("视频链接不能为空");
            return;
        }
        String url = mEditText.getText().toString();

        mExtractFrameBtn.setEnabled(false);
        mExtractPresenter.startExtract(url, CWExtractType.video_ocr, CWExtractMethod.link);
        mExtractFrameBtn.setEnabled(true);
    }


    public CWExtractingDialog getExtractingDialog(){
        // One lazily created dialog is shared by both waiting callbacks.
        if(mExtractingDialog == null) {
            mExtractingDialog = new CWExtractingDialog(getActivity());
        }
        return mExtractingDialog;
    }

    @Override
    public boolean onShowWaiting(int what) {

        // Claims only NPBasePresenter's three request codes, and the isShowing check avoids a
        // second show when they overlap. False leaves other codes unhandled here.
        if(what == NPBasePresenter.sREQUEST_CODE_1 || what == NPBasePresenter.sREQUEST_CODE_2 || what == NPBasePresenter.sREQUEST_CODE_3 ){

            if (!getExtractingDialog().isShowing()) {
                getExtractingDialog().show();
            }

            return true;
        }



        return false;
    }

    @Override
    public boolean onHideWaiting(int what) {
        // Hides the shared dialog for the same three codes.
        if(what == NPBasePresenter.sREQUEST_CODE_1 || what == NPBasePresenter.sREQUEST_CODE_2 || what == NPBasePresenter.sREQUEST_CODE_3 ){

            getExtractingDialog().dismiss();

            return true;
        }

        return false;
    }


    @Override
    public void onAddExtractSuccess() {

        // Clears the submitted link, confirms the task, and asks the task list to refresh through
        // CWOrderFragment's static hook.
        mEditText.setText("");
        NPAlertDialog.alert(getContext(), null, "任务添加成功", null);
        CWOrderFragment.notifyRefresh();
    }


    @Override
    public void onAddExtractFailed(int code, String msg) {

        // 202 - 您还不是会员，请开通会员
        if( code == 202 ) {
            CWRouter.alertVipRequire(self(), msg);
            return;
        }

        NPAlertDialog dialog = new NPAlertDialog(getActivity());
        dialog.dialogTitle = "提取失败";
        dialog.dialogMessage = msg;
        dialog.dialogTitleIconRes = R.drawable.cw_extracting_fail_icon;
        dialog.addAction(new NPAlertDialog.Action("好的", null));
        dialog.show();
    }

}
