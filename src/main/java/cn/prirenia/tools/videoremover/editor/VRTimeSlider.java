/*
 * Shows one box's time range as a bar with a drag thumb at each end, placed by the parent group's
 * AbsoluteLayout params. A down event on a thumb sets the drag mode, marks the box as being
 * dragged and asks the box manager for the neighbouring boxes that bound the drag. Move events
 * then resize the bar and write the new start or end progress back into the box, and up or cancel
 * clear all drag state. Progress and pixels are converted through the content width and inset that
 * the group copies in before the bar is shown.
 */
package cn.prirenia.tools.videoremover.editor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.prirenia.tools.R;
import cn.prirenia.uikit.utils.ResUtils;

import java.lang.ref.WeakReference;

@SuppressLint("ClickableViewAccessibility")
public class VRTimeSlider extends FrameLayout {

    private final Rect mLeftThumbRect = new Rect();
    private final Rect mRightThumbRect = new Rect();
    private ImageView mLeftThumbIV;
    private ImageView mRightThumbIV;
    private int mContentWidth = 0;
    private int mContentInset = 0;
    /**
     * Given in dp here and converted to pixels once in onInit.
     */
    private int mMinWidth = 30;

    private int mDraggingEvent = DraggingEvent.none;
    private int mLastTouchX = 0;
    private int mLastTouchY = 0;

    private WeakReference<VRBoxManager> mBoxManagerRef;
    /**
     * The neighbour references are set only while a drag is active and cleared in onDragEnd.
     */
    private WeakReference<VRBoxItemModel> mBoxRef, mPreBoxRef, mNextBoxRef;

    public VRTimeSlider(Context context) {
        super(context);
        onInit(context);
    }

