/*
 * Draws editable boxes over a video area and lets the user move them, resize them by a corner, or
 * remove one by tapping its top-right delete icon. Boxes live in mDisplayBoxList: addEditingBox
 * stacks a new one near the bottom, setEditingBox replaces the whole list, and onDraw paints each
 * box. drawBox also writes each corner circle's position into the box's VRBoxLocation, and
 * checkDraggingEvent hit-tests those circles on a down event, so a box is only grabbable by its
 * corners after it has been drawn. A gesture then runs through onTouchMove and ends in onTouchEnd
 * or onTouchCancel, which both reset the shared drag fields.
 */
package cn.prirenia.tools.videoremover.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import cn.prirenia.tools.R;
import cn.prirenia.uikit.graphics.CircleF;
import cn.prirenia.uikit.logger.Logger;
import cn.prirenia.uikit.utils.NPColor;
import cn.prirenia.uikit.utils.ResUtils;

import java.util.ArrayList;

public class VRBoxLayout extends FrameLayout {

    /**
     * Gesture kinds stored in mDraggingEvent; any value above none means a box owns the current
     * gesture.
     */
    private interface DraggingEvent {
        int none = 0;//无任何事件处理
        int top_left = 1;//拖动左上角
        int top_right = 2;//拖动右上角
        int bottom_left = 3;//拖动左下角
        int bottom_right = 4;//拖动右下角
        int moving = 5;//移动
    }


    private Paint mPaint;
    /**
     * In dp; converted to pixels into mBoxHeight by onInit.
     */
    private static final int BOX_HEIGHT_DEFAULT = 24;
    /**
     * Start as dp and are overwritten with pixels in onInit; a resize step that would make a side
     * smaller than these is refused on that axis.
     */
    private int mBoxWidthMin = 20;//最小宽度
    private int mBoxHeightMin = 20;//最小高度


    private int mBoxBgColor = Color.RED;
    private int mBoxStrokeWidth = 2;
    private int mBoxCornerRadius = 5;

    private int mBoxHeight = 0;//像素值,默认box的高度
    private int mBoxWidth = 0;//像素值,默认box的宽度
    private Bitmap mCloseBmp;
    /**
     * Both start as dp and are converted in place by onInit; addEditingBox uses them to stack
     * boxes upward from the bottom edge.
     */
    private int mBottomMargin = 8;
    private int mBoxSpacing = 12;
    private int mVideoWidth = 0;//原始视频的宽度
    private int mVideoHeight = 0;//原始视频的高度

    private int mBoxHighlightColor = Color.parseColor("#FCCB2C");

    int TouchSlop = 0;

    /**
     * Hit tests walk this list in order and stop at the first match, while drawing lets later
     * boxes cover earlier ones.
     */
    private ArrayList<VRBoxItemModel> mDisplayBoxList = new ArrayList<>();//当前显示的box列表
    private int mDraggingEvent = DraggingEvent.none;//当前拖动事件类型
    /**
     * Index into mDisplayBoxList of the box the gesture targets; -1 when none.
     */
    private int mDraggingBoxIndex = -1;//拖动的下标
    /**
     * Previous touch point; only the moving gesture reads it, to get per-event deltas.
     */
    private int mLastTouchX = 0;
    private int mLastTouchY = 0;
    /**
     * Armed when a down lands on the top-right corner and cleared by any move, so only a tap
     * without movement deletes the box.
     */
    private boolean mPerformCloseClick = false;//点击关闭

    public VRBoxLayout(Context context) {
        super(context);
        onInit(context);
    }

