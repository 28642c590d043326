/*
 * Provides the draggable, resizable teleprompter card shown over the recording preview. With AI
 * mode off, TPTimerManager scrolls the script text at the configured speed; with AI mode on,
 * AliTranscriberHelper speech recognition drives it. startTimer and stopTimer choose between the
 * two, and mRunningAi remembers which one ran. As TPSettingDelegate the card applies setting
 * changes live, and onResume/onPause load and save the style-3 defaults, with onPause writing back
 * only the AI flag. Touches near the bottom edge start a move (left three quarters) or a resize
 * (right quarter), which rewrite the layout params within screen bounds that depend on the
 * landscape flag.
 */
package cn.prirenia.tools.teleprompter.page.recording;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.cardview.widget.CardView;

import cn.prirenia.tools.R;
import cn.prirenia.tools.teleprompter.common.TPContentTextView;
import cn.prirenia.tools.teleprompter.common.TPTimerManager;
import cn.prirenia.tools.teleprompter.data.TPNuiConfigData;
import cn.prirenia.tools.teleprompter.data.TPScriptData;
import cn.prirenia.tools.teleprompter.lib.transcriber.AliTranscriberHelper;
import cn.prirenia.tools.teleprompter.page.setting.TPSettingDelegate;
import cn.prirenia.tools.teleprompter.page.setting.TPSettingParam;
import cn.prirenia.uikit.utils.NPColor;
import cn.prirenia.uikit.utils.ResUtils;

public class TPRecordingBoardView extends FrameLayout implements TPSettingDelegate {

    public TPRecordingBoardView(Context context) {
        super(context);
        init(context);
    }

    public TPRecordingBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TPRecordingBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    CardView mCardView;
    ImageButton mMovingButton;
    ImageButton mScalingButton;
    ImageButton mSettingButton;
    ImageButton mCloseButton;

    ImageButton mAiCheckButton;

    TPContentTextView mContentTextView;

    private TPTimerManager mTimerManager;

    /**
     * The cast requires the view to be inflated with an Activity context; any other context throws
     * ClassCastException. The transcriber writes into the same text view that the timer scrolls.
     */
    private void init(Context context) {
        inflate(context, R.layout.tp_recording_board_view, this);
        mCardView = findViewById(R.id.tp_recording_board_card);
        mMovingButton = findViewById(R.id.tp_recording_move_btn);
        mScalingButton = findViewById(R.id.tp_recording_scale_btn);
        mSettingButton = findViewById(R.id.tp_recording_setting_btn);
        mCloseButton = findViewById(R.id.tp_recording_close_btn);
        mAiCheckButton = findViewById(R.id.tp_recording_ai_check_btn);
        mAiCheckButton.setOnClickListener(this::onAiCheckClick);

        mContentTextView = findViewById(R.id.tp_recording_content_text_view);
        mTimerManager = new TPTimerManager(mContentTextView);

        mTranscriberHelper = new AliTranscriberHelper((Activity) context);
        mTranscriberHelper.setDelegate(mTranscriberDelegate);
        mTranscriberHelper.setTranscriberTextView(mContentTextView);
    }

    public void setupContent(String content) {
        mContentTextView.setText(content);
    }

    /**
     * Screen and bar sizes are read once when the view is built; the activity re-inflates the
     * board on rotation, so a new instance picks up the new values.
     */
    private final int mScreenWidth = ResUtils.screenWidth();
    private final int mScreenHeight = ResUtils.screenHeight();
    private final int mBottomNavBarHeight = ResUtils.bottomNavBarHeight();
    private final int mStatusBarHeight = ResUtils.statusBarHeight();
    private final int mNavigationBarHeight = ResUtils.dp2px(50);
    /**
     * Alpha and background color are kept separately so that an update to either can recombine
     * them through NPColor.withAlpha.
     */
    private float mCurrentAlpha = 0.2F;
    private int mCurrentBgColor = 0xFF000000;
    private boolean isLandscape = false;
    /**
     * Read by the activity when recording starts; it follows the AI check button's selected state.
     */
    boolean mAiEnable = false;
    /**
     * Set only by onScriptSelected and null until that runs; the activity prefers it over its own
     * copy when present.
     */
    TPScriptData mScriptData;
    private boolean mRunningAi = false;

