/*
 * Lays out one VRTimeSlider per box on a timeline, using absolute positions. A slider's horizontal
 * span is the box's start and end progress times the content width, shifted by the content inset,
 * and its row comes from the box's section index. Inset and width are copied into each slider when
 * it is added, so setContentInset and setContentWidth must come before addTimeSlider. The box
 * manager is kept weakly and handed on to each new slider for its drag bounds.
 */
package cn.prirenia.tools.videoremover.editor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import cn.prirenia.uikit.utils.ResUtils;

import java.lang.ref.WeakReference;

public class VRTimeRangeSliderGroup extends AbsoluteLayout {

    private int mContentInset;
    private int mContentWidth;
    private int mMaxWidth;
    private int mSliderHeight = 0;
    /**
     * These defaults are replaced by dp-scaled values in onInit.
     */
    private int mSliderSpacing = 4;
    private WeakReference<VRBoxManager> mBoxManagerRef;

    public VRTimeRangeSliderGroup(Context context) {
        super(context);
        onInit(context);
    }

    public VRTimeRangeSliderGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        onInit(context);
    }

    public VRTimeRangeSliderGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onInit(context);
    }

    private void onInit(Context context) {
        // By default progress 0 sits half a screen width from the group's left edge.
        mContentInset = ResUtils.screenWidth() / 2;
        mSliderHeight = ResUtils.dp2px(context, 24);
        mSliderSpacing = ResUtils.dp2px(context, 4);
    }

    public void setBoxManager(VRBoxManager mBoxManagerRef) {
        this.mBoxManagerRef = new WeakReference<>(mBoxManagerRef);
    }

    public void setContentInset(int mContentInset) {
        this.mContentInset = mContentInset;
    }

    public void setContentWidth(int mContentWidth) {
        this.mContentWidth = mContentWidth;
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // The group is one screen width wider than the content, which leaves room for an inset of
        // half a screen on each side when the default inset is in use.
        layoutParams.width = mContentWidth + ResUtils.screenWidth();
        setLayoutParams(layoutParams);
    }

    public void addTimeSlider(VRBoxItemModel boxModel) {
        VRTimeSlider sliderLayout = new VRTimeSlider(getContext());
        sliderLayout.setContentInset(mContentInset);
        sliderLayout.setContentWidth(mContentWidth);
        sliderLayout.setBox(boxModel);
        if (mBoxManagerRef != null) {
            sliderLayout.setBoxManager(mBoxManagerRef.get());
        }

        // Example with content width 1000, inset 540, slider height 72 and spacing 12: a box from
        // 0.2 to 0.5 in section 1 gets a 300x72 slider at (740, 84).
        int left = (int) (mContentWidth * boxModel.startProgress) + mContentInset;
        int top = (mSliderHeight + mSliderSpacing) * boxModel.sectionIndex;
        int right = (int) (mContentWidth * boxModel.endProgress) + mContentInset;
        int bottom = top + mSliderHeight;
        LayoutParams layoutParams = new LayoutParams(right - left, bottom - top, left, top);
        sliderLayout.setLayoutParams(layoutParams);
        addView(sliderLayout, layoutParams);
    }

    public void removeBox(VRBoxItemModel boxItemModel) {
        // The search stops at the first slider whose box has the same boxId, so at most one slider
        // goes per call.
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            if (childView instanceof VRTimeSlider) {
                VRBoxItemModel box = ((VRTimeSlider) childView).getBox();
                if (box != null && box.boxId == boxItemModel.boxId) {
                    removeViewAt(i);
                    return;
                }
            }
        }
    }

    public void removeAllSlider() {
        removeAllViews();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }
}