    public VRTimeSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        onInit(context);
    }

    public VRTimeSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onInit(context);
    }

    private void onInit(Context context) {
        mMinWidth = ResUtils.dp2px(context, mMinWidth);
        setBackground(ResUtils.getDrawable(R.drawable.vr_time_slider_bg));
        inflate(context, R.layout.vr_editor_time_slider_layout, this);
        mLeftThumbIV = findViewById(R.id.vr_time_slider_left_thumb_iv);
        mRightThumbIV = findViewById(R.id.vr_time_slider_right_thumb_iv);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public void setBoxManager(VRBoxManager mBoxManagerRef) {
        this.mBoxManagerRef = new WeakReference<>(mBoxManagerRef);
    }

    public void setContentInset(int contentInset) {
        mContentInset = contentInset;
    }

    public void setContentWidth(int width) {
        mContentWidth = width;
    }

    public void setBox(VRBoxItemModel box) {
        mBoxRef = new WeakReference<>(box);
    }

    public VRBoxItemModel getBox() {
        return mBoxRef != null ? mBoxRef.get() : null;
    }

    /**
     * The left edge may not pass the end of the previous box, given in the parent's coordinates;
     * with no previous box the bound is the start of the content.
     */
    private int minX() {
        if (mPreBoxRef != null && mPreBoxRef.get() != null) {
            return (int) (mPreBoxRef.get().endProgress * mContentWidth) + mContentInset;
        } else {
            return mContentInset;
        }
    }

    /**
     * The right edge may not pass the start of the next box, or else the end of the content.
     */
    private int maxX() {
        if (mNextBoxRef != null && mNextBoxRef.get() != null) {
            return (int) (mContentInset + mNextBoxRef.get().startProgress * mContentWidth);
        } else {
            return mContentInset + mContentWidth;
        }
    }

    private void checkDragging(int x, int y) {
        // With no content width, progress cannot be worked out from pixels, so no drag starts.
        if (mContentWidth < 1) {
            return;
        }
        // Hit rects are in this view's coordinates, the same space as the event x and y passed in.
        mLeftThumbIV.getHitRect(mLeftThumbRect);
        mRightThumbIV.getHitRect(mRightThumbRect);

        // A touch that misses both thumbs leaves the drag mode as it was.
        if (mLeftThumbRect.contains(x, y)) {
            mDraggingEvent = DraggingEvent.left;
        } else if (mRightThumbRect.contains(x, y)) {
            mDraggingEvent = DraggingEvent.right;
        }
        if (mDraggingEvent > DraggingEvent.none && mBoxManagerRef != null) {
            mBoxRef.get().setTimerDragging(true);
            VRBoxAround boxAround = mBoxManagerRef.get().getPreNextBoxs(mBoxRef.get());
            if (boxAround.preBox != null) {
                mPreBoxRef = new WeakReference<>(boxAround.preBox);
            }
            if (boxAround.nextBox != null) {
                mNextBoxRef = new WeakReference<>(boxAround.nextBox);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Down is checked here as well because a thumb child may consume it; once a drag is set,
        // returning true sends the following events to onTouchEvent.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            onTouchDown(ev);
        }
        if (mDraggingEvent > DraggingEvent.none) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isTouch = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;
            case MotionEvent.ACTION_UP:
                isTouch = onTouchEnd(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                onTouchCancel(event);
                break;
        }
        // Events are claimed while a drag is active or when the up event ended one.
        if (mDraggingEvent > DraggingEvent.none || isTouch) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void onTouchDown(MotionEvent event) {
        int touchX = (int) event.getX();
        int touchY = (int) event.getY();
        mLastTouchX = touchX;
        mLastTouchY = touchY;

        checkDragging(mLastTouchX, mLastTouchY);
    }

    private void onTouchMove(MotionEvent event) {
        int touchX = (int) event.getX();
        int touchY = (int) event.getY();

        VRBoxItemModel box = getBox();
        if (box == null) {
            return;
        }

        AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) getLayoutParams();
        if (mDraggingEvent == DraggingEvent.left) {
            // Left drags move x and shrink width by the same amount, so the right edge stays put.
            // Example: x 740, width 300, delta -20 gives x 720, width 320 and start progress
            // (720-540)/1000 = 0.18 with inset 540 and width 1000.
            int delta = touchX - mLastTouchX;
            int x = layoutParams.x + delta;
            int w = layoutParams.width - delta;
            // A step past the bound or below the minimum width is dropped whole rather than
            // clamped.
            if (x < minX() || w < mMinWidth) {
                return;
            }
            layoutParams.x = x;
            layoutParams.width = w;
            setLayoutParams(layoutParams);
            box.updateStartProgress((float) (x - mContentInset) / mContentWidth);
        } else if (mDraggingEvent == DraggingEvent.right) {
            int delta = touchX - mLastTouchX;
            // Right drags change only the width, and x here is the new right edge. Example: x 740,
            // width 300, delta +30 gives right edge 1070 and end progress (1070-540)/1000 = 0.53.
            int w = layoutParams.width + delta;
            int x = layoutParams.x + w;
            if (x > maxX() || w < mMinWidth) {
                return;
            }

            layoutParams.width = w;
            setLayoutParams(layoutParams);

            // The next move measures its delta from this point.
            mLastTouchX = touchX;
            mLastTouchY = touchY;
            box.updateEndProgress((float) (x - mContentInset) / mContentWidth);
        }
    }

    private boolean onTouchEnd(MotionEvent event) {
        // Only an up that ends a drag is claimed, so other taps fall through to default handling.
        if (mDraggingEvent > DraggingEvent.none) {
            onDragEnd();
            return true;
        } else {
            return false;
        }
    }

    private void onTouchCancel(MotionEvent event) {
        onDragEnd();
    }

    /**
     * Clears the box's dragging flag, the neighbour bounds and the touch origin so the next down
     * starts fresh.
     */
    private void onDragEnd() {
        if (mBoxRef != null) {
            mBoxRef.get().setTimerDragging(false);
        }
        mPreBoxRef = null;
        mNextBoxRef = null;
        mDraggingEvent = DraggingEvent.none;
        mLastTouchX = 0;
        mLastTouchY = 0;
    }

    /**
     * Because none is 0, any check of greater than none means either thumb is being dragged.
     */
    private interface DraggingEvent {
        int none = 0;
        int left = 1;
        int right = 2;
    }
}