    public void setLandscape(boolean landscape) {
        isLandscape = landscape;
    }

    /**
     * Reloading the saved settings also restores mAiEnable and the check button before the
     * transcriber starts; the activity calls this on resume and after rotation.
     */
    public void onResume() {
        applySettingParam(TPSettingParam.getDefault(3));
        mTranscriberHelper.onStart();
    }

    /**
     * Stops both the scroll timer and the transcriber whatever the mode, then writes only aiEnable
     * over freshly loaded defaults, so the other saved settings stay as they were.
     */
    public void onPause() {
        mTimerManager.stopTimer(false);
        mTranscriberHelper.onStop();

        TPSettingParam defaultParam = TPSettingParam.getDefault(3);
        defaultParam.aiEnable = mAiEnable;
        defaultParam.saveToDefaults(3);
    }

    private AliTranscriberHelper mTranscriberHelper;

    public void setupNuiConfig(TPNuiConfigData configData) {
        mTranscriberHelper.doInit(configData);
    }

    public void toggleTimer() {
        mTimerManager.toggle();
    }

    /**
     * Returns 0 when a mode started and -1 when AI is on but the transcriber is not initialised;
     * in that case nothing starts and mRunningAi keeps its previous value.
     */
    public int startTimer() {
        if (mAiEnable) {
            if (mTranscriberHelper.isInit()) {
                mTranscriberHelper.startDialog();
                mRunningAi = true;
                return 0;
            } else {
                return -1;
            }
        } else {
            mTimerManager.startTimer();
            mRunningAi = false;
            return 0;
        }
    }

    /**
     * Picks its branch by the mode that startTimer last started.
     */
    public void stopTimer() {
        if (mRunningAi) {
            mTranscriberHelper.cancelDialog();
        } else {
            mTimerManager.stopTimer(false);
        }
    }

    private final AliTranscriberHelper.Delegate mTranscriberDelegate = new AliTranscriberHelper.Delegate() {
        @Override
        public void onTranscriberStart(AliTranscriberHelper helper) {
        }

        @Override
        public void onTranscriberStop(AliTranscriberHelper helper) {
        }
    };

    private void onAiCheckClick(View view) {
        mAiCheckButton.setSelected(!mAiCheckButton.isSelected());
        mAiEnable = mAiCheckButton.isSelected();
    }

    /**
     * Used on resume and on reset from settings; the speed is truncated to int for the timer, so
     * 2.7 becomes 2.
     */
    private void applySettingParam(TPSettingParam param) {
        mCurrentAlpha = param.alpha;
        mCurrentBgColor = param.backgroundColor;
        mCardView.setCardBackgroundColor(NPColor.withAlpha(mCurrentBgColor, mCurrentAlpha));

        mContentTextView.setTextColor(param.textColor);
        mContentTextView.setTextSize(param.textSize);

        mTimerManager.setSpeed((int) param.speed);

        mAiEnable = param.aiEnable;
        mAiCheckButton.setSelected(mAiEnable);
    }

    @Override
    public void onMarginUpdate(int margin) {
        // 不需要处理
    }

    @Override
    public void onBackgroundColorUpdate(int newValue) {
        mCurrentBgColor = newValue;
        mCardView.setCardBackgroundColor(NPColor.withAlpha(mCurrentBgColor, mCurrentAlpha));
    }

    @Override
    public void onTextColorUpdate(int newValue) {
        mContentTextView.setTextColor(newValue);
    }

    @Override
    public void onTextSizeUpdate(int newValue) {
        mContentTextView.setTextSize(newValue);
    }

