/*
 * Shows a teleprompter script card as a floating overlay window, added through WindowManager, that
 * the user can drag, resize and turn a quarter turn. onTouchEvent routes each gesture: a press in
 * the bottom strip left of three quarters of the width starts a drag, which moves the layout
 * params x/y, and a press in the bottom-right quarter starts a resize, which changes width/height,
 * each clamped to screen limits. Scrolling belongs to a TPTimerManager bound to the content view,
 * and its start/stop callbacks hide and show the play button. Appearance comes from TPSettingParam
 * in onResume and from the TPSettingDelegate callbacks. show() must run before any drag or resize,
 * because both cast getLayoutParams() to WindowManager.LayoutParams.
 */
package cn.prirenia.tools.teleprompter.page.pip;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.cardview.widget.CardView;

import cn.prirenia.tools.R;
import cn.prirenia.tools.teleprompter.common.TPContentTextView;
import cn.prirenia.tools.teleprompter.common.TPEventHelper;
import cn.prirenia.tools.teleprompter.common.TPTimerManager;
import cn.prirenia.tools.teleprompter.data.TPScriptData;
import cn.prirenia.tools.teleprompter.lib.transcriber.AliTranscriberHelper;
import cn.prirenia.tools.teleprompter.page.setting.TPSettingDelegate;
import cn.prirenia.tools.teleprompter.page.setting.TPSettingParam;
import cn.prirenia.uikit.utils.NPColor;
import cn.prirenia.uikit.utils.ResUtils;

/**
 * Floating teleprompter board window, which can be moved, scaled and rotated.
 */
public class TPPipBoardView extends FrameLayout implements TPSettingDelegate {
    TPContentTextView mContentTextView;
    ImageButton mCloseButton;
    ImageButton mRotateButton;
    ImageButton mResetButton;
    ImageButton mMinimizeButton;
    ImageButton mMovingButton;
    ImageButton mScalingButton;
    ImageButton mSettingButton;
    ImageButton mPlayButton;
    CardView mCardView;

    /**
     * These screen metrics are read once when the view is built, and the drag limits use these
     * values from then on.
     */
    private final int mScreenWidth = ResUtils.screenWidth();
    private final int mScreenHeight = ResUtils.screenHeight();
    private final int mBottomNavBarHeight = ResUtils.bottomNavBarHeight();
    private final int mStatusBarHeight = ResUtils.statusBarHeight();
    /**
     * Base colour and alpha are kept apart so NPColor.withAlpha can recombine them whenever either
     * one changes.
     */
    private float mCurrentAlpha = 0.2f;
    private int mCurrentBgColor = Color.BLACK;
    private TPTimerManager mTimerManager;

