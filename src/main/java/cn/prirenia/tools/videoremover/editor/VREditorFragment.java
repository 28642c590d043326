/*
 * Runs the video-remover editor screen: it loads one local video into a player view and a
 * timeline, lets the user place removal boxes, crops the picture with FFmpeg and then submits a
 * removal task. A box manager shared with the timeline holds the boxes and the current time, and
 * each timeline seek decides which boxes the box layout shows. Adding or removing boxes always
 * updates the manager, the timeline sliders and the layout together. Committing fills a manual
 * request with the video size and the boxes mapped from screen size to video size, then forces
 * storage init. The init callback uploads the file, and upload success fills in the URL, duration
 * and token before the manual presenter adds the task. The add result ends in a success dialog, a
 * VIP prompt or a failure dialog.
 */
package cn.prirenia.tools.videoremover.editor;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.common.data.NPFileManager;
import cn.prirenia.common.dialog.NPAlertDialog;
import cn.prirenia.common.dialog.NPWaitingDialog;
import cn.prirenia.common.features.pay.NPPayProductType;
import cn.prirenia.common.libs.oss.NPOSSCallbackModel;
import cn.prirenia.tools.R;
import cn.prirenia.tools.copywriting.enums.CWExtractMethod;
import cn.prirenia.tools.copywriting.home.CWUploadPresenter;
import cn.prirenia.tools.videoremover.model.VRManualReq;
import cn.prirenia.tools.videoremover.vip.VRVipFragment;
import cn.prirenia.uikit.actionsheet.ActionHandler;
import cn.prirenia.uikit.actionsheet.ActionSheet;
import cn.prirenia.uikit.actionsheet.ActionSheetAction;
import cn.prirenia.uikit.kvo.INotificationObserver;
import cn.prirenia.uikit.kvo.NotificationCenter;
import cn.prirenia.uikit.logger.Logger;
import cn.prirenia.uikit.utils.StringUtils;
import cn.prirenia.uikit.utils.ToastUtils;

import com.alibaba.fastjson.JSON;

public class VREditorFragment extends BaseFragment implements CWUploadPresenter.CWUploadView, VRManualPresenter.ViewProtocol {

    /**
     * Must be set before onViewCreated, because setupVideoPath reads it there. A successful crop
     * replaces it with the cropped output, so a later commit uploads the cropped file.
     */
    public String mVideoFilePath;

    /**
     * One FFmpeg wrapper, used by both the key-frame pass and the crop.
     */
    private final VRFFmpeg mFmpeg = new VRFFmpeg();

    private NPWaitingDialog mWaitingDialog;

    private VRVideoView mVideoView;
    private VRBoxLayout mBoxLayout;
    private VRCropLayout mCropLayout;
    private LinearLayout mCropActionLL;
    private RelativeLayout mTimeLL;
    private TextView mTimeLabel;
    private TextView mProcessingTV;
    private ImageView mPlayButton;
    private VRVideoTimeLineView mTimeLineView;

    /**
     * Read from the timeline view in setupVideoPath and zero until then. They size the box and
     * crop layouts and are sent in the request.
     */
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;

    /**
     * Also handed to the timeline view, so both work from the same boxes and current time.
     */
    private final VRBoxManager mBoxManager = new VRBoxManager();

    /**
     * Filled in stages: size and sections in onCommitClick, URL, duration, token and method in
     * onUploadSuccess. The same object is reused on every commit.
     */
    private final VRManualReq mManualReq = new VRManualReq();

    private CWUploadPresenter mUploadPresenter;
    private VRManualPresenter mManualPresenter;

    /**
     * The payload is cast to VRBoxItemModel, so any other payload posted under this name throws
     * ClassCastException.
     */
    private final INotificationObserver mNotificationObserver = (nm, o) -> {
        if ("REMOVE_BOX_NOTIFICATION".equals(nm)) {
            alertToDeleteBox((VRBoxItemModel) o);
        }
    };