    public VRBoxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        onInit(context);
    }

    public VRBoxLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onInit(context);
    }

    /**
     * The dp fields are converted in place here, so this must run once per instance; each
     * constructor calls it exactly once.
     */
    private void onInit(Context context) {

        TouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mBoxWidthMin = ResUtils.dp2px(context, mBoxWidthMin);
        mBoxHeightMin = ResUtils.dp2px(context, mBoxHeightMin);
        setBackgroundColor(Color.TRANSPARENT);
        mCloseBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.vr_box_delete);
        mBoxBgColor = NPColor.withAlpha(Color.RED, 0.3f);
        mBoxStrokeWidth = ResUtils.dp2px(context, 2);
        mBoxCornerRadius = ResUtils.dp2px(context, 5);

        mBoxHeight = ResUtils.dp2px(context, BOX_HEIGHT_DEFAULT);
        mBoxWidth = ResUtils.dp2px(context, 150);
        mBottomMargin = ResUtils.dp2px(context, mBottomMargin);
        mBoxSpacing = ResUtils.dp2px(context, mBoxSpacing);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.WHITE);

        // In the layout preview a sample box is added so the view shows something; no layout link
        // is set, which drawing does not need.
        if (isInEditMode()) {
            VRBoxItemModel box = new VRBoxItemModel();
            box.boxId = 1;

            VRBoxLocation boxLocation = new VRBoxLocation();
            boxLocation.rect.left = 40;
            boxLocation.rect.top = 40;
            boxLocation.rect.right = 40 + mBoxWidth;
            boxLocation.rect.bottom = 40 + mBoxHeight;
            box.location = boxLocation;
            mDisplayBoxList.add(box);
        }

    }

    /**
     * 根据视频宽高更新布局
     */
    public void setVideoSize(int videoWidth, int videoHeight) {
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
        // Sizes are stored either way, but layout is only recalculated for positive dimensions.
        if (videoWidth > 0 && videoHeight > 0) {
            VRLayoutUtil.calcVideoLayout(VRBoxLayout.this, videoWidth, videoHeight);
        }
    }

    /**
     * 添加一个新的box
     */
    public void addEditingBox(VRBoxItemModel box) {

        // Uses the current view size, so before layout getWidth is 0 and the box gets zero width
        // at the left edge.
        int boxWidth = (int) (getWidth() * 0.75f);
        int boxHeight = mBoxHeight;

        int left = (getWidth() - boxWidth) / 2;//居中对齐
        // Despite its name this is the box's top edge, passed as top to setRect. Boxes stack
        // upward by sectionIndex: with height 500, margin 24, box height 72 and spacing 36 pixels,
        // section 0 gets top 404 and section 1 gets 500-24-144-36 = 296, ending at 368 and leaving
        // exactly one spacing above section 0.
        int bottom = getHeight() - mBottomMargin - boxHeight * (box.sectionIndex + 1);

        //excluding box spacing
        bottom -= (mBoxSpacing * box.sectionIndex);

        setRect(box.location.rect, left, bottom, boxWidth, boxHeight);

        // Links the model back so setTimerDragging can trigger a redraw of this view.
        box.setBoxLayout(VRBoxLayout.this);
        mDisplayBoxList.add(box);
        Logger.d("display box size; " + mDisplayBoxList.size());
        invalidate();
    }

    /**
     * 移除box
     */
    public void removeEditingBox(VRBoxItemModel box) {
        // Matches by boxId, not by identity, and removes only the first match; breaking right
        // after remove stops the loop before it touches the changed list again.
        for (VRBoxItemModel boxItem : mDisplayBoxList) {
            if (boxItem.boxId == box.boxId) {
                mDisplayBoxList.remove(boxItem);
                invalidate();
                break;
            }
        }

    }

    /**
     * 设置编辑box
     */
    public void setEditingBox(ArrayList<VRBoxItemModel> list) {
        //如果新数据和源数据id相等,则不刷新
        if (list != null && list.size() == mDisplayBoxList.size()) {
            // Reached only when both lists have the same size; ids must also match position by
            // position, so a reordered list counts as new and the existing models are otherwise
            // kept.
            boolean same = true;
            for (int i = 0; i < list.size(); i++) {
                VRBoxItemModel origin = mDisplayBoxList.get(i);
                VRBoxItemModel newItem = list.get(i);
                if (origin.boxId != newItem.boxId) {
                    same = false;
                    break;
                }
            }
            if (same) {
                return;
            }
        }
        // A null list becomes an empty one. A non-null list is stored by reference, not copied, so
        // the caller and this view share it afterwards.
        mDisplayBoxList = list != null ? list : (new ArrayList<>());
        if (list != null) {
            for (VRBoxItemModel boxModel : list) {
                boxModel.setBoxLayout(VRBoxLayout.this);
            }
        }
        invalidate();
    }


    /**
     * 移除所有的boxes
     */
    public void removeAllBoxs() {
        // Clears in place, so a list handed in through setEditingBox is emptied for its owner too.
        mDisplayBoxList.clear();
        invalidate();
    }

    /**
     * Removal is handed to VRBoxManager.postRemoveBoxNotification; this method does not change
     * mDisplayBoxList itself.
     */
    private void removeBox(VRBoxItemModel box) {
        VRBoxManager.postRemoveBoxNotification(box);
    }


    @Override
    protected void onDraw(Canvas canvas) {

        // Painted in list order, so later boxes cover earlier ones where they overlap.
        for (VRBoxItemModel box : mDisplayBoxList) {
            drawBox(canvas, box);
        }
    }


    private void drawBox(Canvas canvas, VRBoxItemModel box) {

        // The rectangle is used directly as the drawing area; the same shared paint is
        // reconfigured for fill, border, corners and icon in turn.
        VRBoxLocation boxLocation = box.location;
        Rect rectBg = boxLocation.rect;

        //1.填充box区域
        mPaint.setColor(mBoxBgColor);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(rectBg, mPaint);

        //2.画矩形边
        if (box.isTimerDragging()) {
            mPaint.setColor(mBoxHighlightColor);
        } else {
            mPaint.setColor(Color.WHITE);
        }

        // The fill colour chosen above is replaced before stroking, so the border shows the
        // highlight colour while the box's timer is being dragged.
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mBoxStrokeWidth);
        canvas.drawRect(rectBg, mPaint);

        if (box.isTimerDragging()) {
            mPaint.setColor(mBoxHighlightColor);
        } else {
            mPaint.setColor(Color.WHITE);
        }
        // Corner circles are filled in the border's colour; their centres and radius are stored
        // back into the box, and these stored circles are what checkDraggingEvent tests later.
        mPaint.setStyle(Paint.Style.FILL);
        //画矩形4个角
        boxLocation.thumbRectTL.centerX = rectBg.left;
        boxLocation.thumbRectTL.centerY = rectBg.top;
        boxLocation.thumbRectTL.radius = mBoxCornerRadius;
        drawCircle(canvas, boxLocation.thumbRectTL, mPaint);

        boxLocation.thumbRectTR.centerX = rectBg.right;
        boxLocation.thumbRectTR.centerY = rectBg.top;
        boxLocation.thumbRectTR.radius = mBoxCornerRadius;
        drawCircle(canvas, boxLocation.thumbRectTR, mPaint);

        boxLocation.thumbRectBL.centerX = rectBg.left;
        boxLocation.thumbRectBL.centerY = rectBg.bottom;
        boxLocation.thumbRectBL.radius = mBoxCornerRadius;
        drawCircle(canvas, boxLocation.thumbRectBL, mPaint);


        boxLocation.thumbRectBR.centerX = rectBg.right;
        boxLocation.thumbRectBR.centerY = rectBg.bottom;
        boxLocation.thumbRectBR.radius = mBoxCornerRadius;
        drawCircle(canvas, boxLocation.thumbRectBR, mPaint);

        //画删除图片
        float bmpLeft = boxLocation.thumbRectTR.centerX - (mCloseBmp.getWidth() / 2);
        // Centres the delete icon on the top-right corner; the integer halving drops half a pixel
        // for odd bitmap sizes.
        float bmpTop = boxLocation.thumbRectTR.centerY - (mCloseBmp.getHeight() / 2);
        canvas.drawBitmap(mCloseBmp, bmpLeft, bmpTop, mPaint);

    }

    /**
     * 画四个角
     */
    private void drawCircle(Canvas canvas, CircleF circleRect, Paint paint) {
        canvas.drawCircle(circleRect.centerX, circleRect.centerY, circleRect.radius, paint);
    }

    /**
     * Turns a size into absolute edges, e.g. left 30 and width 540 give right 570.
     */
    private void setRect(Rect rect, int left, int top, int width, int height) {
        rect.left = left;
        rect.top = top;
        rect.right = left + width;
        rect.bottom = top + height;
    }

    /**
     * Drag limits are the view's own bounds: 0 to getWidth horizontally, 0 to getHeight
     * vertically.
     */
    private int minX() {
        return 0;
    }

    private int minY() {
        return 0;
    }

    private int maxX() {
        return getWidth();
    }

    private int maxY() {
        return getHeight();
    }

    /**
     * Resets the target, then tests each box in list order: its four corner circles first, then
     * its body, stopping at the first hit. Because the corners are tested before the body, a touch
     * near a corner resizes rather than moves.
     */
    private void checkDraggingEvent(int x, int y) {
        mDraggingEvent = DraggingEvent.none;
        mDraggingBoxIndex = -1;

        for (int i = 0; i < mDisplayBoxList.size(); i++) {
            VRBoxItemModel boxItem = mDisplayBoxList.get(i);
            CircleF tlCircle = boxItem.location.thumbRectTL;
            if (tlCircle.containsPoint(12, x, y)) {
                //拖动左上角
                mDraggingEvent = DraggingEvent.top_left;
                mDraggingBoxIndex = i;
                break;
            }

            CircleF trCircle = boxItem.location.thumbRectTR;
            if (trCircle.containsPoint(20, x, y)) {
                //拖动右上角
                mDraggingEvent = DraggingEvent.top_right;
                mDraggingBoxIndex = i;
                // Only a top-right hit arms the delete tap; if the finger moves instead, the same
                // hit resizes through that corner.
                mPerformCloseClick = true;
                break;
            }

            CircleF blCircle = boxItem.location.thumbRectBL;
            if (blCircle.containsPoint(12, x, y)) {
                //拖动左下角
                mDraggingEvent = DraggingEvent.bottom_left;
                mDraggingBoxIndex = i;
                break;
            }

            CircleF brCircle = boxItem.location.thumbRectBR;
            if (brCircle.containsPoint(12, x, y)) {
                //拖动右下角
                mDraggingEvent = DraggingEvent.bottom_right;
                mDraggingBoxIndex = i;
                break;
            }

            Rect boxRect = boxItem.location.rect;
            if (boxRect.contains(x, y)) {
                //在矩形中,拖动矩形移动
                mDraggingEvent = DraggingEvent.moving;
                mDraggingBoxIndex = i;
                break;
            }

        }


    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Running the hit test here lets the view take the gesture from its children before they
        // see it. When intercepted on a down, onTouchEvent gets the same down and repeats the test
        // with the same result.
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

        boolean consumedByClick = false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onTouchMove(event);
                break;
            case MotionEvent.ACTION_UP:
                consumedByClick = onTouchEnd(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                onTouchCancel(event);
                break;
        }

        if (mDraggingEvent > DraggingEvent.none) {
            //拖动事件内部处理,不再派发到父view
            return true;
        }

        // An up resets the drag state inside onTouchEnd, so by now the check above fails for it;
        // consumedByClick is what reports such an up as handled.
        return consumedByClick || super.onTouchEvent(event);
    }


    private void onTouchDown(MotionEvent event) {
        int touchX = (int) event.getX();
        int touchY = (int) event.getY();
        // The down point seeds the delta tracking used by the moving gesture.
        mLastTouchX = touchX;
        mLastTouchY = touchY;
        checkDraggingEvent(touchX, touchY);
    }

    private void onTouchMove(MotionEvent event) {
        int touchX = (int) event.getX();
        int touchY = (int) event.getY();

        // Moves with no targeted box do nothing.
        if (mDraggingBoxIndex < 0) {
            return;
        }

        // Any move cancels a pending delete tap, with no touch-slop allowance.
        mPerformCloseClick = false;

        VRBoxItemModel draggingBox = mDisplayBoxList.get(mDraggingBoxIndex);

        int diffX;
        int diffY;
        int boxHeight;
        int boxWidth;

        switch (mDraggingEvent) {
            case DraggingEvent.top_left:
                // A corner drag changes only the two edges meeting at that corner, and x and y are
                // checked separately, so one axis can hold at a limit while the other follows the
                // finger. Example: with right 300 and a 60-pixel minimum width, left can go up to
                // 240; a touch at x 250 leaves left unchanged.
                boxWidth = draggingBox.location.rect.right - touchX;
                boxHeight = draggingBox.location.rect.bottom - touchY;
                if (touchX >= minX() && boxWidth >= mBoxWidthMin) {
                    draggingBox.location.rect.left = touchX;
                    invalidate();
                }

                if (touchY >= minY() && boxHeight >= mBoxHeightMin) {
                    draggingBox.location.rect.top = touchY;
                    invalidate();
                }
                break;
            case DraggingEvent.top_right:
                boxWidth = touchX - draggingBox.location.rect.left;
                boxHeight = draggingBox.location.rect.bottom - touchY;
                if (touchX <= maxX() && boxWidth >= mBoxWidthMin) {
                    draggingBox.location.rect.right = touchX;
                    invalidate();
                }

                if (touchY >= minY() && boxHeight >= mBoxHeightMin) {
                    draggingBox.location.rect.top = touchY;
                    invalidate();
                }
                break;
            case DraggingEvent.bottom_left:
                boxWidth = draggingBox.location.rect.right - touchX;
                boxHeight = touchY - draggingBox.location.rect.top;
                if (touchX >= minX() && boxWidth >= mBoxWidthMin) {
                    draggingBox.location.rect.left = touchX;
                    invalidate();
                }

                if (touchY <= maxY() && boxHeight >= mBoxHeightMin) {
                    draggingBox.location.rect.bottom = touchY;
                    invalidate();
                }
                break;
            case DraggingEvent.bottom_right:
                boxWidth = touchX - draggingBox.location.rect.left;
                boxHeight = touchY - draggingBox.location.rect.top;
                if (touchX <= maxX() && boxWidth >= mBoxWidthMin) {
                    draggingBox.location.rect.right = touchX;
                    invalidate();
                }

                if (touchY <= maxY() && boxHeight >= mBoxHeightMin) {
                    draggingBox.location.rect.bottom = touchY;
                    invalidate();
                }
                break;
            case DraggingEvent.moving:
                diffX = touchX - mLastTouchX;
                diffY = touchY - mLastTouchY;
                // Uses the delta from the previous event, and the last point advances even when
                // the move is refused, so movement lost at an edge is not replayed when the finger
                // comes back.
                int left = draggingBox.location.rect.left + diffX;
                int top = draggingBox.location.rect.top + diffY;
                int right = draggingBox.location.rect.width() + left;
                int bottom = draggingBox.location.rect.height() + top;

                mLastTouchX = touchX;
                mLastTouchY = touchY;

                // Axes are accepted separately: a box at left 0 dragged down and left still slides
                // vertically while the horizontal step is refused.
                if (left >= minX() && right <= maxX()) {
                    draggingBox.location.rect.left = left;
                    draggingBox.location.rect.right = right;
                    invalidate();
                }

                if (top >= minY() && bottom <= maxY()) {
                    draggingBox.location.rect.top = top;
                    draggingBox.location.rect.bottom = bottom;
                    invalidate();
                }
                break;

        }
    }

    private boolean onTouchEnd(MotionEvent event) {
        //如果点击的是关闭按钮,则处理点击事件
        boolean finalConsumed = false;
        // A delete tap hands the box hit on the down to removeBox before the drag state is
        // cleared.
        if (mPerformCloseClick && mDraggingBoxIndex >= 0) {
            Logger.d("remove box!");
            VRBoxItemModel removeItem = mDisplayBoxList.get(mDraggingBoxIndex);
            removeBox(removeItem);
        }


        // Tells onTouchEvent that the up ended a box gesture, since onDragEnd below clears the
        // field it would otherwise check.
        if (mDraggingEvent > DraggingEvent.none) {
            finalConsumed = true;
        }

        onDragEnd();

        return finalConsumed;
    }


    /**
     * A cancel clears the state without the delete check, so no box is removed.
     */
    private void onTouchCancel(MotionEvent event) {
        onDragEnd();
    }

    /**
     * Resets every gesture field so the next down starts from nothing.
     */
    private void onDragEnd() {
        mDraggingEvent = DraggingEvent.none;
        mDraggingBoxIndex = -1;
        mLastTouchX = 0;
        mLastTouchY = 0;
        mPerformCloseClick = false;
    }

}