    /**
     * Hides the play button while the script scrolls and shows it again on any stop, whether
     * completed or not.
     */
    private final TPTimerManager.Delegate mTimerDelegate = new TPTimerManager.Delegate() {
        @Override
        public void onTimerStart(TPTimerManager timerManager) {
            mPlayButton.setVisibility(View.GONE);
            TPEventHelper.startEvent(getContext(), 2);
        }

        @Override
        public void onTimerStop(TPTimerManager timerManager, boolean completed) {
            mPlayButton.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Same play-button handling as the timer delegate, driven by transcriber start and stop
     * instead.
     */
    private final AliTranscriberHelper.Delegate mTranscriberDelegate = new AliTranscriberHelper.Delegate() {
        @Override
        public void onTranscriberStart(AliTranscriberHelper aliTranscriberHelper) {
            mPlayButton.setVisibility(View.GONE);
            TPEventHelper.startEvent(getContext(), 2);
        }

        @Override
        public void onTranscriberStop(AliTranscriberHelper aliTranscriberHelper) {
            mPlayButton.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Scratch objects reused by onLayout, so layout passes allocate nothing.
     */
    private final Matrix rotateMatrix = new Matrix();
    private final Rect viewRectRotated = new Rect();
    private final RectF tempRectF1 = new RectF();
    private final RectF tempRectF2 = new RectF();

    public TPPipBoardView(Context context) {
        super(context);
        init(context);
    }

    public TPPipBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TPPipBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The views must be looked up before the timer manager is built, since it wraps
     * mContentTextView. The tap listener goes on the content view's first child, so tapping the
     * text stops scrolling.
     */
    private void init(Context context) {
        inflate(context, R.layout.tp_pip_board_view, this);
        mCardView = findViewById(R.id.tp_pip_board_card);
        mCloseButton = findViewById(R.id.tp_pip_close_btn);
        mRotateButton = findViewById(R.id.tp_pip_rotate_btn);
        mResetButton = findViewById(R.id.tp_pip_reset_btn);
        mResetButton.setOnClickListener(this::onResetClick);
        mMinimizeButton = findViewById(R.id.tp_pip_minimize_btn);
        mMovingButton = findViewById(R.id.tp_pip_move_btn);
        mScalingButton = findViewById(R.id.tp_pip_scale_btn);
        mSettingButton = findViewById(R.id.tp_pip_setting_btn);
        mPlayButton = findViewById(R.id.tp_pip_play_btn);
        mPlayButton.setOnClickListener(view12 -> onBoardPlayClick(view12));
        mContentTextView = findViewById(R.id.tp_pip_content_text_view);
        mContentTextView.getChildAt(0).setOnClickListener(v -> onBoardContentClick(v));
        mTimerManager = new TPTimerManager(mContentTextView);
        mTimerManager.setDelegate(mTimerDelegate);
    }

    public WindowManager getWindowManager() {
        return (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Width is the display width minus 30 px, and x = 15 leaves 15 px on each side; height is
     * three quarters of width. Example: a 1080 px display gives width 1050 and height 787 (787.5
     * truncated).
     */
    private WindowManager.LayoutParams makeBoardDefaultParams() {
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        WindowManager.LayoutParams params = TPPipUtils.generateDefaultLayoutParams(getWindowManager());
        params.width = point.x - 30;
        params.height = params.width * 3 / 4;
        params.x = 15;
        params.y = ResUtils.dp2px(25);
        return params;
    }

    public void setupContent(String text) {
        mContentTextView.setText(text);
    }

    /**
     * Reuses WindowManager params the view already carries, so position and size set by dragging
     * or resizing are kept; otherwise it builds defaults.
     */
    public void show() {
        WindowManager.LayoutParams layoutParams = null;
        if (getLayoutParams() instanceof WindowManager.LayoutParams) {
            layoutParams = (WindowManager.LayoutParams) getLayoutParams();
        } else {
            layoutParams = makeBoardDefaultParams();
        }
        getWindowManager().addView(this, layoutParams);
    }

    /**
     * Removes the window at once and then stops scrolling, so the timer does not keep driving a
     * detached view.
     */
    public void hide() {
        getWindowManager().removeViewImmediate(this);
        stopTimer();
    }

    /**
     * Reapplies the stored settings from TPSettingParam.getDefault(2) each time the host resumes.
     */
    public void onResume() {
        TPSettingParam param = TPSettingParam.getDefault(2);
        applySettingParam(param);
    }

    public void onPause() {
        mTimerManager.stopTimer(false);
    }

    public void toggleTimer() {
        mTimerManager.toggle();
    }

    public void startTimer() {
        mTimerManager.startTimer();
    }

    public void stopTimer() {
        mTimerManager.stopTimer(false);
    }

    private void onResetClick(View view) {
        mTimerManager.reset();
    }

    private void onBoardContentClick(View view) {
        stopTimer();
    }

    private void onBoardPlayClick(View view) {
        toggleTimer();
    }

    /**
     * Overwrites both stored colour parts before tinting the card. The float speed is truncated to
     * int, so 2.7 becomes 2.
     */
    private void applySettingParam(TPSettingParam param) {
        mCurrentAlpha = param.alpha;
        mCurrentBgColor = param.backgroundColor;
        int bgColor = NPColor.withAlpha(mCurrentBgColor, mCurrentAlpha);
        mCardView.setCardBackgroundColor(bgColor);
        mContentTextView.setTextColor(param.textColor);
        mContentTextView.setTextSize(param.textSize);
        mTimerManager.setSpeed((int) param.speed);
    }

    /**
     * Stores the colour as given and applies mCurrentAlpha only to the value sent to the card, so
     * a later onAlphaUpdate recombines from the stored colour.
     */
    @Override
    public void onBackgroundColorUpdate(int newBgColor) {
        mCurrentBgColor = newBgColor;
        newBgColor = NPColor.withAlpha(newBgColor, mCurrentAlpha);
        mCardView.setCardBackgroundColor(newBgColor);
    }

    @Override
    public void onTextColorUpdate(int newTextColor) {
        mContentTextView.setTextColor(newTextColor);
    }

    @Override
    public void onTextSizeUpdate(int textSize) {
        mContentTextView.setTextSize(textSize);
    }

    /**
     * Keeps the stored base colour and tints it with the new alpha.
     */
    @Override
    public void onAlphaUpdate(float alpha) {
        mCurrentAlpha = alpha;
        int bgColor = NPColor.withAlpha(mCurrentBgColor, mCurrentAlpha);
        mCardView.setCardBackgroundColor(bgColor);
    }

    @Override
    public void onMarginUpdate(int margin) {

    }

    /**
     * Truncated to int like in applySettingParam.
     */
    @Override
    public void onSpeedUpdate(float speed) {
        mTimerManager.setSpeed((int) speed);
    }

    @Override
    public void onReset(TPSettingParam param) {
        applySettingParam(param);
    }

    @Override
    public void onScriptSelected(TPScriptData script) {
        mContentTextView.setText(script.content);
    }

    /**
     * When the card is turned exactly 90°, it is measured with width and height specs swapped, so
     * it sizes itself as if upright. This view then reports the swapped result, for example a card
     * measured at 800x300 makes this view ask for 300x800, limited by resolveSize. toggleLandscape
     * only ever sets 0 or 90.
     */
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final View mainView = mCardView;

        if (mainView != null && mainView.getRotation() == 90.f) {
            measureChild(mainView, heightMeasureSpec, widthMeasureSpec);
            setMeasuredDimension(
                    resolveSize(mainView.getMeasuredHeight(), widthMeasureSpec),
                    resolveSize(mainView.getMeasuredWidth(), heightMeasureSpec));
            return;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Any nonzero rotation is laid out as a quarter turn. The card's bounds are this view's bounds
     * turned 90° about their centre, so once the card is rotated about its own centre it covers
     * the view. Example: a 300x800 view gives rect (0,0,300,800) with centre (150,400), which maps
     * to (-250,250,550,550), an 800x300 card.
     */
    @Override
    protected void onLayout(boolean changed, final int left, final int top, final int right, final int bottom) {
        if (this.mCardView.getRotation() == 0.f) {
            super.onLayout(changed, left, top, right, bottom);
            return;
        }

        RectF tempRect1 = this.tempRectF1;
        RectF tempRect2 = this.tempRectF2;

        tempRect1.set(0, 0, right - left, bottom - top);
        rotateMatrix.setRotate(90, tempRect1.centerX(), tempRect1.centerY());
        rotateMatrix.mapRect(tempRect2, tempRect1);

        Rect targetRect = this.viewRectRotated;
        tempRect2.round(targetRect);
        this.mCardView.layout(targetRect.left, targetRect.top, targetRect.right, targetRect.bottom);
    }

    /**
     * Touch Events
     */
    private final Rect mMovingTouchRect = new Rect();

    /**
     * Consumes the event while a drag or resize is active. Otherwise FrameLayout's default
     * handling decides.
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
        } else if (action == MotionEvent.ACTION_CANCEL) {
            onTouchCancel(event);
        }

        if (this.isMoving || this.isScaling) {
            return true;
        }

        return super.onTouchEvent(event);
    }

    /**
     * The drag zone is checked first. Rect.contains excludes the right edge, so the point at x =
     * width*3/4 falls to the resize zone and the two zones never both match. Drags track raw
     * screen coordinates because the window moves under the finger.
     */
    private void onTouchDown(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        startMoving(x, y);
        if (isMoving) {
            mLastMovingX = (int) event.getRawX();
            mLastMovingY = (int) event.getRawY();
            return;
        }
        startScaling(x, y);
    }

    /**
     * Resizing uses view-local coordinates, since the window's top-left corner stays put while it
     * grows.
     */
    private void onTouchMove(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        if (isMoving) {
            int rawX = (int) event.getRawX();
            int rawY = (int) event.getRawY();
            onMoving(rawX, rawY);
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
     * Ends both gestures on cancel, so no state survives into the next touch.
     */
    private void onTouchCancel(MotionEvent event) {
        if (isMoving) {
            onMoveEnd();
        }
        if (isScaling) {
            onScaleEnd();
        }
    }

    /**
     * Move Window
     */
    private boolean isMoving = false;
    /**
     * Raw screen position of the previous drag event. It is zero when no drag is active.
     */
    private int mLastMovingX = 0;
    private int mLastMovingY = 0;

    private int minimumLeft() {
        return 0;
    }

    private int minimumTop() {
        return mStatusBarHeight;
    }

    /**
     * When the card is turned, the right limit is reduced by the bottom navigation bar height.
     */
    private int maximumRight() {
        return isLandscape() ? mScreenWidth - mBottomNavBarHeight : mScreenWidth;
    }

    private int maximumBottom() {
        return mScreenHeight - mBottomNavBarHeight;
    }

    /**
     * When the parent is a View, the room left from the current left edge is used; otherwise the
     * full screen width.
     */
    private int maximumWidth() {
        if (getParent() instanceof View) {
            return ((View) getParent()).getWidth() - getLeft();
        }
        return mScreenWidth;
    }

    /**
     * The fallback is the screen height minus 30 px.
     */
    private int maximumHeight() {
        if (getParent() instanceof View) {
            return ((View) getParent()).getHeight() - getTop() - mBottomNavBarHeight;
        }
        return mScreenHeight - 30;
    }

    /**
     * The drag strip spans the bottom of the view, from the move button's height plus 30 px up to
     * the bottom edge, across the left three quarters. Example: a 1050x787 view with a 40 px
     * button gives (0,717)-(787,787).
     */
    private void startMoving(final int x, final int y) {
        if (isMoving) {
            return;
        }

        mMovingTouchRect.left = 0;
        mMovingTouchRect.top = getHeight() - mMovingButton.getHeight() - 30;
        mMovingTouchRect.right = getWidth() * 3 / 4;
        mMovingTouchRect.bottom = getHeight();

        if (mMovingTouchRect.contains(x, y)) {
            isMoving = true;
        }
    }

    /**
     * The new position is the current params plus the raw movement since the last event. Example:
     * rawX going 500→520 with x = 100 gives 120. The max with the lower bound is taken before the
     * min with the upper bound, so the upper bound wins when the window is larger than the range.
     * A negative width (a MATCH_PARENT or WRAP_CONTENT constant) is replaced by the measured width
     * before the update.
     */
    private void onMoving(final int rawX, final int rawY) {
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) getLayoutParams();
        int deltaX = rawX - mLastMovingX;
        int deltaY = rawY - mLastMovingY;
        deltaX = layoutParams.x + deltaX;
        deltaY = layoutParams.y + deltaY;
        deltaX = Math.min(maximumRight() - getWidth(), Math.max(minimumLeft(), deltaX));
        deltaY = Math.min(maximumBottom() - getHeight(), Math.max(minimumTop(), deltaY));
        if (layoutParams.width < 0) {
            layoutParams.width = getWidth();
        }
        layoutParams.x = deltaX;
        layoutParams.y = deltaY;
        getWindowManager().updateViewLayout(this, layoutParams);

        mLastMovingX = rawX;
        mLastMovingY = rawY;
    }

    /**
     * Clears drag state so the next press is tested afresh.
     */
    private void onMoveEnd() {
        this.isMoving = false;
        this.mLastMovingX = 0;
        this.mLastMovingY = 0;
    }

    /**
     * Scale Window
     */
    private final int mMinimumWidth = ResUtils.dp2px(300);
    /**
     * With mMinimumWidth, this sets the smallest size resizing allows: 300dp by 120dp.
     */
    private final int minimumHeight = ResUtils.dp2px(120);
    private final Rect mScaleTouchRect = new Rect();
    private boolean isScaling = false;
    private int mLastScaleX = 0;
    private int mLastScaleY = 0;

    /**
     * Reflects the card's rotation, not the device orientation.
     */
    public boolean isLandscape() {
        return mCardView.getRotation() == 90.f;
    }

    /**
     * requestLayout is needed because setRotation alone does not rerun onMeasure/onLayout, and
     * those swap the card's size. The window params are not changed.
     */
    public void toggleLandscape() {
        if (mCardView.getRotation() == 90.f) {
            mCardView.setRotation(0);
        } else {
            mCardView.setRotation(90);
        }
        requestLayout();
    }

    /**
     * Scale
     */
    private void startScaling(int x, int y) {
        if (isScaling) {
            return;
        }

        // The resize handle uses the same bottom strip height, but covers the right quarter. The
        // local touch point becomes the reference for the first delta.
        mScaleTouchRect.left = getWidth() * 3 / 4;
        mScaleTouchRect.top = getHeight() - mScalingButton.getHeight() - 30;
        mScaleTouchRect.right = getWidth();
        mScaleTouchRect.bottom = getHeight();
        if (mScaleTouchRect.contains(x, y)) {
            isScaling = true;
            mLastScaleX = x;
            mLastScaleY = y;
        }
    }

    /**
     * Width and height grow by the finger's local movement since the last event, then are clamped.
     * Example: width 1050 and a 20 px move right give 1070, limited to at least 300dp and at most
     * maximumWidth(). The maximum is applied last, so it wins if it is below the minimum.
     */
    private void onScaling(int x, int y) {
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) getLayoutParams();
        int deltaX = x - mLastScaleX;
        int deltaY = y - mLastScaleY;
        deltaX = layoutParams.width + deltaX;
        deltaY = layoutParams.height + deltaY;

        deltaX = Math.max(mMinimumWidth, deltaX);
        deltaX = Math.min(deltaX, maximumWidth());
        deltaY = Math.max(minimumHeight, deltaY);
        deltaY = Math.min(deltaY, maximumHeight());

        layoutParams.width = deltaX;
        layoutParams.height = deltaY;
        getWindowManager().updateViewLayout(this, layoutParams);

        mLastScaleX = x;
        mLastScaleY = y;
    }

    /**
     * Clears resize state so the next press is tested afresh.
     */
    private void onScaleEnd() {
        this.isScaling = false;
        this.mLastScaleX = 0;
        this.mLastScaleY = 0;
    }

}
