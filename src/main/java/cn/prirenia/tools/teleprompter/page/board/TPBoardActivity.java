/*
 * Full-screen prompter screen that shows a script in a TPContentTextView. The script moves either
 * by TPTimerManager auto-scroll or, when the AI toggle is on, through AliTranscriberHelper, which
 * is given the same text view. The script arrives as a Serializable extra through startBoard.
 * Display settings come first from onReset defaults and later from TPSettingFragment callbacks.
 * The transcriber needs config from TPNuiConfigPresenter: onStart fetches it while none is cached,
 * onGetConfig caches it in mNuiConfigData and initialises the helper, and later starts reuse the
 * cache. Timer and transcriber callbacks hide the play button while running and show it again on
 * stop.
 */
package cn.prirenia.tools.teleprompter.page.board;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import cn.prirenia.common.base.NPBaseActivity;
import cn.prirenia.common.dialog.NPAlertDialog;
import cn.prirenia.tools.R;
import cn.prirenia.tools.teleprompter.common.TPContentTextView;
import cn.prirenia.tools.teleprompter.common.TPEventHelper;
import cn.prirenia.tools.teleprompter.common.TPRouter;
import cn.prirenia.tools.teleprompter.common.TPTimerManager;
import cn.prirenia.tools.teleprompter.data.TPNuiConfigData;
import cn.prirenia.tools.teleprompter.data.TPScriptData;
import cn.prirenia.tools.teleprompter.lib.transcriber.AliTranscriberHelper;
import cn.prirenia.tools.teleprompter.model.TPNuiConfigRes;
import cn.prirenia.tools.teleprompter.page.script.TPScriptApplyHelper;
import cn.prirenia.tools.teleprompter.page.setting.TPSettingDelegate;
import cn.prirenia.tools.teleprompter.page.setting.TPSettingFragment;
import cn.prirenia.tools.teleprompter.page.setting.TPSettingParam;
import cn.prirenia.uikit.notchlib.NotchScreenManager;
import cn.prirenia.uikit.utils.PermissionHelper;
import cn.prirenia.uikit.view.StatusBarUtils;

public class TPBoardActivity extends NPBaseActivity implements TPSettingDelegate, TPTimerManager.Delegate, AliTranscriberHelper.Delegate, TPNuiConfigPresenter.TPNuiConfigView {

    /**
     * Intent extra key shared by startBoard and willCreateView.
     */
    private static final String ARG_SCRIPT_DATA = "tp_board_script_data";

    /**
     * Passes data as a Serializable extra; a null data leaves mScriptData null, so onViewCreated
     * does not set any text.
     */
    public static void startBoard(Context context, TPScriptData data){
        Intent intent = new Intent(context, TPBoardActivity.class);
        intent.putExtra(ARG_SCRIPT_DATA, data);
        context.startActivity(intent);
    }

    @Override
    protected boolean preferredAutoSize() {
        return true;
    }

    @Override
    public int layoutId() {
        return R.layout.tp_activity_board;
    }

    private TPScriptData mScriptData;
    private TPContentTextView mContentTextView;
    private ImageButton mPlayButton;
    private ImageButton mAiCheckButton;

    private TPTimerManager mTimerManager;
    private AliTranscriberHelper mTranscriberHelper;

    /**
     * Chooses what Play does: the transcriber when true, the timer when false. It is kept in step
     * with mAiCheckButton's selected state.
     */
    private boolean mAiEnable = false;

    private final NotchScreenManager mNotchScreenManager = new NotchScreenManager();
    private final TPScriptApplyHelper mApplyHelper = new TPScriptApplyHelper(this);

    private TPNuiConfigPresenter mConfigPresenter;
    /**
     * Config from the first successful fetch. While it is null, onStart and the retry dialog
     * request it again instead of calling doInit.
     */
    private TPNuiConfigData mNuiConfigData;

