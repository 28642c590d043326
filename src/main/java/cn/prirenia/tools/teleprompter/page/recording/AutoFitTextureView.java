package cn.prirenia.tools.teleprompter.page.recording;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewConfiguration;

import cn.prirenia.uikit.utils.ResUtils;

/**
 * Camera preview that keeps the aspect ratio set by setAspectRatio inside the space it is given,
 * reports taps (for tap-to-focus) and shows a shrinking focus ring where the last tap landed.
 */
public class AutoFitTextureView extends TextureView {

    public interface OnTextureViewClickListener {
        void onTextureViewClick(AutoFitTextureView textureView, float x, float y);
    }

    private int mRatioWidth = 0;
    private int mRatioHeight = 0;
    private OnTextureViewClickListener mOnTextureViewClickListener;

    private float mDownX;
    private float mDownY;
    private float mLastClickX;
    private float mLastClickY;
    private GradientDrawable mFocusRing;
    private ValueAnimator mFocusAnimator;

    public AutoFitTextureView(Context context) {
        super(context);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only the proportion of width to height counts, e.g. 720 x 1280 and 9 x 16 fit the same way.
     * Negative sizes are rejected.
     */
    public void setAspectRatio(int width, int height) {
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        mRatioWidth = width;
        mRatioHeight = height;
        requestLayout();
    }

    public void setOnTextureViewClickListener(OnTextureViewClickListener listener) {
        mOnTextureViewClickListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (mRatioWidth == 0 || mRatioHeight == 0) {
            setMeasuredDimension(width, height);
        } else if (width < height * mRatioWidth / mRatioHeight) {
            // Width-bound: full width, height from the ratio.
            setMeasuredDimension(width, width * mRatioHeight / mRatioWidth);
        } else {
            setMeasuredDimension(height * mRatioWidth / mRatioHeight, height);
        }
    }

    /**
     * A touch that lifts close to where it went down is a click.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - mDownX) <= slop && Math.abs(event.getY() - mDownY) <= slop) {
                    mLastClickX = event.getX();
                    mLastClickY = event.getY();
                    performClick();
                    if (mOnTextureViewClickListener != null) {
                        mOnTextureViewClickListener.onTextureViewClick(this, mLastClickX, mLastClickY);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * A TextureView draws no content of its own, so the ring goes on the parent's overlay, centred
     * on the last click, and shrinks from 80dp to 60dp before it goes.
     */
    public void showFocusAnimation() {
        if (!(getParent() instanceof View)) {
            return;
        }
        View parent = (View) getParent();
        if (mFocusAnimator != null) {
            mFocusAnimator.cancel();
        }
        if (mFocusRing == null) {
            mFocusRing = new GradientDrawable();
            mFocusRing.setShape(GradientDrawable.OVAL);
            mFocusRing.setColor(Color.TRANSPARENT);
            mFocusRing.setStroke(ResUtils.dp2px(2), Color.WHITE);
        }
        parent.getOverlay().remove(mFocusRing);
        parent.getOverlay().add(mFocusRing);
        final float centerX = getLeft() + mLastClickX;
        final float centerY = getTop() + mLastClickY;
        mFocusAnimator = ValueAnimator.ofFloat(ResUtils.dp2px(40), ResUtils.dp2px(30));
        mFocusAnimator.setDuration(500);
        mFocusAnimator.addUpdateListener(animation -> {
            int radius = (int) (float) animation.getAnimatedValue();
            mFocusRing.setBounds((int) centerX - radius, (int) centerY - radius, (int) centerX + radius, (int) centerY + radius);
        });
        mFocusAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                parent.getOverlay().remove(mFocusRing);
            }
        });
        mFocusAnimator.start();
    }
}
