/*
 * Keeps the user on a waiting screen while a submitted face task is processed. It loops a preview
 * video and asks AFTaskCheckPresenter for the task status every 3 seconds, but only while the
 * screen is visible. Polling runs through a main-looper Handler: mCheckTask sends MSG_WHAT_CHECK,
 * the handler calls startCheck, and onCheckResult either finishes or schedules the next check. A
 * success pushes AFSuccessFragment with the result path, and a failed task shows a dialog and goes
 * back. Errors offer exit or retry, and both back routes ask for confirmation first.
 */
package cn.prirenia.tools.aiface.template;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.common.dialog.NPAlertDialog;
import cn.prirenia.common.media.NPVideoPlayer;
import cn.prirenia.tools.R;
import cn.prirenia.tools.aiface.model.AFTaskCheckRes;
import cn.prirenia.uikit.fragment.FragmentUtils;
import cn.prirenia.uikit.utils.StringUtils;

public class AFWaitingFragment extends BaseFragment implements AFTaskCheckPresenter.AFTaskCheckView {

    private static final String ARG_TASK_ID = "TASK_ID";
    private static final String ARG_VIDEO_PATH = "VIDEO_PATH";

    private String mTaskId;
    private String mVideoPath;

    private NPVideoPlayer mVideoPlayer;

    /**
     * Set while the screen is shown. It keeps a late result from restarting polling after the
     * screen has disappeared.
     */
    private boolean mViewAppeared;

    public void setArgTaskId(String taskId) {
        FragmentUtils.setArg(this, ARG_TASK_ID, taskId);
    }

    public void setArgVideoPath(String videoPath) {
        FragmentUtils.setArg(this, ARG_VIDEO_PATH, videoPath);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both arguments may be missing. A blank task id is caught in onViewAppeared, and a blank
        // video path only means no preview plays.
        mTaskId = FragmentUtils.getStringArg(this, ARG_TASK_ID, null);
        mVideoPath = FragmentUtils.getStringArg(this, ARG_VIDEO_PATH, null);
    }

    @Override
    protected int layoutId() {
        return R.layout.ai_face_fragment_waiting;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mVideoPlayer = view.findViewById(R.id.wating_video_player);
        // No controls and automatic replay turn the preview into a silent loop for as long as the
        // user waits.
        mVideoPlayer.setControlEnable(false);
        mVideoPlayer.setHideVideoViewWhenStop(true);
        mVideoPlayer.setAutoReplayWhenPlayToEnd(true);

        mCheckPresenter = new AFTaskCheckPresenter(getActivity());
        mCheckPresenter.attachView(this);

        view.findViewById(R.id.wating_back_btn).setOnClickListener(this::onBackClick);
    }

    @Override
    public void onDestroyView() {
        if (mCheckPresenter != null) mCheckPresenter.detachView();
        super.onDestroyView();
    }

    @Override
    protected void onViewAppeared() {
        super.onViewAppeared();
        mViewAppeared = true;
        // Without a task id there is nothing to poll. The alert's only action leaves the screen.
        if (StringUtils.isBlank(mTaskId)) {
            NPAlertDialog.alert(getContext(), "taskId 为空，无法继续操作，请退出后重新尝试", new NPAlertDialog.ActionHandler() {
                @Override
                public void onActionClick(NPAlertDialog.Action action) {
                    onNavigationBackPressed();
                }
            });
        } else {
            // Posted rather than called directly, so the first check runs through the same Handler
            // path that onViewDisappeared can cancel.
            mHandler.post(mCheckTask);
        }

        if (StringUtils.isNotBlank(mVideoPath)) {
            mVideoPlayer.startPlay(mVideoPath);
        }
    }

    @Override
    protected void onViewDisappeared() {
        super.onViewDisappeared();
        mViewAppeared = false;
        mVideoPlayer.stopPlayIfNeed();
        // Both the pending runnable and an already queued message are removed. Otherwise a check
        // could still fire after the screen has gone.
        mHandler.removeCallbacks(mCheckTask);
        mHandler.removeMessages(MSG_WHAT_CHECK);
    }

    @Override
    public boolean onBackPressed() {
        // Returning true consumes the back press, so the screen is left only through the dialog's
        // leave action.
        alertWhenFinish();
        return true;
    }