    @Override
    protected void willCreateView() {
        super.willCreateView();

        // onViewCreated relies on this value to set the initial text; it is null if the extra is
        // missing.
        mScriptData = (TPScriptData) getIntent().getSerializableExtra(ARG_SCRIPT_DATA);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        // hide status bar
        StatusBarUtils.setStatusBarHidden(this, true);

        // notch screen
        if(mNotchScreenManager.isNotch(this)){
            mNotchScreenManager.setDisplayInNotch(this);
        }

        mContentTextView = findViewById(R.id.tp_board_content_et);
        mContentTextView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        // The text starts mirrored; onFlipClick toggles it back and forth.
        mContentTextView.setFlipped(true);
        // The tap listener goes on the first child of the content view, and tapping it stops
        // playback in either mode.
        mContentTextView.getChildAt(0).setOnClickListener(this::onContentViewClick);

        if(mScriptData != null){
            mContentTextView.setText(mScriptData.content);
        }
        mPlayButton = findViewById(R.id.tp_board_play_btn);
        mPlayButton.setOnClickListener(this::onPlayClick);
        findViewById(R.id.tp_board_back_btn).setOnClickListener(this::onBackClick);
        findViewById(R.id.tp_board_setting_btn).setOnClickListener(this::onSettingClick);
        findViewById(R.id.tp_board_flip_btn).setOnClickListener(this::onFlipClick);
        findViewById(R.id.tp_board_reset_btn).setOnClickListener(this::onResetClick);
        mAiCheckButton = findViewById(R.id.tp_board_ai_check_btn);
        mAiCheckButton.setOnClickListener(this::onAiCheckClick);

        // The timer scrolls the same content view the transcriber writes into, so both modes act
        // on one view.
        mTimerManager = new TPTimerManager(mContentTextView);
        mTimerManager.setDelegate(this);

        mTranscriberHelper = new AliTranscriberHelper(this);
        mTranscriberHelper.setDelegate(this);
        mTranscriberHelper.setTranscriberTextView(mContentTextView);

        // The presenter reports back through onGetConfig on this activity.
        mConfigPresenter = new TPNuiConfigPresenter(this);
        mConfigPresenter.attachView(this);

        // Applies default settings, including timer speed and the AI toggle. It must run after
        // mTimerManager and mAiCheckButton exist.
        onReset(TPSettingParam.getDefault(1));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null check covers a pause before onViewCreated assigned the timer. Auto-scroll stops
        // whenever the screen leaves the foreground.
        if (mTimerManager != null) {
            mTimerManager.stopTimer(false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Unlike onPause there is no null check here, so mTranscriberHelper and mConfigPresenter
        // must already be set in onViewCreated.
        mTranscriberHelper.onStart();
        // The first start fetches config with waiting false. Later starts, such as after onStop,
        // call doInit again with the cached config instead of fetching.
        if (mNuiConfigData == null) {
            mConfigPresenter.getNuiConfig(false);
        } else {
            mTranscriberHelper.doInit(mNuiConfigData);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mTranscriberHelper.onStop();
    }

    private void onContentViewClick(View view) {
        // Tapping the script pauses auto-scroll if it is running and cancels any transcriber
        // dialog.
        if (mTimerManager.isPlaying()) {
            mTimerManager.stopTimer(false);
        }

        mTranscriberHelper.cancelDialog();
    }

    private void onBackClick(View view) {
        super.onBackButtonClick();
    }

    private void onSettingClick(View view) {
        // A new fragment is created on each tap; it reports changes through the TPSettingDelegate
        // methods below.
        TPSettingFragment fragment = new TPSettingFragment();
        fragment.setSettingDelegate(this);
        fragment.show(getSupportFragmentManager());
    }

    private void onFlipClick(View view) {
        mContentTextView.toggleFlip();
    }

    private void onResetClick(View view) {
        mTimerManager.reset();
    }

    private void onAiCheckClick(View view) {
        // Selection flips first, and mAiEnable then mirrors it.
        mAiCheckButton.setSelected(!mAiCheckButton.isSelected());
        mAiEnable = mAiCheckButton.isSelected();
        // check nui init status
        if (mAiEnable && !mTranscriberHelper.isInit()) {
            alertToInitTranscriber();
            mAiEnable = false;
            mAiCheckButton.setSelected(false);
        }
    }

    private void onPlayClick(View view) {
        // With AI on, Play needs recording permission and then a check of mScriptData through
        // mApplyHelper. If requireVideoRecordingPermissions returns false, nothing else happens on
        // this tap.
        if (mAiEnable) { // transcriber
            if(PermissionHelper.requireVideoRecordingPermissions(this)){
                mApplyHelper.checkAiEnable(mScriptData, (success, errorCode) -> {
                    if (success) {
                        // Init is checked again here because onReset can enable AI without the
                        // check that onAiCheckClick performs.
                        if (mTranscriberHelper.isInit()) {
                            mTranscriberHelper.startDialog();
                        } else {
                            alertToInitTranscriber();
                        }
                    } else {
                        // A failed check turns AI off, so the next Play uses the timer; error
                        // codes other than 202 show no dialog.
                        mAiCheckButton.setSelected(false);
                        mAiEnable = false;
                        // 202: vip required
                        if(errorCode == 202){
                            TPRouter.alertVipRequire(self(), "");
                        }
                    }
                });
            }
        } else { // auto scroll
            mTimerManager.toggle();
        }
    }

    /**
     * Asks (温馨提示, "speech recognition service not initialised, please retry") whether to retry.
     * Retry calls doInit with the cached config if there is one. Otherwise it fetches with waiting
     * true, and onGetConfig then initialises the helper. Cancel has no handler.
     */
    private void alertToInitTranscriber() {
        NPAlertDialog dialog = new NPAlertDialog(this);
        dialog.dialogTitle = "温馨提示";
        dialog.dialogMessage = "检测到语音识别服务未初始化，请重新尝试";
        dialog.addAction(new NPAlertDialog.Action("取消", null));
        dialog.addAction(new NPAlertDialog.Action("重试", action -> {
            if (mNuiConfigData != null) {
                mTranscriberHelper.doInit(mNuiConfigData);
            } else {
                mConfigPresenter.getNuiConfig(true);
            }
        }));
        dialog.show();
    }

    @Override
    public void onTimerStart(TPTimerManager manager) {
        // Hides Play while auto-scroll runs and calls TPEventHelper.startEvent with 1, the same as
        // onTranscriberStart.
        mPlayButton.setVisibility(View.GONE);
        TPEventHelper.startEvent(this, 1);
    }

    @Override
    public void onTimerStop(TPTimerManager manager, boolean completed) {
        // completed is ignored; Play reappears whether the run finished or was stopped.
        mPlayButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTranscriberStart(AliTranscriberHelper helper) {
        // Mirrors onTimerStart for transcriber mode.
        mPlayButton.setVisibility(View.GONE);
        TPEventHelper.startEvent(this, 1);
    }

    @Override
    public void onTranscriberStop(AliTranscriberHelper helper) {
        mPlayButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackgroundColorUpdate(int newColor) {
        // Routes to setBackgroundColor below, which paints the activity's content view rather than
        // the text view.
        setBackgroundColor(newColor);
    }

    @Override
    public void onTextColorUpdate(int newColor) {
        mContentTextView.setTextColor(newColor);
    }

    @Override
    public void onTextSizeUpdate(int textSize) {
        mContentTextView.setTextSize(textSize);
    }

    @Override
    public void onAlphaUpdate(float alpha) {
        mContentTextView.setTextAlpha(alpha);
    }

    @Override
    public void onMarginUpdate(int margin) {
        mContentTextView.setContentMargin(margin);
    }

    @Override
    public void onSpeedUpdate(float speed) {
        // Speed is truncated to int, so 2.7 becomes 2 and anything below 1 becomes 0.
        mTimerManager.setSpeed((int) speed);
    }

    @Override
    public void onScriptSelected(TPScriptData data) {
        // Replaces the script both for display and for later AI checks in onPlayClick. data is
        // dereferenced, so it must be non-null.
        mScriptData = data;
        mContentTextView.setText(data.content);
    }

    @Override
    public void onReset(TPSettingParam param) {
        // Applies every field of param, including aiEnable and the toggle's selected state.
        setBackgroundColor(param.backgroundColor);
        mContentTextView.setTextColor(param.textColor);
        mContentTextView.setTextSize(param.textSize);
        mContentTextView.setTextAlpha(param.alpha);
        mContentTextView.setContentMargin(param.margin);
        mTimerManager.setSpeed((int) param.speed);
        mAiEnable = param.aiEnable;
        mAiCheckButton.setSelected(mAiEnable);
    }

    public void setBackgroundColor(int backgroundColor) {
        // Colours the whole content view behind the text, so margins and empty areas change colour
        // too.
        View contentView = getContentView();
        contentView.setBackgroundColor(backgroundColor);
    }

    @Override
    public void onGetConfig(TPNuiConfigRes.TPNuiConfigModel model) {
        // Wraps and caches the config so later onStart calls and retries skip the fetch, then
        // initialises the transcriber.
        mNuiConfigData = TPNuiConfigData.wrapFrom(model);
        mTranscriberHelper.doInit(mNuiConfigData);
    }
}
