/*
 * Shows a draggable floating image button as its own WindowManager overlay, placed near the
 * top-right by default. A touch turns into a drag only after the finger moves past the system
 * touch slop from the down point. Until then events go through to the button, so a tap still
 * clicks. While dragging, the window's x/y follow the finger within the parent or screen limits
 * and the events are consumed; on release a synthetic cancel goes to the superclass so no click
 * fires. Drags cast getLayoutParams() to WindowManager.LayoutParams, so show() must run first.
 */
package cn.prirenia.tools.teleprompter.page.pip;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatImageButton;

import cn.prirenia.tools.R;
import cn.prirenia.uikit.logger.Logger;
import cn.prirenia.uikit.utils.ResUtils;

/**
 * The Float Button of PIP Window
 */
public class TPPipFloatButton extends AppCompatImageButton {

    /**
     * Read once at construction and used as limits when the parent is not a View.
     */
    private int mScreenWidth = ResUtils.screenWidth();
    private int mScreenHeight = ResUtils.screenHeight();
    private int mStatusBarHeight = ResUtils.statusBarHeight();

    public TPPipFloatButton(Context context) {
        super(context);
        init(context);
    }

    public TPPipFloatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TPPipFloatButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The null background leaves only the drawable visible.
     */
    private void init(Context context) {
        setBackground(null);
        setImageResource(R.drawable.tp_recording_float_btn);
    }

    public WindowManager getWindowManager() {
        return (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Default window is a 54dp square whose right edge sits 30 px from the display's right, for
     * example x = 1080 − 162 − 30 = 888 where 54dp is 162 px, and 25dp from the top.
     */
    public void show() {
        WindowManager windowManager = getWindowManager();
        WindowManager.LayoutParams layoutParams = null;
        if (getLayoutParams() instanceof WindowManager.LayoutParams) {
            layoutParams = (WindowManager.LayoutParams) getLayoutParams();
        } else {
            Point point = new Point();
            windowManager.getDefaultDisplay().getSize(point);
            layoutParams = TPPipUtils.generateDefaultLayoutParams(windowManager);
            layoutParams.width = ResUtils.dp2px(54);
            layoutParams.height = ResUtils.dp2px(54);
            layoutParams.x = point.x - layoutParams.width - 30;
            layoutParams.y = ResUtils.dp2px(25);
        }
        windowManager.addView(this, layoutParams);
    }

    public void hide() {
        getWindowManager().removeView(this);
    }

    /**
     * Touch Events
     */
    private boolean isMoving = false;
    private int mLastMovingX = 0;
    private int mLastMovingY = 0;
    private final Rect mMovingTouchRect = new Rect();

    private int parentWidth() {
        if (getParent() instanceof View) {
            return ((View) getParent()).getWidth();
        }
        return mScreenWidth;
    }

    private int parentHeight() {
        if (getParent() instanceof View) {
            return ((View) getParent()).getHeight();
        }
        return mScreenHeight;
    }

    /**
     * Horizontal drags stop 10 px from the left edge; vertical drags stop below the status bar.
     */
    private int minimumLeft() {
        return 10;
    }

    private int minimumTop() {
        return mStatusBarHeight;
    }

    private int maximumRight() {
        return parentWidth();
    }

    private int maximumBottom() {
        return parentHeight();
    }

    /**
     * Returns true only when a handler consumed the event. ACTION_DOWN is never consumed, so the
     * superclass still sets up its pressed and click state.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isProcessed = false;
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            Logger.d("MotionEvent.ACTION_DOWN");
            isProcessed = onTouchDown(event);
        } else if (action == MotionEvent.ACTION_MOVE) {
            Logger.d("MotionEvent.ACTION_MOVE");
            isProcessed = onTouchMove(event);
        } else if (action == MotionEvent.ACTION_UP) {
            Logger.d("MotionEvent.ACTION_UP");
            isProcessed = onTouchEnd(event);
        } else if (action == MotionEvent.ACTION_CANCEL) {
            isProcessed = onTouchCancel(event);
        }
        if (isProcessed) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * The raw down point is the reference for both the slop test and the first drag delta.
     */
    private boolean onTouchDown(MotionEvent event) {
        mLastMovingX = (int) event.getRawX();
        mLastMovingY = (int) event.getRawY();
        return false;
    }

    /**
     * The slop is tested on every move until it is exceeded. Example: with a 24 px slop, a 10 px
     * move stays a tap and reaches the superclass. A 30 px move starts the drag, and because the
     * reference is still the down point, the window jumps the full 30 px.
     */
    private boolean onTouchMove(MotionEvent event) {
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();

        startMoving(rawX, rawY);

        if (isMoving) {
            onMoving(rawX, rawY);
            return true;
        }
        return false;
    }

    /**
     * When no drag happened, ACTION_UP goes to the superclass as a normal click.
     */
    private boolean onTouchEnd(MotionEvent event) {
        if (isMoving) {
            onMoveEnd();
            // Super still saw the down, so let it clear its pressed state without a click.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return false;
    }

    /**
     * Returns false so the superclass also sees the cancel and clears its own state.
     */
    private boolean onTouchCancel(MotionEvent event) {
        if (isMoving) {
            onMoveEnd();
        }
        return false;
    }

    /**
     * mLastMovingX/Y stay at the down point until dragging starts, so the distance is measured
     * from where the press began.
     */
    private void startMoving(final int rawX, final int rawY) {
        if (isMoving) {
            return;
        }

        int moveX = rawX - mLastMovingX;
        int moveY = rawY - mLastMovingY;
        final int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        if (Math.abs(moveX) > slop || Math.abs(moveY) > slop) {
            isMoving = true;
        }
    }

    /**
     * The new x/y is the current params plus the raw movement since the last event, clamped so the
     * button stays between the minimums and the parent size minus its own size.
     */
    private void onMoving(final int rawX, final int rawY) {
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) getLayoutParams();
        int deltaX = rawX - mLastMovingX;
        int deltaY = rawY - mLastMovingY;
        deltaX = layoutParams.x + deltaX;
        deltaY = layoutParams.y + deltaY;
        deltaX = Math.min(maximumRight() - getWidth(), Math.max(minimumLeft(), deltaX));
        deltaY = Math.min(maximumBottom() - getHeight(), Math.max(minimumTop(), deltaY));

        layoutParams.x = deltaX;
        layoutParams.y = deltaY;
        getWindowManager().updateViewLayout(this, layoutParams);

        mLastMovingX = rawX;
        mLastMovingY = rawY;
    }

    /**
     * Clears drag state, so the next gesture starts as a possible tap.
     */
    private void onMoveEnd() {
        this.isMoving = false;
        this.mLastMovingX = 0;
        this.mLastMovingY = 0;
    }

}