    private void alertWhenFinish() {
        NPAlertDialog dialog = new NPAlertDialog(getContext());
        dialog.dialogTitle = "确定离开";
        dialog.dialogMessage = "是否放弃当前正在处理中的创作？";
        dialog.addAction(new NPAlertDialog.Action("狠心离开", new NPAlertDialog.ActionHandler() {
            @Override
            public void onActionClick(NPAlertDialog.Action action) {
                onNavigationBackPressed();
            }
        }));
        // The stay action registers no handler, so choosing it schedules nothing new.
        dialog.addAction(new NPAlertDialog.Action("继续等待",null)
                .setDestructiveStyle(R.color.ai_face_color_accent));
        dialog.show();
    }

    private void onBackClick(View view) {
        alertWhenFinish();
    }

    private AFTaskCheckPresenter mCheckPresenter;

    private final Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (MSG_WHAT_CHECK == msg.what) {
                startCheck();
            }
            return false;
        }
    });

    /**
     * For example, if a check at 0 s reports a task that is still pending, onCheckResult posts
     * this task for 3000 ms later, so the next check starts at about 3 s.
     */
    private final Runnable mCheckTask = () -> mHandler.sendEmptyMessage(MSG_WHAT_CHECK);

    /**
     * Message code handled by mHandler. CHECK_INTERVAL is in milliseconds.
     */
    private static final int MSG_WHAT_CHECK = 1;
    private static final long CHECK_INTERVAL = 3000;

    private void startCheck() {
        mCheckPresenter.checkTask(mTaskId);
    }

    /**
     * After an error no new check is scheduled, so polling pauses until the user picks retry,
     * which resumes it 3000 ms later.
     */
    private void alertFail(String errorMsg) {
        String msg = StringUtils.format("结果查询失败：%s", errorMsg);
        NPAlertDialog dialog = new NPAlertDialog(getContext());
        dialog.dialogTitle = "温馨提示";
        dialog.dialogMessage = msg;
        dialog.addAction(new NPAlertDialog.Action("退出", new NPAlertDialog.ActionHandler() {
            @Override
            public void onActionClick(NPAlertDialog.Action action) {
                onNavigationBackPressed();
            }
        }));
        dialog.addAction(new NPAlertDialog.Action("重试", new NPAlertDialog.ActionHandler() {
            @Override
            public void onActionClick(NPAlertDialog.Action action) {
                mHandler.postDelayed(mCheckTask, CHECK_INTERVAL);
            }
        }).setDestructiveStyle(R.color.ai_face_color_accent));
        dialog.show();
    }

    @Override
    public void onCheckResult(AFTaskCheckRes.TaskCheckResult result) {
        // Success and failure both end polling, because only the still-pending branch schedules
        // another check.
        if (result.isSuccess()) {
            AFSuccessFragment successFragment = new AFSuccessFragment();
            successFragment.setArgVideoPath(result.result_path);
            requireNavigationFragment().pushFragment(successFragment, true);
        } else if (result.isFailed()) {
            NPAlertDialog dialog = new NPAlertDialog(getContext());
            dialog.messageGravity = Gravity.START;
            dialog.dialogTitle = "制作失败";
            dialog.dialogMessage = "请更换照片后重试！需确保照片中只有1个人，且正面脸部清晰。";
            dialog.addAction(new NPAlertDialog.Action("好的", action -> onNavigationBackPressed()));
            dialog.show();
        } else if (mViewAppeared) {
            mHandler.postDelayed(mCheckTask, CHECK_INTERVAL);
        }
    }

    @Override
    public boolean onRequestFailed(int reqCode, int requestCode, String errMsg) {
        // Both error callbacks return true after showing the alert, marking the error as handled
        // here.
        alertFail(errMsg);
        return true;
    }

    @Override
    public boolean onNetError(int reqCode, int netResponseCode, String errMsg) {
        alertFail(errMsg);
        return true;
    }

    @Override
    public boolean onHideWaiting(int reqCode) {
        // Both waiting callbacks return true for every request code, and the fragment draws
        // nothing for each periodic check; the looping video is the only sign of progress.
        return true;
    }

    @Override
    public boolean onShowWaiting(int reqCode) {
        return true;
    }
}
