/*
 * Models one box shown by VRBoxLayout: a start and end time derived from fractional progress
 * multiplied by videoDuration, a pixel rectangle with corner circles in location, and a weak link
 * back to the layout. The layout attaches itself through setBoxLayout when it takes the box. It
 * then reads and writes location during drawing and touch handling. Setting the dragging flag asks
 * that layout to redraw.
 */
package cn.prirenia.tools.videoremover.editor;

import cn.prirenia.tools.videoremover.model.CGRect;

import java.lang.ref.WeakReference;

public class VRBoxItemModel {

    public int boxId;//box id

    /**
     * control display or not
     */
    public int startTime;
    public int endTime;

    public int videoDuration;//video duration

    public int sectionIndex;

    public float startProgress;
    public float endProgress;

    public VRBoxLocation location = new VRBoxLocation();

    private boolean timerDragging = false;//时长已发生拖拽

    /**
     * Held weakly, so getBoxLayout can return null once the view is gone; callers must check.
     */
    public WeakReference<VRBoxLayout> mBoxLayoutRef;

    public void setBoxLayout(VRBoxLayout boxLayout) {
        mBoxLayoutRef = new WeakReference<>(boxLayout);
    }

    public VRBoxLayout getBoxLayout() {
        if (mBoxLayoutRef != null) {
            return mBoxLayoutRef.get();
        }
        return null;
    }


    /**
     * postInvalidate lets this run off the UI thread; while the flag is set the layout draws the
     * border and corners in its highlight colour.
     */
    public void setTimerDragging(boolean timerDragging) {
        this.timerDragging = timerDragging;
        if (mBoxLayoutRef!= null){
            VRBoxLayout boxLayout = mBoxLayoutRef.get();
            if (boxLayout != null) {
                boxLayout.postInvalidate();
            }
        }
    }

    public boolean isTimerDragging() {
        return timerDragging;
    }

    /**
     * Both ends of the range are inclusive.
     */
    boolean containsTime(int time) {
        return time >= startTime && time <= endTime;
    }

    /**
     * 更新开始时间,同时也会更新startTime
     */
    public void updateStartProgress(float progress) {
        this.startProgress = progress;
        // The cast truncates: progress 0.5 with videoDuration 1001 gives startTime 500.
        // videoDuration must be set first, or the time stays 0.
        startTime = (int) (progress * videoDuration);
    }

    /**
     * 更新结束时间,同时也会更新endTime
     */
    public void updateEndProgress(float progress) {
        this.endProgress = progress;
        endTime = (int) (progress * videoDuration);
    }

    /**
     * Scales each axis independently: rect left 100, width 200 with scaleX 2 gives x 200, width
     * 400.
     */
    public CGRect locationIn(float scaleX, float scaleY) {

        float rate_w = scaleX;
        float rate_h = scaleY;

        float x = location.rect.left * rate_w;
        float y = location.rect.top * rate_h;
        float w = location.rect.width() * rate_w;
        float h = location.rect.height() * rate_h;

        CGRect rect = new CGRect();
        rect.x = x;
        rect.y = y;
        rect.width = w;
        rect.height = h;
        return rect;
    }



}
