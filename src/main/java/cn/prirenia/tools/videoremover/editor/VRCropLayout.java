/*
 * Overlay drawn on top of the video preview that shows a white crop rectangle with L-shaped corner
 * marks and lets the user resize it by dragging a corner. setVideoSize sizes the view through
 * VRLayoutUtil and marks the rectangle for re-fitting. The next draw then fits the rectangle to
 * the video area inside the inset, records its origin and recomputes the corner touch areas.
 * Touch-down hit-tests those areas to choose a drag mode, moves change the matching edges within
 * the bounds and minimum size, and up or cancel clear the mode. getCropRect maps the on-screen
 * rectangle back to video pixels using the origin and fit recorded by draw, so it depends on a
 * draw having happened after the size was set.
 */
package cn.prirenia.tools.videoremover.editor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import cn.prirenia.common.media.NPVideoSize;
import cn.prirenia.uikit.logger.Logger;
import cn.prirenia.uikit.utils.ResUtils;

public class VRCropLayout extends FrameLayout {

    /**
     * These five sizes start in dp and are replaced by pixel values in onInit.
     */
    private int mStrokeWidth = 2;
    private int mCornerWidth = 4;
    private int mCornerHeight = 24;
    private int mInset = 8;
    private int mBottomMargin = 0;
    private Paint mPaint;
    /**
     * Source video size in pixels; it decides whether the rectangle is fitted by height or by
     * width and the scale used in getCropRect.
     */
    private final NPVideoSize mVideoSize = new NPVideoSize();

    private final Rect mCropRect = new Rect();     // the rect for crop box in view.
    private final Rect mTLUpRect = new Rect();
    private final Rect mTLDownRect = new Rect();
    private final Rect mTRUpRect = new Rect();
    private final Rect mTRDownRect = new Rect();
    private final Rect mBLUpRect = new Rect();
    private final Rect mBLDownRect = new Rect();
    private final Rect mBRUpRect = new Rect();
    private final Rect mBRDownRect = new Rect();
    /**
     * Hit areas for the four corners; they are rebuilt on every draw, so hit tests use the
     * positions from the latest frame.
     */
    private final Rect mTLTouchRect = new Rect();
    private final Rect mTRTouchRect = new Rect();
    private final Rect mBLTouchRect = new Rect();
    private final Rect mBRTouchRect = new Rect();
    private boolean mEditing = false;
    /**
     * When set, the next draw re-fits mCropRect to the video area and drops any user edits.
     */
    private boolean mNeedInit = true;
    /**
     * One of the DraggingEvent values; anything above none means a handle owns the current
     * gesture.
     */
    private int mDraggingEvent = 0;
    /**
     * Top-left of the fitted video area in view pixels, recorded during draw; getCropRect measures
     * the crop offset from here.
     */
    private int mOriginX;
    private int mOriginY;
    private int mLastTouchX = 0;
    private int mLastTouchY = 0;
    /**
     * Minimum crop size in view pixels; unlike the fields above, these are not converted from dp.
     */
    private int mBoxWidthMin = 120;
    private int mBoxHeightMin = 120;

    public VRCropLayout(Context context) {
        super(context);
        onInit(context);
    }