    @Override
    protected int layoutId() {
        return R.layout.vr_fragment_editor;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Unregistered in onDestroyView; the register and unregister calls must stay paired.
        NotificationCenter.register(mNotificationObserver, "REMOVE_BOX_NOTIFICATION");

        // Both presenters report back through the interfaces this fragment implements and are
        // detached in onDestroyView.
        mUploadPresenter = new CWUploadPresenter(getActivity());
        mUploadPresenter.attachView(this);

        mManualPresenter = new VRManualPresenter(getActivity());
        mManualPresenter.attachView(this);

        view.findViewById(R.id.vr_editor_back_btn).setOnClickListener(v -> {
            requireNavigationFragment().popFragment(true);
        });

        mVideoView = view.findViewById(R.id.vr_editor_video_view);
        mBoxLayout = view.findViewById(R.id.vr_editor_box_layout);
        mCropLayout = view.findViewById(R.id.vr_editor_crop_layout);
        mCropActionLL = view.findViewById(R.id.vr_crop_action_ll);
        mTimeLL = view.findViewById(R.id.vr_editor_time_rl);
        mTimeLabel = view.findViewById(R.id.vr_editor_time_label);
        mProcessingTV = view.findViewById(R.id.vr_editor_processing_tv);
        mProcessingTV.setVisibility(View.GONE);
        mPlayButton = view.findViewById(R.id.vr_editor_play_btn);
        mPlayButton.setOnClickListener(v -> onPlayClick(v));

        mTimeLineView = view.findViewById(R.id.vr_editor_timeline_view);
        mTimeLineView.setBoxManager(mBoxManager);

        // The player is sought only while paused. During playback only the box manager, the
        // visible boxes and the time label follow the timeline position.
        mTimeLineView.setOnSeekListener((position, duration, progress) -> {
            if (!mVideoView.isPlaying()) {
                mVideoView.seekTo((int) position);
            }
            mBoxManager.setCurrentTime((int) position);
            mBoxManager.setVideoDuration((int) duration);
            mBoxLayout.setEditingBox(mBoxManager.getEditingBoxs());
            setTime(position, duration);
        });

        // A touch-down on the timeline pauses playback and resets the play button. Returning false
        // leaves the event unconsumed, so the timeline still handles the drag.
        mTimeLineView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                    mPlayButton.setSelected(false);
                }
            }
            return false;
        });

        setupVideoPath(mVideoFilePath);

        view.findViewById(R.id.vr_editor_commit_btn).setOnClickListener(v -> onCommitClick(v));
        view.findViewById(R.id.vr_editor_menu_box).setOnClickListener(v -> onMenuBoxClick(v));
        view.findViewById(R.id.vr_editor_menu_crop).setOnClickListener(v -> onMenuCropClick(v));
        view.findViewById(R.id.vr_editor_menu_delete).setOnClickListener(v -> onMenuDeleteClick(v));

        view.findViewById(R.id.vr_crop_cancel_btn).setOnClickListener(v -> onCropCancelClick(v));
        view.findViewById(R.id.vr_crop_done_btn).setOnClickListener(v -> onCropDoneClick(v));
    }

    @Override
    protected void onViewAppeared() {
        super.onViewAppeared();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        VRFileManager.clearMergeCache(getContext());

        NotificationCenter.unregister(mNotificationObserver, "REMOVE_BOX_NOTIFICATION");

        if (mUploadPresenter != null)
            mUploadPresenter.detachView();
        if (mManualPresenter != null)
            mManualPresenter.detachView();
    }

    /**
     * Loads mVideoFilePath into the player and the timeline first, because the width and height
     * are read back from the timeline, then passes that size on to the player and both overlay
     * layouts.
     */
    private void setupVideoPath(String videoFilePath) {

        mVideoView.setVideoPath(mVideoFilePath);
        mTimeLineView.setVideoPath(mVideoFilePath);

        mVideoWidth = mTimeLineView.getVideoWidth();
        mVideoHeight = mTimeLineView.getVideoHeight();
        mVideoView.setVideoSize(mVideoWidth, mVideoHeight);

        mBoxLayout.setVideoSize(mVideoWidth, mVideoHeight);
        mCropLayout.setVideoSize(mVideoWidth, mVideoHeight);
    }

    /**
     * Shows the file at once, then re-encodes it with denser key frames while the label shows the
     * percentage. On success the player switches to the new file at the same time; on failure it
     * keeps the original and a toast is shown. A blank path does nothing.
     */
    private void prepareVideo(String videoFilePath) {

        if (StringUtils.isBlank(videoFilePath)) {
            return;
        }

        applyVideoAsset(mVideoFilePath);

        onVideoProcessing(true, "");

        mFmpeg.resetKeyFrames(getContext(), mVideoFilePath,
                percent -> onVideoProcessing(true, StringUtils.format("预处理中:%d%%", (int) (percent * 100))),
                (ok, outFilePath) -> {
                    // The completion callback is moved to the UI thread before any view is
                    // touched.
                    runOnUiThread(() -> {
                        if (ok) {
                            // 关键帧设置成功
                            onVideoProcessing(false, null);
                            applyVideoAsset(outFilePath);
                        } else {
                            ToastUtils.toast("预处理失败!");
                            // 关键帧设置失败
                            onVideoProcessing(false, null);
                        }
                    });
                });
    }

    private void applyVideoAsset(String videoFilePath) {
        mVideoView.setVideoPath(videoFilePath);
        // Seeking to the box manager's time keeps the position when the file is swapped.
        mVideoView.seekTo(mBoxManager.getCurrentTime());
    }

    private void onVideoProcessing(boolean processing, String message) {
        mProcessingTV.setVisibility(processing ? View.VISIBLE : View.GONE);
        // The message may be null or empty; the label is hidden whenever processing is false.
        mProcessingTV.setText(message);
    }

    private void setTime(long currentTime, long duration) {
        String curTimeStr = formatTime(currentTime);
        String durTimeStr = formatTime(duration);
        mTimeLabel.setText(curTimeStr + "/" + durTimeStr);
    }

    /**
     * Formats milliseconds as minutes, seconds and hundredths: 83456 gives millis 456, seconds 83,
     * so minute 1, seconds 23 and hundredths 45, which makes "01:23.45". Minutes are not capped,
     * so 3600000 gives "60:00.00".
     */
    private String formatTime(long time) {
        long millis = time % 1000;
        long seconds = time / 1000;

        long minute = seconds / 60;
        seconds = seconds % 60;

        long millis_10 = millis / 10;

        return StringUtils.format("%02d:%02d.%02d", minute, seconds, millis_10);
    }

    private void alertToDeleteBox(VRBoxItemModel boxItemModel) {
        NPAlertDialog dialog = new NPAlertDialog(getContext());
        dialog.dialogMessage = "确定要删除该选区吗?";
        dialog.addAction(NPAlertDialog.Action.CANCEL);
        // Deleting removes the box from the manager, the timeline and the layout in one step,
        // keeping all three in step.
        dialog.addAction(new NPAlertDialog.Action("删除", action -> {
            mBoxManager.removeBox(boxItemModel);
            mTimeLineView.removeTimeSlider(boxItemModel);
            mBoxLayout.removeEditingBox(boxItemModel);
        }).setDestructiveStyle());
        dialog.show();
    }

    /// events

    private void onPlayClick(View sender) {
        // Play does nothing until a video path is set.
        if (StringUtils.isBlank(mVideoFilePath)) {
            return;
        }
        // The listener is attached on each click, before play starts.
        mVideoView.setOnPlayerListener(mOnPlayerListener);
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            sender.setSelected(false);
        } else {
            mVideoView.play();
            sender.setSelected(true);
        }
    }

    /**
     * Progress goes to the timeline. At the end of playback the video rewinds to 0, the timeline
     * resets and the play button shows the stopped state.
     */
    private final VRVideoView.OnPlayerListener mOnPlayerListener = new VRVideoView.OnPlayerListener() {
        @Override
        public void onProgressUpdate(float progress) {
            mTimeLineView.updatePlayProgress(progress);
        }

        @Override
        public void onPlayEnd() {
            mVideoView.seekTo(0);
            mTimeLineView.reset();

            mPlayButton.setSelected(false);
        }
    };

    private void onMenuBoxClick(View sender) {
        // addNewBox may return null, and in that case nothing is added to the layout or the
        // timeline.
        VRBoxItemModel box = mBoxManager.addNewBox();
        if (box != null) {
            mBoxLayout.addEditingBox(box);
            mTimeLineView.addTimeSlider(box);
        }
    }

    /**
     * Asks for confirmation in an action sheet, then clears the boxes from the manager, the
     * timeline and the layout.
     */
    private void onMenuDeleteClick(View sender) {
        ActionSheet actionSheet = new ActionSheet(getContext());
        actionSheet.setMessage("确定删除所有选区吗？");
        actionSheet.addAlertAction(ActionSheetAction.cancelAction("取消", null));
        actionSheet.addAlertAction(ActionSheetAction.destructiveAction("删除", new ActionHandler() {
            @Override
            public void onActionClicked(ActionSheet actionSheet, ActionSheetAction action) {
                mBoxManager.removeAllBoxs();
                mTimeLineView.removeAllTimeSlider();
                mBoxLayout.removeAllBoxs();
            }
        }));
        actionSheet.show(true);
    }

    /**
     * Created on first use and reused for the crop progress messages.
     */
    public NPWaitingDialog getWaitingDialog() {
        if (mWaitingDialog == null) {
            mWaitingDialog = new NPWaitingDialog(getContext());
        }
        return mWaitingDialog;
    }

    /**
     * Toggles crop editing: the crop action bar and the time bar swap visibility.
     */
    private void onMenuCropClick(View sender) {
        if (mCropLayout.isEditing()) {
            cancelCrop();
        } else {
            mCropLayout.setEditing(true);
            mCropActionLL.setVisibility(View.VISIBLE);
            mTimeLL.setVisibility(View.GONE);
        }
    }

    private void cancelCrop() {
        mCropLayout.setEditing(false);
        mCropActionLL.setVisibility(View.GONE);
        mTimeLL.setVisibility(View.VISIBLE);
    }

    private void onCropCancelClick(View sender) {
        cancelCrop();
    }

    private void onCropDoneClick(View sender) {
        // Leaving edit mode only changes visibility; the rect is read afterwards.
        cancelCrop();

        Rect cropRect = mCropLayout.getCropRect();

        getWaitingDialog().setMessage("裁切中:");
        getWaitingDialog().show();

        // Progress 0.375 shows 37%. On success the field points to the new file and setupVideoPath
        // refreshes every size from it. On failure the current file stays.
        mFmpeg.cropVideo(getContext(), mVideoFilePath, cropRect,
                percent -> getWaitingDialog().setMessage(StringUtils.format("裁切中:%d%%", ((int)(percent*100)))),
                (ok, outFilePath) -> {
                    getWaitingDialog().hide();
                    if (ok) {
                        mVideoFilePath = outFilePath;
                        setupVideoPath(outFilePath);
                    } else {
                        ToastUtils.toast("裁切失败");
                    }
                });
    }

    private void onCommitClick(View sender) {
        mManualReq.video_width = mVideoWidth;
        mManualReq.video_height = mVideoHeight;

        // The box layout's on-screen size is the reference the boxes are scaled from into video
        // pixels.
        int screen_width = mBoxLayout.getWidth();
        int screen_height = mBoxLayout.getHeight();

        mManualReq.sections = mBoxManager.getResolveBoxes(mVideoWidth, mVideoHeight, screen_width, screen_height);

        Logger.d("manual req: " + JSON.toJSONString(mManualReq));

        // The upload continues asynchronously in onOssInit once the forced init reports back.
        mUploadPresenter.initOssForce();
    }

    @Override
    public void onOssInit(boolean ok) {
        if (!ok) {
            onUploadFailed("存储初始化失败");
            return;
        }
        // Uploads the current file, which is the cropped one after a successful crop, under its
        // own file name.
        String ossFileName = NPFileManager.getFileName(mVideoFilePath);
        mUploadPresenter.uploadVideo(ossFileName, mVideoFilePath);
    }

    @Override
    public void onUploadSuccess(NPOSSCallbackModel info, int fileType) {
        // Completes the request from the upload result and sets the method to the album code
        // before the task is added.
        mManualReq.video_url = info.a_path;
        mManualReq.duration = info.seconds;
        mManualReq.token = info.token;
        mManualReq.method = CWExtractMethod.album.code;

        mManualPresenter.addTask(mManualReq);
    }

    @Override
    public void onUploadFailed(String message) {
        NPAlertDialog.alert(getActivity(), "上传失败", message, null);
    }

    @Override
    public void onAddSuccess() {
        // The only action, Exit, closes the editor.
        NPAlertDialog dialog = new NPAlertDialog(getContext());
        dialog.dialogMessage = "任务添加成功";
        dialog.addAction(new NPAlertDialog.Action("退出", new NPAlertDialog.ActionHandler() {
            @Override
            public void onActionClick(NPAlertDialog.Action action) {
                requireNavigationFragment().popFragment(true);
            }
        }));
        dialog.show();
    }

    @Override
    public void onAddFailed(int code, String msg) {
        // Code 202 opens the VIP requirement prompt for the video remover product. Any other code
        // shows a failure dialog with the returned message.
        if (code == 202) {
            VRVipFragment.alertVipRequire(self(), msg, NPPayProductType.VIDEO_REMOVER);
        } else {
            NPAlertDialog dialog = new NPAlertDialog(getActivity());
            dialog.dialogTitle = "提取失败";
            dialog.dialogMessage = msg;
            dialog.dialogTitleIconRes = R.drawable.cw_extracting_fail_icon;
            dialog.addAction(new NPAlertDialog.Action("好的", null));
            dialog.show();
        }
    }
}
