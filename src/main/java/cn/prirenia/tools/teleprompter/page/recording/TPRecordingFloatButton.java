/*
 * A floating image button that the user can drag around inside its parent, while a plain tap still
 * reaches the normal click handling. onTouchEvent routes each action to a handler, and the
 * handlers share the drag flag and the last touch point. A down only records the point and lets
 * super see it. A move past the touch slop starts a drag, and later moves shift the button by
 * editing its margins. Lifting the finger after a drag ends it and cancels super's pending click.
 */
package cn.prirenia.tools.teleprompter.page.recording;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageButton;

import cn.prirenia.tools.R;

public class TPRecordingFloatButton extends AppCompatImageButton {
    public TPRecordingFloatButton(Context context) {
        super(context);
        init(context);
    }

    public TPRecordingFloatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TPRecordingFloatButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setBackground(null);
        setImageResource(R.drawable.tp_recording_float_btn);
    }

    private int parentWidth() {
        if (getParent() instanceof View) {
            return ((View) getParent()).getWidth();
        }
        return 0;
    }

    private int parentHeight() {
        if (getParent() instanceof View) {
            return ((View) getParent()).getHeight();
        }
        return 0;
    }

    private int maximumRight() {
        return parentWidth();
    }

    private int maximumBottom() {
        return parentHeight();
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        int action = event.getAction();
        boolean gestureProcessed;
        if (action == MotionEvent.ACTION_DOWN) {
            gestureProcessed = onTouchDown(event);
        } else if (action == MotionEvent.ACTION_MOVE) {
            gestureProcessed = onTouchMove(event);
        } else if (action == MotionEvent.ACTION_UP) {
            gestureProcessed = onTouchEnd(event);
        } else if (action == MotionEvent.ACTION_CANCEL) {
            gestureProcessed = onTouchCancel(event);
        } else {
            gestureProcessed = false;
        }

        if (gestureProcessed) return true;

        return super.onTouchEvent(event);
    }

    private boolean isMoving = false;
    private int mLastMovingX = 0;
    private int mLastMovingY = 0;
    /**
     * Holds the button's own bounds in local coordinates, from 0,0 to width,height. A drag may
     * only start while the pointer is inside this rectangle.
     */
    private final Rect mMovingTouchRect = new Rect();

    private boolean onTouchDown(MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        mLastMovingX = x;
        mLastMovingY = y;
        // Returning false lets super receive the down, which is needed for a plain tap to become a
        // click.
        return false;
    }

    private boolean onTouchMove(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        startMoving(x, y);
        if (isMoving) {
            onMoving(x, y);
            return true;
        }

        return false;
    }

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

    private boolean onTouchCancel(MotionEvent event) {
        if (isMoving) {
            onMoveEnd();
        }
        return false;
    }

    private void startMoving(final int x, final int y) {
        if (isMoving) return;

        mMovingTouchRect.left = 0;
        mMovingTouchRect.top = 0;
        mMovingTouchRect.right = getWidth();
        mMovingTouchRect.bottom = getHeight();

        final int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // For example, with a slop of 8 and a down at (50,50), a move to (55,52) is ignored, while
        // a move to (60,50) can start a drag.
        if (Math.abs(x - mLastMovingX) <= slop && Math.abs(y - mLastMovingY) <= slop) return;
        if (mMovingTouchRect.contains(x, y)) {
            isMoving = true;
            // The grab point is reset to where the drag starts, so the first onMoving call gives a
            // zero shift.
            mLastMovingX = x;
            mLastMovingY = y;
        }
    }

    private void onMoving(final int x, final int y) {
        // Event coordinates are local to the button, and the button moves with the finger. So x
        // minus the stored grab point is the finger's offset from where it first grabbed, and the
        // grab point is not updated during the drag.
        int tx = x - mLastMovingX;
        int ty = y - mLastMovingY;

        int left = getLeft() + tx;
        int top = getTop() + ty;

        // 设置范围,避免越出边界.
        left = Math.min(maximumRight() - getWidth(), Math.max(minimumLeft(), left));
        top = Math.min(maximumBottom() - getHeight(), Math.max(minimumTop(), top));

        // The parent must supply MarginLayoutParams, or this cast throws. The new position takes
        // effect through the margins on the next layout pass.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        requestLayout();
    }

    private void onMoveEnd() {
        // Clearing the flag lets the next gesture start with a fresh slop check from its own down
        // point.
        isMoving = false;
        mLastMovingX = 0;
        mLastMovingY = 0;
    }


    private int minimumLeft() {
        return 10;
    }

    private int minimumTop() {
        return 10;
    }

}
