/*
 * Runs a camera recording screen with a floating teleprompter board over the preview. A script
 * passed through the launch intent fills the board, and TPRecordingManager2 drives the camera. The
 * manager reports start, stop and elapsed time back through OnRecordingListener, which updates the
 * record button, the time label and the board's scroll or speech-recognition timer.
 * TPNuiConfigPresenter fetches the speech-recognition config and onGetConfig caches it in
 * mNuiConfigData; the cached config then goes to the board on resume, on rotation and on retry.
 * Rotation is handled in place by re-inflating the layout and re-running onViewCreated, carrying
 * the board's selected script across.
 */
package cn.prirenia.tools.teleprompter.page.recording;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import cn.prirenia.common.base.NPBaseActivity;
import cn.prirenia.common.dialog.NPAlertDialog;
import cn.prirenia.tools.R;
import cn.prirenia.tools.teleprompter.common.TPEventHelper;
import cn.prirenia.tools.teleprompter.common.TPRouter;
import cn.prirenia.tools.teleprompter.data.TPNuiConfigData;
import cn.prirenia.tools.teleprompter.data.TPScriptData;
import cn.prirenia.tools.teleprompter.lib.camera.TPBeautyDialog;
import cn.prirenia.tools.teleprompter.lib.camera.TPFilterDialog;
import cn.prirenia.tools.teleprompter.model.TPNuiConfigRes;
import cn.prirenia.tools.teleprompter.page.board.TPNuiConfigPresenter;
import cn.prirenia.tools.teleprompter.page.script.TPScriptApplyHelper;
import cn.prirenia.tools.teleprompter.page.setting.TPSettingFragment;
import cn.prirenia.uikit.notchlib.NotchScreenManager;
import cn.prirenia.uikit.utils.PermissionHelper;
import cn.prirenia.uikit.utils.ResUtils;
import cn.prirenia.uikit.utils.StringUtils;
import cn.prirenia.uikit.utils.ToastUtils;
import cn.prirenia.uikit.view.StatusBarUtils;
import cn.prirenia.uikit.widget.NPTextView;

public class TPRecordingActivity2 extends NPBaseActivity implements TPRecordingManager2.OnRecordingListener, TPNuiConfigPresenter.TPNuiConfigView {

    private static final String ARG_SCRIPT_DATA = "SCRIPT_DATA";

    /**
     * Passes the script as a Serializable extra, which willCreateView reads back; a launch without
     * it leaves mScriptData null, so onViewCreated skips setupContent.
     */
    public static void startRecording(Context context, TPScriptData scriptData) {
        Intent intent = new Intent(context, TPRecordingActivity2.class);
        intent.putExtra(ARG_SCRIPT_DATA, scriptData);
        context.startActivity(intent);
    }

    @Override
    public int layoutId() {
        return R.layout.tp_activity_recording2;
    }

    @Override
    protected void willCreateView() {
        super.willCreateView();
        if (getIntent() != null) {
            mScriptData = (TPScriptData) getIntent().getSerializableExtra(ARG_SCRIPT_DATA);
        }
    }

    /**
     * Built together with the activity, so it exists before onViewCreated calls its onCreate with
     * the preview view, and the same instance is kept through the layout rebuilds in
     * onConfigurationChanged.
     */
    TPRecordingManager2 mRecordingManager = new TPRecordingManager2(this);
    TPRecordingBoardView mRecordingBoardView;
    TPRecordingFloatButton mFloatButton;

    NPTextView mTimeTextView;
    ImageButton mRotateBtn;
    ImageButton mFlipBtn;
    ImageButton mBeautyBtn;
    ImageButton mFilterBtn;
    TPRecordingButton mRecordingButton;

    private TPScriptData mScriptData;
    private TPNuiConfigData mNuiConfigData;
    private final NotchScreenManager mNotchScreenManager = new NotchScreenManager();
    private final TPScriptApplyHelper mApplyHelper = new TPScriptApplyHelper(this);

    private TPNuiConfigPresenter mConfigPresenter;

    /**
     * Binds every view and listener and creates a fresh presenter. onConfigurationChanged calls it
     * again after setContentView, so it must cope with running more than once on the same
     * activity, including a second mRecordingManager.onCreate with the new preview view.
     */
    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        AutoFitTextureView previewView = findViewById(R.id.tp_recording_texture_view);
        mRecordingManager.onCreate(previewView);
        mRecordingManager.setOnRecordingListener(this);