    @Override
    public void onAlphaUpdate(float alpha) {
        mCurrentAlpha = alpha;
        mCardView.setCardBackgroundColor(NPColor.withAlpha(mCurrentBgColor, mCurrentAlpha));
    }

    @Override
    public void onSpeedUpdate(float speed) {
        mTimerManager.setSpeed((int) speed);
    }

    @Override
    public void onReset(TPSettingParam param) {
        applySettingParam(param);
    }

    @Override
    public void onScriptSelected(TPScriptData scriptData) {
        mScriptData = scriptData;
        mContentTextView.setText(scriptData.content);
    }

    /**
     * Returns true while a move or resize is active, so the gesture stays with this view. On
     * ACTION_UP the flags are cleared before this check, so the up event takes FrameLayout's
     * result, as does a down outside both zones.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            onTouchDown(event);
        } else if (action == MotionEvent.ACTION_MOVE) {
            onTouchMove(event);
        } else if (action == MotionEvent.ACTION_UP) {
            onTouchEnd(event);
        } else if (action == MotionEvent.ACTION_CANCEL){
            onTouchCancel(event);
        }

        boolean actioning = isMoving || isScaling;

        return actioning || super.onTouchEvent(event);
    }

    private final int mMinimumWidth = ResUtils.dp2px(200);
    private final int minimumHeight = ResUtils.dp2px(100);
    private boolean isMoving = false;              // 是否处于移动状态中
    private int mLastMovingX = 0;
    private int mLastMovingY = 0;
    private final Rect mMovingTouchRect = new Rect();          // 移动按钮的外矩形，用于判断点击位置是否处于按钮上

    private boolean isScaling = false;
    private int mLastScaleX = 0;
    private int mLastScaleY = 0;
    private final Rect mScaleTouchRect = new Rect();

    private void onTouchDown(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        // Moving is tried first and wins; scaling is checked only when the touch missed the move
        // zone, so the two never start together.
        startMoving(x, y);
        if (isMoving) {
            // 处理 点击在“移动按钮”的事件
            return;
        }

        startScaling(x, y);
    }

    private void onTouchMove(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        if (isMoving) {
            onMoving(x, y);
        } else if (isScaling) {
            onScaling(x, y);
        }
    }

    private void onTouchEnd(MotionEvent event) {
        if (isMoving) {
            onMoveEnd();
        } else if (isScaling) {
            onScaleEnd();
        }
    }

    /**
     * Cancel clears each flag on its own, so no gesture stays active after an interrupted touch.
     */
    private void onTouchCancel(MotionEvent event) {
        if (isMoving) {
            onMoveEnd();
        }
        if (isScaling) {
            onScaleEnd();
        }
    }

    // region 移动相关处理

    /**
     * 横竖屏对应的 左、上、右、下 四个坐标
     */

    private int minimumLeft() {
        // In landscape the left edge leaves room for the status bar and the right edge for the
        // bottom nav bar. In portrait that bar is kept off the bottom instead, and the top always
        // leaves 50 dp.
        return isLandscape ? mStatusBarHeight : 0;
    }

    private int maximumRight() {
        return isLandscape ? mScreenWidth - mBottomNavBarHeight : mScreenWidth;
    }

    private int minimumTop() {
        return mNavigationBarHeight;
    }

    private int maximumBottom() {
        return isLandscape ? mScreenHeight : mScreenHeight - mBottomNavBarHeight;
    }

    private int maximumWidth() {
        return maximumRight() - minimumLeft();
    }

    private int maximumHeight() {
        return maximumBottom() - minimumTop();
    }


