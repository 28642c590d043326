/*
 * Drives the smart-subtitle upload screen: the user picks one video through Matisse, names the
 * task, chooses an engine and then one of that engine's languages. Each choice is written into a
 * single SBUploadModel while the matching cell is refreshed. The commit button is enabled only
 * when that model is valid and the presenter reports OSS as initialized. Pressing it compares the
 * video's charged minutes with the fetched balance before handing the model to SBUploadPresenter,
 * whose results come back through the SBUploadViewProtocol callbacks. The presenter is attached
 * each time the view appears and detached when it disappears.
 */
package cn.prirenia.tools.smartsubtitles;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.common.dialog.NPAlertDialog;
import cn.prirenia.common.dialog.NPInputDialog;
import cn.prirenia.common.libs.oss.NPOSSConfigData;
import cn.prirenia.common.libs.oss.NPOSSConfigRes;
import cn.prirenia.common.router.NPRouterExt;
import cn.prirenia.tools.R;
import cn.prirenia.tools.smartsubtitles.model.SBBalanceRes;
import cn.prirenia.tools.smartsubtitles.model.SBOssEngineRes;
import cn.prirenia.uikit.tableview.NPTableViewCellValue1;
import cn.prirenia.uikit.utils.PermissionHelper;
import cn.prirenia.uikit.utils.ResUtils;
import cn.prirenia.uikit.utils.StringUtils;
import cn.prirenia.uikit.utils.ToastUtils;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.io.File;
import java.util.List;
import java.util.Set;

public class SBUploadFragment extends BaseFragment implements SBUploadPresenter.SBUploadViewProtocol {

    /**
     * Request codes that route picker results back into onActivityResult; they must stay distinct
     * from each other and from REQ_CODE_PICK_VIDEO.
     */
    private static final int REQUEST_PICK_ENGINE = 128;
    private static final int REQUEST_PICK_LANGUAGE = 129;

    private static final int REQ_CODE_PICK_VIDEO = 77;

    /**
     * One model accumulates every selection for the current task and is what startUpload receives.
     */
    private SBUploadModel mUploadModel = new SBUploadModel();


    private FrameLayout mUploadCell;
    private LinearLayout mUnselectedLayout;
    private LinearLayout mSelectedLayout;
    private TextView mVideoNameTv;
    private TextView mVideoPathTv;

    private NPTableViewCellValue1 mTaskTitleCell;
    private NPTableViewCellValue1 mEngineCell;
    private NPTableViewCellValue1 mOriginLanguageCell;

    private NPTableViewCellValue1 mBalanceCell;

    private Button mCommitBtn;

    /**
     * The engine is kept so the language picker can be opened against it; gotoPickLanguage refuses
     * to open while it is null.
     */
    private SBOssEngineRes.SBOssEngineModel mSelectedEngine;
    private SBOssEngineRes.SBOssLanguageModel mSelectedLanguage;
    private SBBalanceRes.SBBalanceModel mBalanceModel;

    private SBUploadPresenter mPresenter;

    @Override
    protected int layoutId() {
        return R.layout.sb_fragment_upload;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        mUnselectedLayout = rootView.findViewById(R.id.sb_upload_unselected_video_layout);
        mSelectedLayout = rootView.findViewById(R.id.sb_upload_selected_video_layout);
        mVideoNameTv = rootView.findViewById(R.id.sb_upload_video_name_tv);
        mVideoPathTv = rootView.findViewById(R.id.sb_upload_video_path_tv);

        mUploadCell = rootView.findViewById(R.id.sb_upload_upload_cell);
        mTaskTitleCell = rootView.findViewById(R.id.sb_upload_title_cell);
        mEngineCell = rootView.findViewById(R.id.sb_upload_engine_cell);
        mOriginLanguageCell = rootView.findViewById(R.id.sb_upload_origin_language_cell);

        mBalanceCell = rootView.findViewById(R.id.sb_upload_balance_cell);

        mCommitBtn = rootView.findViewById(R.id.sb_upload_commit_btn);

        // All four cells share onCellClick, which tells them apart by object identity.
        mUploadCell.setOnClickListener(this::onCellClick);
        mTaskTitleCell.setOnClickListener(this::onCellClick);
        mEngineCell.setOnClickListener(this::onCellClick);
        mOriginLanguageCell.setOnClickListener(this::onCellClick);

        mCommitBtn.setOnClickListener(this::onCommitClick);

        mPresenter = new SBUploadPresenter(getActivity());
    }

