package cn.prirenia.uikit.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A FrameLayout whose top visible child can be dragged off to the right from the left edge, like
 * the swipe-back gesture of iOS. Listeners hear when a swipe starts, every position change, and
 * whether it ended off screen (finished) or went back (reset).
 */
public class SwipeBackLayout extends FrameLayout {

    /**
     * Edge flag for the left edge, the only edge this layout drags from.
     */
    public static final int EDGE_LEFT = ViewDragHelper.EDGE_LEFT;

    /**
     * A release past this share of the width finishes the swipe.
     */
    private static final float SCROLL_THRESHOLD = 0.3f;
    /**
     * A fling to the right faster than this (dp per second) finishes the swipe too.
     */
    private static final int MIN_FLING_VELOCITY = 400;

    private final ViewDragHelper mDragHelper;
    private final List<SwipeListener> mListeners = new ArrayList<>();
    private boolean mSwipeEnable = true;
    private int mEdgeFlags = EDGE_LEFT;
    private View mCapturedView;
    private float mScrollPercent;

    public SwipeBackLayout(@NonNull Context context) {
        this(context, null);
    }

    public SwipeBackLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
        mDragHelper.setMinVelocity(MIN_FLING_VELOCITY * getResources().getDisplayMetrics().density);
        mDragHelper.setEdgeTrackingEnabled(mEdgeFlags);
    }

    public void setSwipeEnable(boolean enable) {
        mSwipeEnable = enable;
    }

    /**
     * @param edgeFlags {@link #EDGE_LEFT}
     */
    public void setEdgeTrackingEnabled(int edgeFlags) {
        mEdgeFlags = edgeFlags;
        mDragHelper.setEdgeTrackingEnabled(edgeFlags);
    }

    public void addSwipeListener(SwipeListener listener) {
        mListeners.add(listener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mSwipeEnable) {
            return super.onInterceptTouchEvent(ev);
        }
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mSwipeEnable) {
            return super.onTouchEvent(event);
        }
        mDragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * The child drawn on top that is visible: the page being shown.
     */
    private View findTopVisibleChild() {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE) {
                return child;
            }
        }
        return null;
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            // Only a drag that starts at the tracked edge captures, see onEdgeDragStarted.
            return false;
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            View top = findTopVisibleChild();
            if (top != null && (edgeFlags & mEdgeFlags) != 0) {
                mDragHelper.captureChildView(top, pointerId);
            }
        }

        @Override
        public void onViewCaptured(@NonNull View capturedChild, int activePointerId) {
            mCapturedView = capturedChild;
            mScrollPercent = 0;
            for (SwipeListener listener : new ArrayList<>(mListeners)) {
                listener.onSwipeStarted(mEdgeFlags);
            }
        }

        @Override
        public int getViewHorizontalDragRange(@NonNull View child) {
            return getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            return Math.min(getWidth(), Math.max(0, left));
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            return child.getTop();
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            mScrollPercent = getWidth() > 0 ? Math.abs((float) left / getWidth()) : 0;
            for (SwipeListener listener : new ArrayList<>(mListeners)) {
                listener.onSwipePositionChanged(changedView, left, top, mScrollPercent);
            }
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            boolean finish = xvel > 0 || (xvel == 0 && mScrollPercent > SCROLL_THRESHOLD);
            int finalLeft = finish ? getWidth() : 0;
            mDragHelper.settleCapturedViewAt(finalLeft, releasedChild.getTop());
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (state != ViewDragHelper.STATE_IDLE || mCapturedView == null) {
                return;
            }
            mCapturedView = null;
            // At rest again: fully off screen means the swipe went through, anything else means
            // the page went back in place.
            boolean finished = mScrollPercent >= 1f;
            for (SwipeListener listener : new ArrayList<>(mListeners)) {
                if (finished) {
                    listener.onSwipeFinished();
                } else {
                    listener.onSwipeReset();
                }
            }
        }
    }

    /**
     * Listener of a swipe: started, moved, and ended either reset or finished.
     */
    public interface SwipeListener {
        void onSwipeStarted(int edgeFlags);

        void onSwipePositionChanged(View changedView, int left, int top, float scrollPercent);

        void onSwipeReset();

        void onSwipeFinished();
    }

    /**
     * SwipeListener with empty methods, so callers override only the ones they need.
     */
    public static class SimpleSwipeBackListener implements SwipeListener {
        @Override
        public void onSwipeStarted(int edgeFlags) {
        }

        @Override
        public void onSwipePositionChanged(View changedView, int left, int top, float scrollPercent) {
        }

        @Override
        public void onSwipeReset() {
        }

        @Override
        public void onSwipeFinished() {
        }
    }
}