        findViewById(R.id.tp_recording_back_btn).setOnClickListener(this::onBackClick);
        mTimeTextView = (NPTextView) findViewById(R.id.tp_recording_time_tv);
        mRotateBtn = findViewById(R.id.tp_recording_rotate_btn);
        mRotateBtn.setOnClickListener(this::onRotateClick);
        mFlipBtn = findViewById(R.id.tp_recording_flip_btn);
        mFlipBtn.setOnClickListener(this::onSwitchCameraClick);
        mRecordingButton = findViewById(R.id.tp_recording_button);
        mRecordingButton.setOnClickListener(this::onRecordingClick);
        mBeautyBtn = findViewById(R.id.tp_recording_beauty_btn);
        mBeautyBtn.setOnClickListener(this::onBeautyClick);
        mFilterBtn = findViewById(R.id.tp_recording_filter_btn);
        mFilterBtn.setOnClickListener(this::onFilterClick);
        mRecordingBoardView = findViewById(R.id.tp_recording_board_view);
        mRecordingBoardView.mSettingButton.setOnClickListener(this::onSettingClick);
        mRecordingBoardView.mCloseButton.setOnClickListener(this::onBoardCloseClick);

        // The board's drag and resize bounds depend on orientation, so it is told before any
        // touch; isLandscape reads the requested orientation, not the actual screen state.
        mRecordingBoardView.setLandscape(isLandscape());
        if (mScriptData != null) {
            mRecordingBoardView.setupContent(mScriptData.content);
        }

        mFloatButton = findViewById(R.id.tp_recording_float_btn);
        mFloatButton.setOnClickListener(this::onFloatClick);