    @Override
    protected void onViewAppeared() {
        super.onViewAppeared();

        // OSS config is requested only while the presenter does not report it initialized, whereas
        // the balance is re-fetched on every appearance so each return to the screen shows a fresh
        // value.
        if (mPresenter != null) {
            mPresenter.attachView(this);
            if (!mPresenter.isOssInit()) {
                mPresenter.getOSSConfig();
            }
            mPresenter.getSubtitleBalance();
        }
    }

    @Override
    protected void onViewDisappeared() {
        super.onViewDisappeared();

        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    /**
     * A balance not yet loaded counts as 0 minutes, so commit is refused until onGetBalance
     * delivers a model.
     */
    private long getBalanceMins() {
        return mBalanceModel == null ? 0 : mBalanceModel.minute;
    }

    private void updateCommitEnable() {
        // Button state is recomputed after each field change; it reads mPresenter, so it must not
        // run before onViewCreated.
        boolean enable = mUploadModel.isValid() && mPresenter.isOssInit();
        mCommitBtn.setEnabled(enable);
    }

    private void setSelectedVideo(String videoName, String videoPath) {
        // 刷新已选择视频的显示
        mUnselectedLayout.setVisibility(View.GONE);
        mSelectedLayout.setVisibility(View.VISIBLE);
        mVideoNameTv.setText("已选择视频: " + videoName);
        mVideoPathTv.setText(videoPath);

        // 更新上传model对应的值
        mUploadModel.videoName = videoName;
        mUploadModel.videoPath = videoPath;

        // 更新任务名称
        mUploadModel.taskName = mUploadModel.makeTaskName();
        mTaskTitleCell.setDetail(mUploadModel.taskName);

        // 更新 视频所需时长
        long videoDur = Math.round(getVideoDuration(videoPath) / 60f + 0.5);
        mUploadModel.videoMinutes = videoDur;
        mBalanceCell.setDetail(StringUtils.format("%d分钟", videoDur));

        updateCommitEnable();
    }

    private void setTaskName(String taskName) {
        mUploadModel.taskName = taskName;
        mTaskTitleCell.setDetail(taskName);

        updateCommitEnable();
    }

    /**
     * Choosing an engine always resets the language: the engine's first child language is
     * preselected, or none if it has no children, and that call also refreshes the commit button.
     */
    public void setSelectedEngine(SBOssEngineRes.SBOssEngineModel mSelectedEngine) {
        this.mSelectedEngine = mSelectedEngine;
        if (mSelectedEngine != null) {
            mEngineCell.setDetail(mSelectedEngine.name);
            mUploadModel.engineType = String.valueOf(mSelectedEngine.source);

            if (this.mSelectedEngine.child != null && this.mSelectedEngine.child.size() > 0) {
                setSelectedLanguage(mSelectedEngine.child.get(0));
            } else {
                setSelectedLanguage(null);
            }
        } else {
            mUploadModel.engineType = null;
            mEngineCell.setDetail(null);
            setSelectedLanguage(null);
        }
    }

    public void setSelectedLanguage(SBOssEngineRes.SBOssLanguageModel mSelectedLanguage) {
        this.mSelectedLanguage = mSelectedLanguage;
        if (mSelectedLanguage != null) {
            mOriginLanguageCell.setDetail(mSelectedLanguage.name);
            mUploadModel.languageId = String.valueOf(mSelectedLanguage.id);
        } else {
            mOriginLanguageCell.setDetail(null);
            mUploadModel.languageId = null;
        }

        updateCommitEnable();
    }

    public void setBalanceModel(SBBalanceRes.SBBalanceModel mBalanceModel) {
        this.mBalanceModel = mBalanceModel;

        // A null model still relabels the cell, showing a balance of 0.
        if (mBalanceModel != null) {
            mBalanceCell.setTitle(makeBalanceSpan(mBalanceModel.minute));
        } else {
            mBalanceCell.setTitle(makeBalanceSpan(0));
        }
    }

    private SpannableString makeBalanceSpan(long balance) {
        String balanceStr = String.valueOf(balance);
        // Index 9 is the length of the fixed prefix before %s in the format text, so the red span
        // covers exactly the digits: balance 120 gives "120", colored over characters 9 to 12.
        // Changing the prefix wording requires changing this offset.
        int spanBeg = 9;
        int spanEnd = spanBeg + balanceStr.length();
        String completeText = StringUtils.format("额度抵扣: (剩余%s分钟)", balanceStr);
        SpannableString spannable = new SpannableString(completeText);
        ForegroundColorSpan span = new ForegroundColorSpan(ResUtils.getColor(R.color.np_system_red));
        spannable.setSpan(span, spanBeg, spanEnd, 0);

        return spannable;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles the permission result for the video-pick request code; the picker opens only if
        // every permission was granted, otherwise a denial alert is shown.
        if (requestCode == PermissionHelper.PERMISSION_REQUEST_CODE_PICK_VIDEO) {
            if (PermissionHelper.isAllGranted(grantResults)) {
                gotoPickVideo();
            } else {
                PermissionHelper.alertPermissionDenied(getActivity(), null);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the video result checks RESULT_OK; the engine and language branches act on any
        // non-null data regardless of result code.
        if (requestCode == REQ_CODE_PICK_VIDEO && resultCode == Activity.RESULT_OK) {
            // 选择视频
            if (data == null) {
                ToastUtils.toast("选取视频失败");
                return;
            }

            // Only the first path is used, matching maxSelectable(1); an empty list leaves the
            // current selection unchanged.
            List<String> videos = Matisse.obtainPathResult(data);
            if (videos.size() < 1) {
                return;
            }

            String videoPath = videos.get(0);
            // The display name is the last path segment, e.g. /sdcard/DCIM/trip.mp4 gives
            // trip.mp4.
            File videoFile = new File(videoPath);
            setSelectedVideo(videoFile.getName(), videoPath);
        } else if (requestCode == REQUEST_PICK_ENGINE && data != null) {
            // 选择智能字幕的引擎
            setSelectedEngine(SBEnginePickerFragment.getEngineModelFrom(data));
        } else if (requestCode == REQUEST_PICK_LANGUAGE && data != null) {
            // 选择智能字幕的语言
            setSelectedLanguage(SBLanguagePickerFragment.getLanguageFrom(data));
        }
    }

    private void onCellClick(View v) {
        if (v == mUploadCell) {
            // A true result opens the picker immediately; a false one leaves opening to
            // onRequestPermissionsResult under the pick-video request code.
            if (PermissionHelper.requirePickVideosPermissions(getActivity())) {
                gotoPickVideo();
            }
        } else if (v == mTaskTitleCell) {
            gotoNameEditor();
        } else if (v == mEngineCell) {
            gotoPickEngine();
        } else if (v == mOriginLanguageCell) {
            gotoPickLanguage();
        }
    }

    private void onCommitClick(View v) {
        long videoMins = mUploadModel.videoMinutes;
        long balanceMins = getBalanceMins();
        // Equal minutes are enough; e.g. 3 minutes of balance allows a video charged at 3 but
        // rejects one charged at 4.
        if (balanceMins < videoMins) {
            NPAlertDialog.alert(getContext(), "温馨提示", "智能字幕剩余额度不足", null);
            return;
        }

        // Validity is not rechecked here; it relies on the button staying disabled until isValid
        // and OSS setup both hold.
        mPresenter.startUpload(mUploadModel);
    }


    private void gotoNameEditor() {
        // The dialog is prefilled from the cell's current title, hint and detail, and setTaskName
        // receives the confirmed text.
        NPInputDialog pickerFragment = new NPInputDialog(getContext());
        pickerFragment.title = mTaskTitleCell.getTitle();
        pickerFragment.editingHint = mTaskTitleCell.getDetailHint();
        pickerFragment.editingText = mTaskTitleCell.getDetail();
        pickerFragment.completeListener = this::setTaskName;
        pickerFragment.show();
    }

    private void gotoPickEngine() {
        SBEnginePickerFragment pickerFragment = new SBEnginePickerFragment();
        // The target fragment and request code make the picker's result arrive in onActivityResult
        // under REQUEST_PICK_ENGINE.
        pickerFragment.setTargetFragment(self(), REQUEST_PICK_ENGINE);
        pickerFragment.showAt(self());
    }

    private void gotoPickLanguage() {
        if (mSelectedEngine == null) {
            ToastUtils.toast("当前没有可用的引擎，请先选择引擎");
            return;
        }

        SBLanguagePickerFragment pickerFragment = new SBLanguagePickerFragment();
        // The picker receives the currently selected engine; its result returns under
        // REQUEST_PICK_LANGUAGE.
        pickerFragment.setArgEngineData(mSelectedEngine);
        pickerFragment.setTargetFragment(self(), REQUEST_PICK_LANGUAGE);
        pickerFragment.showAt(self());
    }

    @Override
    public void onGetOSSConfig(NPOSSConfigRes.OSSConfigModel configModel) {
        // Only a config that passes isValid is handed to the presenter; otherwise the user is
        // alerted and OSS setup is skipped.
        NPOSSConfigData ossConfig = NPOSSConfigData.wrapFrom(configModel);
        if (ossConfig.isValid()) {
            mPresenter.setupOssConfig(getContext(), ossConfig);
        } else {
            NPAlertDialog.alert(getContext(), "温馨提示", "获取OSS配置失败，请联系客服", null);
        }
    }

    @Override
    public void onGetBalance(SBBalanceRes.SBBalanceModel balanceModel) {
        setBalanceModel(balanceModel);
    }

    @Override
    public void onUploadSuccess() {
        NPAlertDialog dialog = new NPAlertDialog(getContext());
        dialog.dialogTitle = "温馨提示";
        dialog.dialogMessage = "文件已上传成功";

        // Exit leaves via back navigation; the highlighted action opens the order list route
        // instead.
        NPAlertDialog.Action actionExit = new NPAlertDialog.Action("退出", v -> onNavigationBackPressed());
        NPAlertDialog.Action actionOrderList = new NPAlertDialog.Action("查看订单", v -> NPRouterExt.pushFragmentPage(self(), "/mine/myOrders"));
        actionOrderList.setDestructiveStyle();
        dialog.addAction(actionExit);
        dialog.addAction(actionOrderList);
        dialog.show();
    }

    @Override
    public void onUploadCanceled() {
        NPAlertDialog.alert(getContext(), "温馨提示", "已取消任务", null);
    }

    @Override
    public void onUploadFailed(String errMsg) {
        NPAlertDialog.alert(getContext(), "温馨提示", "文件上传失败，请稍后再试", null);
    }

    private void gotoPickVideo() {
        // Single video-only selection without camera capture; VideoSizeFilter rejects large files
        // inside the picker itself.
        Matisse.from(this)
                .choose(MimeType.ofVideo())
                .showSingleMediaType(true)
                .capture(false)
                .maxSelectable(1)
                .thumbnailScale(0.7f)
                .addFilter(new VideoSizeFilter())
                .theme(R.style.Matisse_Zhihu)
                .forResult(REQ_CODE_PICK_VIDEO);
    }

    //===================================== 获取视频时长 start ========================================
    private long getVideoDuration(String videoPath) {
        // The retriever is released in finally on every path, with a failing release ignored so it
        // cannot replace the returned value.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration metadata is in milliseconds and is truncated to whole seconds, e.g.
            // 90500 gives 90; a missing value makes parseLong throw, and any RuntimeException,
            // including one from an unreadable path, yields 0.
            return Long.parseLong(duration) / 1000;
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }


    /**
     * Matisse filter applied only to video types; it blocks an item whose reported size exceeds
     * the limit by returning a cause, and returns null to allow it.
     */
    private static class VideoSizeFilter extends Filter {
        /**
         * The limit is 2,000,000,000 bytes, compared with Item.size using strict greater-than, so
         * a file of exactly that size is allowed.
         */
        private static final int sMaxSize = 2000000000; // 2G

        private final IncapableCause sizeBigger = new IncapableCause("视频大小不能超过2G");

        @Override
        protected Set<MimeType> constraintTypes() {
            return MimeType.ofVideo();
        }

        @Override
        public IncapableCause filter(Context context, Item item) {
            if (item.size > sMaxSize) {
                return sizeBigger;
            }
            return null;
        }
    }
    //===================================== 获取视频时长 end ==========================================
}
