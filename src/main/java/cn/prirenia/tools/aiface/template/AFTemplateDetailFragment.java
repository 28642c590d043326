/*
 * Shows a template's preview video and runs the flow that turns a picked face photo into a
 * submitted generation task. Starting requires a login, after which AFFacePickerFragment returns
 * an image path. The image is uploaded through AFImageUploadPresenter once its OSS client is
 * initialized, and the returned OSS path is committed with the template id by
 * AFFaceCommitPresenter. Membership info, fetched on each appearance, decides whether a non-VIP
 * user on a free template must first confirm the once-a-day limit. Commit outcomes come back as
 * callbacks that show dialogs; all three presenters are attached in onViewCreated and detached in
 * onDestroyView.
 */
package cn.prirenia.tools.aiface.template;

import android.os.Bundle;
import android.view.View;

import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.common.data.NPAccountManager;
import cn.prirenia.common.data.NPFileManager;
import cn.prirenia.common.dialog.NPAlertDialog;
import cn.prirenia.common.media.NPVideoPlayer;
import cn.prirenia.tools.R;
import cn.prirenia.tools.aiface.NPAIFaceRouter;
import cn.prirenia.tools.aiface.data.AFTemplateItemData;
import cn.prirenia.tools.aiface.data.AFVipInfoData;
import cn.prirenia.tools.aiface.vip.AFVipInfoPresenter;
import cn.prirenia.uikit.fragment.FragmentUtils;
import cn.prirenia.uikit.utils.StringUtils;
import cn.prirenia.uikit.widget.NPTextView;

