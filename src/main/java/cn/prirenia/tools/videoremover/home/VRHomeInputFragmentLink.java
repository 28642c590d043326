/*
 * A link page: the user pastes a video link and either starts an extraction or edits it manually.
 * Start sends the link to the extract presenter as a subtitle-clearing link task. The results come
 * back through the same view callbacks as on the album page: a waiting dialog, a success alert
 * that clears the input, or a failure or VIP prompt. Manual asks the presenter to remove the
 * watermark. It then downloads the link the presenter returns into the cache with a random file
 * name, and opens the editor on the saved file. The presenter is attached when the view is created
 * and detached when it is destroyed.
 */
package cn.prirenia.tools.videoremover.home;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.common.dialog.NPAlertDialog;
import cn.prirenia.common.features.pay.NPPayProductType;
import cn.prirenia.common.mvp.NPBasePresenter;
import cn.prirenia.tools.R;
import cn.prirenia.tools.copywriting.enums.CWExtractMethod;
import cn.prirenia.tools.copywriting.enums.CWExtractType;
import cn.prirenia.tools.copywriting.home.CWExtractPresenter;
import cn.prirenia.tools.copywriting.home.CWExtractingDialog;
import cn.prirenia.tools.copywriting.order.CWOrderFragment;
import cn.prirenia.tools.videoremover.editor.VREditorFragment;
import cn.prirenia.tools.videoremover.vip.VRVipFragment;
import cn.prirenia.uikit.utils.StringUtils;
import cn.prirenia.uikit.utils.ToastUtils;
import cn.prirenia.uikit.widget.NPTextView;

import java.util.UUID;

public class VRHomeInputFragmentLink extends BaseFragment implements CWExtractPresenter.CWExtractView {

    private EditText mEditText;
    private NPTextView mStartButton;

    private VRDownloadManager mDownloadManager;

    private CWExtractPresenter mExtractPresenter;

    @Override
    protected int layoutId() {
        return R.layout.vr_fragment_input_link;
    }

    @Override
    public void onViewCreated(@NonNull View contentView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);

        mEditText = contentView.findViewById(R.id.cw_home_input_link_et);

        contentView.findViewById(R.id.cw_home_input_clear_btn)
                .setOnClickListener(this::onClearClick);

        View manualButton = contentView.findViewById(R.id.vr_manual_btn);
        manualButton.setOnClickListener(this::onManualClick);

        mStartButton = contentView.findViewById(R.id.cw_extract_audio_btn);
        mStartButton.setOnClickListener(this::onStartClick);


        mExtractPresenter = new CWExtractPresenter(getActivity());
        mExtractPresenter.attachView(this);
    }

    @Override
    public void onDestroyView() {
        if (mExtractPresenter != null) {
            mExtractPresenter.detachView();
        }
        super.onDestroyView();
    }


    private void onClearClick(@NonNull View view) {
        mEditText.setText("");
    }

    private void onStartClick(@NonNull View view) {

        // Both buttons refuse a blank link with a top toast before anything is sent; the check
        // runs on the raw editable text.
        if (StringUtils.isBlank(mEditText.getText())) {
            ToastUtils.toastTop("视频链接不能为空");
            return;
        }

        String link = mEditText.getText().toString();
        // The button is enabled again as soon as startExtract returns, so it is disabled only
        // while that call runs.
        mStartButton.setEnabled(false);
        mExtractPresenter.startExtract(link, CWExtractType.video_subtitle_clear, CWExtractMethod.link);
        mStartButton.setEnabled(true);
    }

    private void onManualClick(@NonNull View view) {
        if (StringUtils.isBlank(mEditText.getText())) {
            ToastUtils.toastTop("视频链接不能为空");
            return;
        }

        String link = mEditText.getText().toString();
        // What gets downloaded is the string the presenter passes back to startDownload, not
        // necessarily the text that was typed.
        mExtractPresenter.removeWaterMark(link, this::startDownload);
    }

    private void startDownload(String link) {
        // Created lazily and reused, so one progress dialog serves every manual download from this
        // page.
        if (mDownloadManager == null) {
            mDownloadManager = new VRDownloadManager(getActivity());
        }
        // A random UUID with its dashes removed gives a 32-character hex name plus ".mp4", so
        // repeated downloads into the same cache directory do not overwrite each other.
        String videoFileName = UUID.randomUUID().toString().replace("-", "") + ".mp4";
        String videoUrl = link;

        mDownloadManager.download(videoFileName, videoUrl, new VRDownloadManager.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(String filePath) {
                VREditorFragment fragment = new VREditorFragment();
                fragment.mVideoFilePath = filePath;
                requireNavigationFragment().pushFragment(fragment, true);
            }
        });
    }


    private CWExtractingDialog mExtractingDialog;

    /**
     * Created lazily, like the album page's dialog, so the show and hide callbacks share one
     * instance.
     */
    public CWExtractingDialog getExtractingDialog() {
        if (mExtractingDialog == null) {
            mExtractingDialog = new CWExtractingDialog(getActivity());
        }
        return mExtractingDialog;
    }

    @Override
    public boolean onShowWaiting(int requestCode) {
        // The three shared request codes map to the one extracting dialog; the isShowing guard
        // stops a second show while it is already up.
        if (requestCode == NPBasePresenter.sREQUEST_CODE_1
                || requestCode == NPBasePresenter.sREQUEST_CODE_2
                || requestCode == NPBasePresenter.sREQUEST_CODE_3) {
            if (!getExtractingDialog().isShowing()) {
                getExtractingDialog().show();
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onHideWaiting(int requestCode) {
        if (requestCode == NPBasePresenter.sREQUEST_CODE_1
                || requestCode == NPBasePresenter.sREQUEST_CODE_2
                || requestCode == NPBasePresenter.sREQUEST_CODE_3) {
            // Any of the three codes dismisses the shared dialog, whichever request it belongs to.
            getExtractingDialog().dismiss();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onAddExtractSuccess() {

        // The input is cleared only on success, so after a failure the link stays in place for
        // another try.
        mEditText.setText("");
        NPAlertDialog.alert(getContext(), null, "任务添加成功", null);

        // 通知刷新
        CWOrderFragment.notifyRefresh();
    }

    @Override
    public void onAddExtractFailed(int errorCode, String errorMessage) {

        // Error 202 opens the VIP prompt for the video remover product with the server's message;
        // any other code shows the failure dialog instead.
        if (errorCode == 202) {

            VRVipFragment.alertVipRequire(self(), errorMessage, NPPayProductType.VIDEO_REMOVER);
        } else {

            NPAlertDialog dialog = new NPAlertDialog(getActivity());
            dialog.dialogTitle = "提取失败";
            dialog.dialogMessage = errorMessage;
            dialog.dialogTitleIconRes = R.drawable.cw_extracting_fail_icon;
            dialog.addAction(new NPAlertDialog.Action("好的", null));
            dialog.show();
        }
    }

}