    public VRCropLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        onInit(context);
    }

    public VRCropLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onInit(context);
    }

    private void onInit(Context context) {
        // In the layout editor there is no video, so a 100×300 size lets the preview draw a
        // rectangle.
        if(isInEditMode()){
            mVideoSize.setWidth(100);
            mVideoSize.setHeight(300);
        }

        mStrokeWidth  = ResUtils.dp2px(context, mStrokeWidth);
        mCornerWidth  = ResUtils.dp2px(context, mCornerWidth);
        mCornerHeight = ResUtils.dp2px(context, mCornerHeight);
        mInset        = ResUtils.dp2px(context, mInset);
        mBottomMargin = ResUtils.dp2px(context, mBottomMargin);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.WHITE);
    }

    /**
     * The size is stored even when invalid, but with a width or height below 1, no layout, re-fit
     * or redraw is triggered.
     */
    public void setVideoSize(int width, int height){
        mVideoSize.setWidth(width);
        mVideoSize.setHeight(height);
        if(width < 1 || height < 1) return;
        VRLayoutUtil.calcCropLayout(this, width, height);
        requestLayout();
        // Set after requestLayout so that the re-fit in draw uses the new view size.
        mNeedInit = true;
        postInvalidate();
    }

    /**
     * Does not invalidate, so the re-fit appears on the next draw caused elsewhere.
     */
    public void resetCropRect(){
        mNeedInit = true;
    }

    public boolean isEditing() {
        return mEditing;
    }

    public void setEditing(boolean editing) {
        this.mEditing = editing;
        // Turning editing off hides the view entirely, which also stops it from receiving touches.
        setVisibility(editing ? View.VISIBLE : View.GONE);
        postInvalidate();
    }

    /**
     * Converts mCropRect from view pixels to video pixels relative to the fitted video origin.
     */
    public Rect getCropRect(){
        float scale;
        final int viewWidth  = getWidth() - mInset * 2;
        final int viewHeight = getHeight() - mInset * 2;
        final float scaleWidth  = mVideoSize.getWidth() / (float)viewWidth;
        final float scaleHeight = mVideoSize.getHeight() / (float)viewHeight;
        // Uses the axis along which draw fitted the video to the view, so the scale matches that
        // fit.
        if(mVideoSize.isPortrait()){
            scale = scaleHeight;
        }else{
            scale = scaleWidth;
        }

        Rect rect = new Rect();
        // For example, with a 1000×2000 video in an 800-pixel-high inner area the scale is 2.5,
        // and a left edge 50 pixels right of the origin maps to 125.
        rect.left = (int) ((mCropRect.left - mOriginX) * scale + 0.5f);
        rect.top = (int) ((mCropRect.top - mOriginY) * scale + 0.5f);
        rect.right = rect.left + (int)(mCropRect.width() * scale + 0.5f);
        rect.bottom = rect.top + (int) (mCropRect.height() * scale + 0.5f);
        Logger.d("real rect: " + rect.toShortString());
        return rect;
    }

    @Override
    public void draw(Canvas canvas) {
        // Children are drawn first, so the rectangle and corners appear on top of them.
        super.draw(canvas);

        if(!mEditing) return;

        final int viewWidth  = getWidth() - mInset * 2;
        final int viewHeight = getHeight() - mInset * 2;

        // Fits the video inside the inset area: for a 1000×2000 portrait video in a 600×800 inner
        // area, the rectangle is 400×800 with left (600−400)/2 + inset and top at the inset.
        if(mNeedInit){
            int rectWidth;
            int rectHeight;
            int left;
            int top;
            if(mVideoSize.isPortrait()){
                rectHeight  = viewHeight;
                rectWidth   = mVideoSize.getWidth() * rectHeight / mVideoSize.getHeight();
                left        = (viewWidth - rectWidth) / 2 + mInset;
                top         = mInset;
            }else{
                rectWidth  = viewWidth;
                rectHeight = mVideoSize.getHeight() * rectWidth / mVideoSize.getWidth();
                left       = mInset;
                top        = (viewHeight - rectHeight) / 2 + mInset;
            }
            mCropRect.left   = left;
            mCropRect.top    = top;
            mCropRect.right = mCropRect.left + rectWidth;
            mCropRect.bottom = mCropRect.top + rectHeight;
            mNeedInit = false;

            // Saved only here, so the origin stays at the fitted video area while the user changes
            // mCropRect.
            mOriginX = mCropRect.left;
            mOriginY = mCropRect.top;
        }

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mStrokeWidth);
        canvas.drawRect(mCropRect, mPaint);

        // top left point
        mPaint.setStyle(Paint.Style.FILL);
        // Each corner mark is two bars mCornerWidth thick and mCornerHeight long that stick out
        // mCornerWidth past the rectangle's edges.
        mTLUpRect.left    = mCropRect.left - mCornerWidth;
        mTLUpRect.top     = mCropRect.top - mCornerWidth;
        mTLUpRect.right   = mTLUpRect.left + mCornerHeight;
        mTLUpRect.bottom  = mCropRect.top;

        mTLDownRect.left   = mTLUpRect.left;
        mTLDownRect.top    = mTLUpRect.top;
        mTLDownRect.right  = mTLDownRect.left + mCornerWidth;
        mTLDownRect.bottom = mTLDownRect.top + mCornerHeight;

        canvas.drawRect(mTLUpRect, mPaint);
        canvas.drawRect(mTLDownRect, mPaint);

        // The touch area is larger than the drawn bars and covers the corner from outside the edge
        // to mCornerHeight inward.
        mTLTouchRect.left = mCropRect.left - mCornerWidth;
        mTLTouchRect.top  = mCropRect.top - mCornerWidth;
        mTLTouchRect.right = mTLTouchRect.left + mCornerHeight;
        mTLTouchRect.bottom = mTLTouchRect.top + mCornerHeight;

        // top right point
        mTRUpRect.left = mCropRect.right - mCornerHeight;
        mTRUpRect.top  = mCropRect.top - mCornerWidth;
        mTRUpRect.right = mCropRect.right + mCornerWidth;
        mTRUpRect.bottom = mCropRect.top;

        mTRDownRect.left = mCropRect.right;
        mTRDownRect.top  = mCropRect.top - mCornerWidth;
        mTRDownRect.right = mCropRect.right + mCornerWidth;
        mTRDownRect.bottom = mCropRect.top + mCornerHeight;

        canvas.drawRect(mTRUpRect, mPaint);
        canvas.drawRect(mTRDownRect, mPaint);

        mTRTouchRect.left = mCropRect.right - mCornerHeight;
        mTRTouchRect.top  = mCropRect.top - mCornerWidth;
        mTRTouchRect.right = mCropRect.right + mCornerWidth;
        mTRTouchRect.bottom = mCropRect.top + mCornerHeight;

        // bottom right point
        mBRUpRect.left  = mCropRect.right;
        mBRUpRect.top   = mCropRect.bottom - mCornerHeight;
        mBRUpRect.right = mCropRect.right + mCornerWidth;
        mBRUpRect.bottom = mCropRect.bottom;

        mBRDownRect.left = mCropRect.right - mCornerHeight;
        mBRDownRect.top  = mCropRect.bottom;
        mBRDownRect.right = mCropRect.right + mCornerWidth;
        mBRDownRect.bottom = mCropRect.bottom + mCornerWidth;

        canvas.drawRect(mBRUpRect, mPaint);
        canvas.drawRect(mBRDownRect, mPaint);

        mBRTouchRect.left = mCropRect.right - mCornerHeight;
        mBRTouchRect.top  = mCropRect.bottom - mCornerHeight;
        mBRTouchRect.right = mCropRect.right + mCornerWidth;
        mBRTouchRect.bottom = mCropRect.bottom + mCornerWidth;

        // bottom left point.
        mBLUpRect.left = mCropRect.left - mCornerWidth;
        mBLUpRect.top  = mCropRect.bottom - mCornerHeight;
        mBLUpRect.right = mCropRect.left;
        mBLUpRect.bottom = mCropRect.bottom;

        mBLDownRect.left = mCropRect.left - mCornerWidth;
        mBLDownRect.top  = mCropRect.bottom;
        mBLDownRect.right = mCropRect.left + mCornerHeight;
        mBLDownRect.bottom = mCropRect.bottom + mCornerWidth;

        canvas.drawRect(mBLUpRect, mPaint);
        canvas.drawRect(mBLDownRect, mPaint);

        mBLTouchRect.left = mCropRect.left - mCornerWidth;
        mBLTouchRect.top  = mCropRect.bottom - mCornerHeight;
        mBLTouchRect.right = mCropRect.left + mCornerHeight;
        mBLTouchRect.bottom = mCropRect.bottom + mCornerWidth;
    }

    /**
     * Corners may not be dragged closer than mInset to any view edge.
     */
    private int minX(){
        return mInset;
    }
    private int minY(){
        return mInset;
    }
    private int maxX(){
        return getWidth() - mInset;
    }
    private int maxY(){
        return getHeight() - mInset;
    }

    /**
     * The checks run in a fixed order, so when touch areas overlap on a small rectangle the later
     * match wins, with bottom-left taking priority over all others.
     */
    private void checkDraggingEvent(int x, int y) {
        mDraggingEvent = DraggingEvent.none;
        if (mTLTouchRect.contains(x, y)) mDraggingEvent = DraggingEvent.top_left;
        if (mTRTouchRect.contains(x, y)) mDraggingEvent = DraggingEvent.top_right;
        if (mBRTouchRect.contains(x, y)) mDraggingEvent = DraggingEvent.bottom_right;
        if (mBLTouchRect.contains(x, y)) mDraggingEvent = DraggingEvent.bottom_left;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(ev);
                break;
        }

        if (mDraggingEvent > 0){
            return true;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean consume = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;
            case MotionEvent.ACTION_UP:
                consume = onTouchEnd(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                onTouchCancel(event);
                break;
        }

        // The gesture is consumed while a handle is active, and also on the up event that ends a
        // drag.
        if(mDraggingEvent > 0 || consume){
            return true;
        }

        return super.onTouchEvent(event);
    }

    private void onTouchDown(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        mLastTouchX = x;
        mLastTouchY = y;
        checkDraggingEvent(x, y);
    }

    private void onTouchMove(MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        switch (mDraggingEvent) {
            // Shifts the whole rectangle by the finger delta since the last event, applying the
            // horizontal and vertical moves separately, each only when its check passes.
            case DraggingEvent.moving: {
                final int offsetX = x - mLastTouchX;
                final int offsetY = y - mLastTouchY;
                final int left = mCropRect.left + offsetX;
                final int top  = mCropRect.top + offsetY;
                final int right = left + mCropRect.width();
                final int bottom = top + mCropRect.height();
                mLastTouchX = x;
                mLastTouchY = y;
                if(left >= minX() && right <= maxY()){
                    mCropRect.left = left;
                    mCropRect.right = right;
                    invalidate();
                }

                if(top >= minY() && bottom <= maxY()){
                    mCropRect.top = top;
                    mCropRect.bottom = bottom;
                    invalidate();
                }
                break;
            }
            // The finger position becomes the new edge directly, and each axis is checked on its
            // own: with right at 500 and a minimum width of 120, x = 390 is rejected while y may
            // still move.
            case DraggingEvent.top_left: {
                final int right = mCropRect.right - x;
                final int bottom = mCropRect.bottom - y;
                if(x >= minX() && right >= mBoxWidthMin){
                    mCropRect.left = x;
                    invalidate();
                }

                if(y >= minY() && bottom >= mBoxHeightMin){
                    mCropRect.top = y;
                    invalidate();
                }
                break;
            }
            // The right edge follows x and the top edge follows y, each subject to the view bounds
            // and minimum size.
            case DraggingEvent.top_right: {
                final int width = x - mCropRect.left;
                final int height = mCropRect.bottom - y;
                if(x <= maxX() && width >= mBoxWidthMin){
                    mCropRect.right = x;
                    invalidate();
                }

                if(y >= minY() && height >= mBoxHeightMin){
                    mCropRect.top = y;
                    invalidate();
                }
                break;
            }
            case DraggingEvent.bottom_left: {
                final int _width = mCropRect.right - x;
                final int _height = y - mCropRect.top;
                if (x >= minX() && _width >= mBoxWidthMin) {
                    mCropRect.left = x;
                    invalidate();
                }
                if (y <= maxY() && _height >= mBoxHeightMin) {
                    mCropRect.bottom = y;
                    invalidate();
                }
                break;
            }
            case DraggingEvent.bottom_right: {
                final int __width = x - mCropRect.left;
                final int __height = y - mCropRect.top;
                if (x <= maxX() && __width >= mBoxWidthMin) {
                    mCropRect.right = x;
                    invalidate();
                }
                if (y <= maxY() && __height >= mBoxHeightMin) {
                    mCropRect.bottom = y;
                    invalidate();
                }
                break;
            }
        }
    }

    /**
     * The result is read before onDragEnd resets the mode, otherwise the up event would always
     * report no drag.
     */
    private boolean onTouchEnd(MotionEvent event) {
        boolean consume = mDraggingEvent > 0;
        onDragEnd();
        return consume;
    }

    private void onTouchCancel(MotionEvent event) {
        onDragEnd();
    }

    private void onDragEnd() {
        mDraggingEvent = DraggingEvent.none;
        mLastTouchX = 0;
        mLastTouchY = 0;
    }

    /**
     * Drag modes as plain ints so that "greater than none" can test for an active handle.
     */
    private interface DraggingEvent {
        int none = 0;
        int top_left = 1;
        int top_right = 2;
        int bottom_left = 3;
        int bottom_right = 4;
        int moving = 5;
    }
}
