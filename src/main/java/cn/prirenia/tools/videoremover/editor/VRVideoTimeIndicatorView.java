/*
 * Draws a row of elapsed-time labels, one per frame slot, spaced to line up with a strip of
 * preview frames. The owner sets the inset, content width, frame width, frame skip and duration,
 * and the duration setter derives the label count from the frame skip, so the skip must be set
 * first. When frames shrink below three quarters of the default width, odd slots get a dot instead
 * of a label.
 */
package cn.prirenia.tools.videoremover.editor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import cn.prirenia.uikit.utils.ResUtils;
import cn.prirenia.uikit.utils.StringUtils;

public class VRVideoTimeIndicatorView extends FrameLayout {
    private long mVideoDuration = 0;
    private int mFrameSkip = 1000;
    private int mFrameWidth = 80;
    private int mDefaultFrameWidth = 80;
    private int mContentWidth = 0;
    private int mContentInset = 0;
    private int mLabelCount = 0;
    private Paint mPaint;
    private boolean mDrawPoint = false;
    private float mPointRadius = 2.0F;

    public VRVideoTimeIndicatorView(Context context) {
        super(context);
        onInit(context);
    }

    public VRVideoTimeIndicatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        onInit(context);
    }

    public VRVideoTimeIndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onInit(context);
    }

    private void onInit(Context context) {
        setBackgroundColor(Color.TRANSPARENT);
        mFrameWidth = ResUtils.dp2px(context, 80);
        mDefaultFrameWidth = mFrameWidth;
        mPointRadius = ResUtils.dp2px(context, mPointRadius);

        mPaint = new Paint();
        mPaint.setColor(Color.parseColor("#666666"));
        mPaint.setTextSize(ResUtils.dp2px(context, 12));

        // Gives the layout preview 15 labels, 15000 / 1000.
        if (isInEditMode()) {
            mVideoDuration = 15 * 1000;
            mLabelCount = (int) (mVideoDuration / mFrameSkip);
        }
    }

    public void setContentInset(int contentInset) {
        this.mContentInset = contentInset;
    }

    public void setContentWidth(int contentWidth) {
        this.mContentWidth = contentWidth;

        // Needs layout params to exist already, so the view must sit in a layout before this is
        // called; the width covers the content plus the inset on each side, e.g. 1200 + 2 * 540 =
        // 2280 px.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = mContentWidth + mContentInset * 2;
        setLayoutParams(layoutParams);
        invalidate();
    }

    public void setFrameWidth(int frameWidth) {
        mFrameWidth = frameWidth;
        // With a default of 240 px, any frame narrower than 180 px switches odd slots to dots.
        mDrawPoint = frameWidth < mDefaultFrameWidth * 0.75;
    }

    public void setFrameSkip(int frameSkip) {
        mFrameSkip = frameSkip;
    }

    public void setVideoDuration(long videoDuration) {
        this.mVideoDuration = videoDuration;
        // Truncates, so 15500 ms at 1000 ms per label gives 15 labels.
        this.mLabelCount = (int) (mVideoDuration / mFrameSkip);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < mLabelCount; i++) {
            if (mDrawPoint && i % 2 != 0) {
                // Centres the mark in slot i: with 80 px frames and a 540 px inset, slot 2 sits at
                // 160 + 540 + 40 = 740.
                float x = i * mFrameWidth + mContentInset + (mFrameWidth / 2);
                float y = getHeight() / 2;
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(x, y, mPointRadius, mPaint);
            } else {
                mPaint.setTextAlign(Paint.Align.CENTER);
                float x = i * mFrameWidth + mContentInset + (mFrameWidth / 2);
                // Ascent is negative and descent positive, so half the magnitude of their sum
                // drops the baseline just enough to centre the text vertically.
                float y = getHeight() / 2 + Math.abs(mPaint.ascent() + mPaint.descent()) / 2;

                // Whole seconds at slot i, shown as mm:ss; slot 75 at 1000 ms per slot is 75 s,
                // shown as 01:15.
                int time = (mFrameSkip * i) / 1000;
                String label = StringUtils.format("%02d:%02d", time / 60, time % 60);
                canvas.drawText(label, x, y, mPaint);
            }
        }
    }
}