public class AFTemplateDetailFragment extends BaseFragment implements
        AFImageUploadPresenter.AFImageUploadView,
        AFFaceCommitPresenter.AFFaceCommitView,
        AFVipInfoPresenter.AFVipInfoView {

    private static final String ARG_TEMPLATE_ITEM_DATA = "TEMPLATE_ITEM_DATA";

    public void setArgTemplateItemData(AFTemplateItemData itemData) {
        FragmentUtils.setArg(this, ARG_TEMPLATE_ITEM_DATA, itemData);
    }

    private AFTemplateItemData mTemplateItemData;
    private NPVideoPlayer mVideoPlayer;
    private AFImageUploadPresenter mUploadPresenter;
    private AFFaceCommitPresenter mCommitPresenter;
    private NPTextView mStartBtn;
    private AFVipInfoPresenter mVipInfoPresenter;
    private AFVipInfoData mVipInfoData;

    public AFTemplateDetailFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the argument is missing this stays null; the getters below handle that by returning
        // null or false.
        mTemplateItemData = (AFTemplateItemData) FragmentUtils.getSerializableArg(this, ARG_TEMPLATE_ITEM_DATA);
    }

    @Override
    protected int layoutId() {
        return R.layout.ai_face_fragment_template_detail;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.template_detail_back_btn).setOnClickListener(this::onBackClick);

        mVideoPlayer = view.findViewById(R.id.template_detail_video_player);
        mVideoPlayer.setControlEnable(false);
        mVideoPlayer.setAutoReplayWhenPlayToEnd(true);
        // With this set, the player area shows no video while playback is stopped, for example
        // after onViewDisappeared.
        mVideoPlayer.setHideVideoViewWhenStop(true);

        mStartBtn = view.findViewById(R.id.template_detail_start_btn);
        mStartBtn.setOnClickListener(this::onStartClick);

        mUploadPresenter = new AFImageUploadPresenter(getActivity());
        mUploadPresenter.attachView(this);

        mCommitPresenter = new AFFaceCommitPresenter(getActivity());
        mCommitPresenter.attachView(this);

        mVipInfoPresenter = new AFVipInfoPresenter(getActivity());
        mVipInfoPresenter.attachView(this);
    }

    @Override
    public void onDestroyView() {
        if (mUploadPresenter != null) {
            mUploadPresenter.detachView();
        }
        if (mCommitPresenter != null) {
            mCommitPresenter.detachView();
        }
        if (mVipInfoPresenter != null) {
            mVipInfoPresenter.detachView();
        }
        super.onDestroyView();
    }

    @Override
    protected void onViewAppeared() {
        super.onViewAppeared();
        if (StringUtils.isNotBlank(getTemplateVideoPath())) {
            mVideoPlayer.startPlay(getTemplateVideoPath());
        }

        // 视图显示后延迟初始化OSS
        mContentView.postDelayed(() -> mUploadPresenter.initOss(), 350);

        // Because this is refreshed on every appearance, coming back from the VIP page opened in
        // onVipRequire picks up the new membership state. Until the answer arrives, isVip returns
        // false.
        mVipInfoPresenter.getVipInfo(); // 获取会员信息，检索是否是vip
    }

    @Override
    protected void onViewDisappeared() {
        mVideoPlayer.stopPlayIfNeed();
        super.onViewDisappeared();
    }

    private void alertOssNotEnable() {
        NPAlertDialog alertDialog = new NPAlertDialog(getContext());
        alertDialog.dialogTitle = "温馨提示";
        alertDialog.dialogMessage = "OSS服务未初始化或初始化失败，请重新尝试";
        // Exit leaves the page through the same path as the back button; Retry starts OSS
        // initialization again.
        alertDialog.addAction(new NPAlertDialog.Action("退出", (action) -> {
            onNavigationBackPressed();
        }));
        alertDialog.addAction(new NPAlertDialog.Action("重试", (action) -> {
            mUploadPresenter.initOss();
        }));
        alertDialog.show();
    }

    private String getTemplateVideoPath() {
        if (mTemplateItemData != null) {
            return mTemplateItemData.videoPath;
        }
        return null;
    }

    private String getTemplateId() {
        if (mTemplateItemData != null) {
            return mTemplateItemData.templateId;
        }
        return null;
    }

    private boolean isVip() {
        // mVipInfoData is null until the first onGetVipInfo arrives, and that case counts as
        // non-VIP.
        return mVipInfoData != null && mVipInfoData.isVip;
    }

    private boolean isVipTemplate() {
        return mTemplateItemData != null && mTemplateItemData.vipRequire;
    }

    private void onBackClick(View view) {
        onNavigationBackPressed();
    }

    private void onStartClick(View view) {
        // If the login check fails, the flow stops before the face picker opens.
        if (!NPAccountManager.ensureLogin(true)) {
            return;
        }

        handleStartCreation();
    }

    /**
     * Only the confirm action uploads; cancelling drops the picked image and nothing is sent.
     */
    private void alertNoneVip(String imageName, String faceImagePath) {
        NPAlertDialog alertDialog = new NPAlertDialog(getContext());
        alertDialog.dialogTitle = "温馨提示";
        alertDialog.dialogMessage = "免费模板，每天仅限体验一次，请确保头像选择正确再提交！";
        alertDialog.addAction(new NPAlertDialog.Action("取消", null));
        alertDialog.addAction(new NPAlertDialog.Action("确定", (action) -> {
            mUploadPresenter.uploadImage(imageName, faceImagePath);
        }));
        alertDialog.show();
    }

    private void handleStartCreation() {
        AFFacePickerFragment pickerFragment = new AFFacePickerFragment();
        pickerFragment.showWithResult(self(), (requestKey, result) -> {
            String faceImagePath = AFFacePickerFragment.getFaceImagePath(result);
            // A missing or blank path ends the flow silently, with no upload and no dialog.
            if (!StringUtils.isNotBlank(faceImagePath)) return;

            // A fresh random .png name is generated for each attempt, so repeated tries upload
            // under different names.
            String imageName = NPFileManager.randomFileName() + ".png";
            // Without an initialized OSS client the upload cannot run, so the user gets the retry
            // dialog instead.
            if (mUploadPresenter.isOssInit()) {
                // A VIP template, or any template for a VIP user, uploads directly; a free
                // template picked by a non-VIP user, for example vipRequire false with isVip
                // false, first shows the daily-limit confirmation.
                if (isVipTemplate() || isVip()) {
                    mUploadPresenter.uploadImage(imageName, faceImagePath);
                } else {
                    alertNoneVip(imageName, faceImagePath);
                }
            } else {
                alertOssNotEnable();
            }
        });
    }

    @Override
    public void onGetVipInfo(AFVipInfoData infoData) {
        this.mVipInfoData = infoData;
    }

    // ###################### AFImageUploadPresenter.AFImageUploadView

    @Override
    public void onUploadSuccess(String ossPath) {
        // The upload result feeds straight into the commit; getTemplateId returns null if the
        // fragment was given no template.
        mCommitPresenter.commitFace(getTemplateId(), ossPath);
    }

    @Override
    public void onUploadFailed(String message) {
        NPAlertDialog.alert(getContext(), "图片上传失败", message, null);
    }

    // ###################### AFFaceCommitPresenter.AFFaceCommitView

    @Override
    public void onVipRequire(String message) {
        NPAlertDialog alertDialog = new NPAlertDialog(getContext());
        alertDialog.dialogTitle = "温馨提示";
        alertDialog.dialogMessage = message;
        alertDialog.addAction(new NPAlertDialog.Action("免费专区", (action) -> {
            // The static flag is set before popping back so that the templates list shows the free
            // section when it returns.
            AFTemplatesFragment.setShowFree(true);
            requireNavigationFragment().popFragment(true);
        }));
        alertDialog.addAction(new NPAlertDialog.Action("立即开通", (action) -> {
            NPAIFaceRouter.pushVipPage(self());
        }).setDestructiveStyle(R.color.ai_face_color_accent));
        alertDialog.show();
    }

    @Override
    public void onOverflow(String message) {
        // A null or blank server message falls back to the default text.
        String alertMessage = StringUtils.isBlank(message) ? "经数据分析，您今天使用异常，请明天再来！" : message;
        NPAlertDialog.alert(getContext(), "温馨提示", alertMessage, null);
    }

    @Override
    public void onCommitSuccess(String concreteId) {
        NPAlertDialog alertDialog = new NPAlertDialog(getContext());
        alertDialog.dialogTitle = "提交成功";
        alertDialog.dialogMessage = "任务已经提交，请耐心等候。稍后您可以在【视频模版任务】页面查看结果。";
        alertDialog.addAction(NPAlertDialog.Action.CANCEL);
        // Cancel just closes the dialog; 立即查看 opens the task page where the result can be checked
        // later.
        alertDialog.addAction(new NPAlertDialog.Action("立即查看", (action) -> {
            NPAIFaceRouter.pushTaskPage(self());
        }));
        alertDialog.show();
    }
}