        mConfigPresenter = new TPNuiConfigPresenter(this);
        mConfigPresenter.attachView(this);
    }

    @Override
    protected boolean preferredAutoSize() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mRecordingManager.onResume();
        mRecordingBoardView.onResume();

        // The value passed is whether beauty is disabled, and updateBeautyBtnState inverts it, so
        // the button shows selected while beauty is not disabled.
        updateBeautyBtnState(mRecordingManager.getBeautyParam().isBeautyDisable());

        // The config is requested until onGetConfig caches it. Later resumes re-initialise the
        // transcriber from the cache, since the board's onPause stopped it.
        if (mNuiConfigData == null) {
            mConfigPresenter.getNuiConfig(false);
        } else {
            mRecordingBoardView.setupNuiConfig(mNuiConfigData);
        }
    }

    @Override
    protected void onPause() {
        // Camera and board stop before the base pause; the board's onPause also saves the AI
        // toggle into the style-3 defaults.
        mRecordingManager.onPause();
        mRecordingBoardView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mRecordingManager.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // In landscape the status bar is hidden and, on notched screens, content may extend into
        // the notch; portrait shows the status bar again.
        if (isLandscape()) {
            // 全面屏设置
            StatusBarUtils.setStatusBarHidden(this, true);
            if (mNotchScreenManager.isNotch(this)) {
                mNotchScreenManager.setDisplayInNotch(this);
            }
        } else {
            StatusBarUtils.setStatusBarHidden(this, false);
        }

        // The layout is rebuilt in place. Camera and board are paused, and the board's chosen
        // script is copied into mScriptData because the old board view is discarded. The new views
        // are then bound and resumed, and the cached config goes to the new board's transcriber.
        mRecordingManager.onPause();
        mRecordingBoardView.onPause();
        if (mRecordingBoardView.mScriptData != null) mScriptData = mRecordingBoardView.mScriptData;
        setContentView(R.layout.tp_activity_recording2);
        onViewCreated(null);
        mRecordingManager.onResume();
        mRecordingBoardView.onResume();
        if (mNuiConfigData != null) {
            mRecordingBoardView.setupNuiConfig(mNuiConfigData);
        }
    }

    /**
     * Any requested value other than landscape switches to landscape; only landscape switches back
     * to portrait.
     */
    private void switchOrientation() {
        int currentOrientation = getRequestedOrientation();
        if (currentOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    private boolean isLandscape() {
        return getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    private void updateBeautyBtnState(boolean selected) {
        mBeautyBtn.setSelected(!selected);
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onRotateClick(View view) {
        switchOrientation();
    }

    private void onSwitchCameraClick(View view) {
        mRecordingManager.switchCameraId();
    }

    private void onBeautyClick(View view) {
        TPBeautyDialog beautyDialog = new TPBeautyDialog(this);
        beautyDialog.setOnBeautyValueChangedListener(new TPBeautyDialog.OnBeautyValueChangedListener() {
            @Override
            public void onWhiteValueChanged(float value) {
                mRecordingManager.getBeautyParam().beautyWhiteValue = value;
                updateBeautyBtnState(mRecordingManager.getBeautyParam().isBeautyDisable());
            }

            @Override
            public void onSkinValueChanged(float value) {
                mRecordingManager.getBeautyParam().beautySkinValue = value;
                updateBeautyBtnState(mRecordingManager.getBeautyParam().isBeautyDisable());
            }
        });
        beautyDialog.show();
    }

    private void onFilterClick(View view) {
        TPFilterDialog filterDialog = new TPFilterDialog(this);
        filterDialog.setOnFilterSelectedListener((color, name) -> {
            mRecordingManager.updateFilter(color);
            mRecordingManager.getBeautyParam().filterDynamicColorName = name;
        });
        filterDialog.show();
    }

    /**
     * The board's selected script, if any, replaces the launched one. With AI mode on, test
     * scripts are refused with a toast and others must pass checkAiEnable; a negative result with
     * code 202 opens the VIP-required alert, and other codes do nothing. Without AI,
     * toggleRecording starts or stops directly.
     */
    private void onRecordingClick(View view) {
        if (mRecordingBoardView.mScriptData != null) mScriptData = mRecordingBoardView.mScriptData;
        if (mRecordingBoardView.mAiEnable) {
            if (mScriptData.isTest) {
                ToastUtils.toast("测试台本不可使用AI提词");
                return;
            }
            mApplyHelper.checkAiEnable(mScriptData, (enable, code) -> {
                if (enable) {
                    mRecordingManager.toggleRecording();
                } else {
                    if (code == 202) {
                        TPRouter.alertVipRequire(self(), null);
                    }
                }
            });
        } else {
            mRecordingManager.toggleRecording();
        }
    }

    /**
     * Style 3 matches the key the board uses for its TPSettingParam defaults, and the board
     * receives the changes live as the setting delegate.
     */
    private void onSettingClick(View view) {
        TPSettingFragment fragment = new TPSettingFragment();
        fragment.setArgTeleprompterStyle(3);
        fragment.setSettingDelegate(mRecordingBoardView);
        fragment.show(getSupportFragmentManager());
    }

    /**
     * Hiding the board swaps in the float button; onFloatClick swaps back only when
     * PermissionHelper reports the recording permissions as granted.
     */
    private void onBoardCloseClick(View view) {
        mRecordingBoardView.setVisibility(View.GONE);
        mFloatButton.setVisibility(View.VISIBLE);
    }

    private void onFloatClick(View view) {
        if (PermissionHelper.requireVideoRecordingPermissions(this)) {
            mRecordingBoardView.setVisibility(View.VISIBLE);
            mFloatButton.setVisibility(View.GONE);
        }
    }

    /**
     * Recording keeps running even when startTimer returns -1 (AI on but transcriber not
     * initialised); the user is only asked to retry initialisation.
     */
    @Override
    public void onRecordingStart() {
        mRecordingButton.setSelected(true);
        mTimeTextView.setNpBackgroundColor(ResUtils.getColor(R.color.np_system_red));
        if (mRecordingBoardView.startTimer() == -1) {
            alertToInitTranscriber();
        }
        TPEventHelper.startEvent(this, 3);
    }

    @Override
    public void onRecordingStop(String path) {
        // Passing 0 to onRecordingTimeStep resets the label to 00:00:00 before the finished file
        // path goes to the finish alert.
        mRecordingButton.setSelected(false);
        mTimeTextView.setNpBackgroundColor(Color.TRANSPARENT);
        mRecordingBoardView.stopTimer();
        onRecordingTimeStep(0);
        TPRouter.alertRecordingFinish(this, path);
    }

    @Override
    public void onRecordingTimeStep(long timeMill) {
        // Example: 3,725,000 ms gives 3725 s, so hour 1, remainder 125 s, min 2, sec 5, shown as
        // 01:02:05; hours are not capped at 24.
        long timeSec = timeMill / 1000;
        long hour = timeSec / 3600;
        timeSec = timeSec % 3600;
        long min = timeSec / 60;
        long sec = timeSec % 60;
        mTimeTextView.setText(StringUtils.format("%02d:%02d:%02d", hour, min, sec));
    }


    /**
     * AI打开情况下，如果在语音识别未初始化完成的情况下，进行询问
     */
    private void alertToInitTranscriber() {
        NPAlertDialog alertDialog = new NPAlertDialog(this);
        alertDialog.dialogTitle = "温馨提示";
        alertDialog.dialogMessage = "检测到语音识别服务未初始化，请重新尝试";
        alertDialog.addAction(new NPAlertDialog.Action("取消", null));
        // Retry re-runs transcriber init from the cached config if there is one, otherwise
        // requests the config again, passing true where onResume passes false.
        alertDialog.addAction(new NPAlertDialog.Action("重试", action -> {
            if (mNuiConfigData != null) {
                mRecordingBoardView.setupNuiConfig(mNuiConfigData);
            } else {
                mConfigPresenter.getNuiConfig(true);
            }
        }));
        alertDialog.show();
    }

    @Override
    public void onGetConfig(TPNuiConfigRes.TPNuiConfigModel configModel) {
        // Caching the wrapped config lets onResume, rotation and the retry alert reuse it without
        // another request.
        mNuiConfigData = TPNuiConfigData.wrapFrom(configModel);
        mRecordingBoardView.setupNuiConfig(mNuiConfigData);
    }
}