    private void startMoving(final int x, final int y) {
        if (isMoving) {
            return;
        }

        // Move zone: the left three quarters of the width, from the move button's height plus 30
        // px above the bottom down to the bottom. Example: a 400×300 view with a 40 px button
        // gives left 0, top 230, right 300, bottom 300.
        mMovingTouchRect.left = 0;
        mMovingTouchRect.top = getHeight() - mMovingButton.getHeight() - 30;
        mMovingTouchRect.right = getWidth() * 3 / 4;
        mMovingTouchRect.bottom = getHeight();

        boolean touchedMovingButton = mMovingTouchRect.contains(x, y);

        if (touchedMovingButton) {
            isMoving = true;
            mLastMovingX = x;
            mLastMovingY = y;
        }

    }

    private void onMoving(final int x, final int y) {
        // Touch coordinates are relative to this view, which shifts with the finger, so the delta
        // stays measured from the down point and the last coordinates are not updated here.
        int deltaX = x - mLastMovingX;
        int deltaY = y - mLastMovingY;

        int newLeft = getLeft() + deltaX;
        int newTop = getTop() + deltaY;
        // Lower bounds are applied before upper ones, so if the card is larger than the allowed
        // area the upper bound wins and the card sits flush with the right or bottom edge.
        newLeft = Math.max(minimumLeft(), newLeft);
        newLeft = Math.min(maximumRight() - getWidth(), newLeft);

        newTop = Math.max(minimumTop(), newTop);
        newTop = Math.min(maximumBottom() - getHeight(), newTop);

        // Requires the parent to supply MarginLayoutParams. A negative width (MATCH_PARENT or
        // WRAP_CONTENT) is pinned to the current pixel width, so shifting the left margin moves
        // the card instead of resizing it.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        if (layoutParams.width < 0) {
            layoutParams.width = getWidth();
        }
        layoutParams.leftMargin = newLeft;
        layoutParams.topMargin = newTop;
        requestLayout();
    }

    private void onMoveEnd() {
        isMoving = false;
        mLastMovingX = 0;
        mLastMovingY = 0;
    }

    // endregion 移动相关处理

    // region 缩放相关处理

    private void startScaling(int x, int y) {
        if (isScaling) {
            return;
        }

        // Resize zone: the right quarter, in the same height band as the move zone; in the 400×300
        // example it spans 300 to 400 across. x = 300 falls here, because Rect.contains excludes
        // the move rect's right edge.
        mScaleTouchRect.left = getWidth() * 3 / 4;
        mScaleTouchRect.top = getHeight() - mScalingButton.getHeight() - 30;
        mScaleTouchRect.right = getWidth();
        mScaleTouchRect.bottom = getHeight();

        boolean touchedScaleButton = mScaleTouchRect.contains(x, y);

        if (touchedScaleButton) {
            isScaling = true;
            mLastScaleX = x;
            mLastScaleY = y;
        }

    }

    private void onScaling(int x, int y) {
        int deltaX = x - mLastScaleX;
        int deltaY = y - mLastScaleY;

        // Example: a width of 300 with a 40 px drag becomes 340, then is clamped to 200 dp at
        // least and the room from the current left to maximumRight() at most.
        int newWidth = getWidth() + deltaX;
        int newHeight = getHeight() + deltaY;

        newWidth = Math.max(mMinimumWidth, newWidth);
        // The upper caps keep the right and bottom edges inside the screen bounds from the current
        // position. They apply after the minimums, so near an edge the card can end smaller than
        // 200×100 dp.
        newWidth = Math.min(maximumRight() - getLeft(), newWidth);

        newHeight = Math.max(minimumHeight, newHeight);
        newHeight = Math.min(maximumBottom() - getTop(), newHeight);

        // Unqualified LayoutParams here is FrameLayout.LayoutParams, so the parent must provide
        // that type or the cast fails.
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        layoutParams.width = newWidth;
        layoutParams.height = newHeight;
        requestLayout();

        // Unlike moving, the view's origin stays put while resizing, so the last point is updated
        // and each delta is measured from the previous event.
        mLastScaleX = x;
        mLastScaleY = y;
    }

    private void onScaleEnd() {
        isScaling = false;
        mLastScaleX = 0;
        mLastScaleY = 0;
    }

    // endregion 缩放相关处理
}
