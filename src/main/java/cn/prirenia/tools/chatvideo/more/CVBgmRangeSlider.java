/*
 * Draws an audio waveform inside a track framed by two draggable thumbs and a progress line, so
 * the user can pick start and end fractions of the audio. The values are fractions in [0, 1].
 * onDraw maps them onto the track width between two thumb-wide margins and records the thumb
 * rectangles. Touch handling then hit-tests those rectangles. A drag that begins on a thumb moves
 * only that thumb, keeps the two values more than 0.1 apart and notifies the delegate. Waveform
 * samples are decoded on a background thread and trigger a redraw when ready.
 */
package cn.prirenia.tools.chatvideo.more;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.prirenia.tools.R;
import cn.prirenia.uikit.utils.NPColor;
import cn.prirenia.uikit.utils.ResUtils;

import java.util.List;

import me.rosuh.filepicker.utils.AudioWaveformGenerator;

public class CVBgmRangeSlider extends View {
    private CVBgmRangeSliderDelegate mDelegate;

    private Paint mTrackPaint;
    private Paint mPointPaint;

    private int mTrackColor = Color.DKGRAY;
    /**
     * Overwritten in onInit and recomputed from the view height on every draw.
     */
    private int mTrackHeight = 4;

    private RectF mTrackRect = new RectF();

    private Paint mProgressLinePaint;

    private float mProgress = 0f;
    private int mProgressColor = Color.RED;
    private int mProgressLineWidth = 1;

    /**
     * Thickness of the top and bottom bars; the track is inset vertically by this amount on both
     * sides.
     */
    private int mTopEdgeHeight = 4;

    private int mThumbWidth = 16;
    private int mThumbColor = Color.RED;
    private Paint mThumbPaint;
    private Paint mThumbPinPaint;

    // values should be between [0, 1]
    private float mStartValue = 0;
    private float mEndValue = 1;
    private RectF mLeftThumbRect = new RectF();
    private RectF mRightThumbRect = new RectF();

    private boolean mIsBeingDragged = false;
    /**
     * 0 means no thumb is held, 1 the left thumb and 2 the right thumb.
     */
    private int mDraggingIndex = 0;

    /**
     * Null until decoding finishes; it is assigned on the decoding thread and read during drawing.
     */
    private List<Float> mSamplePoints;

    public CVBgmRangeSlider(Context context) {
        super(context);
        onInit(context);
    }

    public CVBgmRangeSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        onInit(context);
    }

    public CVBgmRangeSlider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onInit(context);
    }

    /**
     * All sizes are converted from dp, so the layout scales with screen density.
     */
    private void onInit(Context context) {
        setMinimumWidth(ResUtils.dp2px(getContext(), 120));
        setMinimumHeight(ResUtils.dp2px(getContext(), 20));

        mTrackHeight = ResUtils.dp2px(context, 16);
        // The track uses the accent green at 30% opacity, and the thumbs use the same color fully
        // opaque.
        mTrackColor = NPColor.withAlpha(ResUtils.getColor(context, R.color.cv_accent_green), 0.3f);
        mTrackPaint = new Paint();
        mTrackPaint.setAntiAlias(true);
        mTrackPaint.setColor(mTrackColor);
        mTrackPaint.setStyle(Paint.Style.FILL);

        mPointPaint = new Paint();
        mPointPaint.setAntiAlias(true);
        mPointPaint.setColor(ResUtils.getColor(context, R.color.color_666));
        mPointPaint.setStyle(Paint.Style.FILL);

        mProgressLineWidth = ResUtils.dp2px(context, 1);
        mProgressLinePaint = new Paint();
        mProgressLinePaint.setAntiAlias(true);
        mProgressLinePaint.setColor(mProgressColor);
        mProgressLinePaint.setStyle(Paint.Style.STROKE);

        mTopEdgeHeight = ResUtils.dp2px(context, 4);

        mThumbWidth = ResUtils.dp2px(context, 15);
        mThumbColor = ResUtils.getColor(context, R.color.cv_accent_green);
        mThumbPaint = new Paint();
        mThumbPaint.setAntiAlias(true);
        mThumbPaint.setColor(mThumbColor);

        mThumbPinPaint = new Paint();
        mThumbPinPaint.setAntiAlias(true);
        mThumbPinPaint.setColor(Color.BLACK);
    }

    public void setDelegate(CVBgmRangeSliderDelegate delegate) {
        mDelegate = delegate;
    }

    public void setAudioFile(String filePath) {
        // Decoding runs off the UI thread, which is why the redraw uses postInvalidate rather than
        // invalidate.
        new Thread(() -> {

            AudioWaveformGenerator waveformGenerator = new AudioWaveformGenerator(filePath, 200);
            waveformGenerator.startDecode(null);
            mSamplePoints = waveformGenerator.getSampleData();
            postInvalidate();
        }).start();

    }

    public float getStartValue() {
        return mStartValue;
    }

    public float getEndValue() {
        return mEndValue;
    }

    public float getProgress() {
        return mProgress;
    }

    public void setProgress(float progress) {
        // Clamped into [0, 1], so 1.3 becomes 1 and -0.2 becomes 0.
        mProgress = Math.max(0, Math.min(progress, 1));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // Each thumb gets a margin as wide as itself on either side, and the track fills the
        // middle. For example, a width of 300 px with 45 px thumbs gives a track from 45 to 255
        // and a centerWidth of 210.
        int sideWidth = mThumbWidth;
        int centerWidth = width - sideWidth * 2;
        mTrackHeight = height - mTopEdgeHeight * 2;

        mTrackRect.left = sideWidth;
        mTrackRect.top = mTopEdgeHeight;
        mTrackRect.right = width - sideWidth;
        mTrackRect.bottom = height - mTopEdgeHeight;
        canvas.drawRoundRect(mTrackRect, 2, 2, mTrackPaint);
        // The waveform is drawn only with more than 10 samples. Each sample becomes a bar of width
        // centerWidth / count, centered on the view's vertical middle.
        if (mSamplePoints != null && mSamplePoints.size() > 10) {
            float cellWidth = centerWidth / (float) mSamplePoints.size();
            final float left = mTrackRect.left;
            final float cellCenterY = (float) height / 2;
            for (float i = 0; i < mSamplePoints.size(); i++) {
                final float pointHeight = mSamplePoints.get((int) i) * 6 * (mTrackHeight - ResUtils.dp2px(6));
                canvas.drawRect(left + (cellWidth * i), cellCenterY - pointHeight / 2, left + cellWidth * i + cellWidth, cellCenterY + pointHeight / 2, mPointPaint);
            }
        }

        float halfWidth = (float) mProgressLineWidth / 2;
        // The line is centered on track.left + centerWidth * progress; with the numbers above,
        // progress 0.5 centers it at x = 150.
        float percentX = mTrackRect.left + centerWidth * mProgress - (float) mProgressLineWidth / 2;
        canvas.drawRoundRect(percentX, mTopEdgeHeight + 2, percentX + mProgressLineWidth, height - mTopEdgeHeight - 2, halfWidth, halfWidth, mProgressLinePaint);

        // The left thumb has no track.left offset, so at start 0 it fills the left margin (0 to
        // 45) with its right edge on the track start. The right thumb starts at track.left +
        // centerWidth * end, so at end 1 it fills the right margin (255 to 300).
        float leftThumbX = centerWidth * mStartValue;
        float rightThumbX = mTrackRect.left + centerWidth * mEndValue;
        float rightThumbRight = rightThumbX + mThumbWidth;
        float pinWidth = 4;
        float pinCornerRadius = pinWidth / 2;

        // top bar
        canvas.drawRoundRect(leftThumbX, 0, rightThumbRight, mTopEdgeHeight, 4, 4, mThumbPaint);
        // bottom bar
        canvas.drawRoundRect(leftThumbX, height - mTopEdgeHeight, rightThumbRight, height, 4, 4, mThumbPaint);

        // left thumb of slider
        mLeftThumbRect.left = leftThumbX;
        // These rectangles are kept for hit-testing in startDragging, so touches are matched
        // against the geometry of the last draw.
        mLeftThumbRect.top = 0;
        mLeftThumbRect.right = leftThumbX + mThumbWidth;
        mLeftThumbRect.bottom = height;
        canvas.drawRoundRect(mLeftThumbRect, 4, 4, mThumbPaint);

        // pins are half as tall as the thumbs
        float pinHalfHeight = mLeftThumbRect.height() / 2 / 2;

        // draw pin of left thumb
        float leftPinLeft = leftThumbX + mLeftThumbRect.width() / 2 - pinWidth / 2;
        // The pin spans from a quarter to three quarters of the thumb height.
        float leftPinTop = mLeftThumbRect.height() / 2 - pinHalfHeight;
        float leftPinRight = leftPinLeft + pinWidth;
        float leftPinBottom = mLeftThumbRect.height() / 2 + pinHalfHeight;
        canvas.drawRoundRect(leftPinLeft, leftPinTop, leftPinRight, leftPinBottom, pinCornerRadius, pinCornerRadius, mThumbPinPaint);

        // right thumb of slider
        mRightThumbRect.set(rightThumbX, 0, rightThumbRight, height);
        canvas.drawRoundRect(mRightThumbRect, 4, 4, mThumbPaint);

        // draw pin of right thumb
        float rightPinLeft = rightThumbX + mRightThumbRect.width() / 2 - pinWidth / 2;
        float rightPinTop = mRightThumbRect.height() / 2 - pinHalfHeight;
        float rightPinRight = rightPinLeft + pinWidth;
        float rightPinBottom = mRightThumbRect.height() / 2 + pinHalfHeight;
        canvas.drawRoundRect(rightPinLeft, rightPinTop, rightPinRight, rightPinBottom, pinCornerRadius, pinCornerRadius, mThumbPinPaint);
    }

    /**
     * Returns early during a drag, so the thumb picked on the first touch stays selected through
     * the moves that follow.
     */
    private void startDragging(final float x, final float y) {
        if (mIsBeingDragged) {
            return;
        }

        float absX = x;
        float absY = y;

        if (mLeftThumbRect.contains(absX, absY)) {
            mDraggingIndex = 1;
        } else if (mRightThumbRect.contains(absX, absY)) {
            mDraggingIndex = 2;
        }
        // A touch that misses both thumbs leaves the index at 0, so no drag starts.
        mIsBeingDragged = mDraggingIndex > 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handleDragging(event);
                break;
            case MotionEvent.ACTION_MOVE:
                handleDragging(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                onFinishDragging();
                break;
        }
        // Returning false for a down event that misses the thumbs means Android does not send the
        // rest of that gesture to this view.
        return mIsBeingDragged;
    }

    private void handleDragging(MotionEvent event) {
        float x = event.getX();
        startDragging(event.getX(), event.getY());
        if (mIsBeingDragged) {
            // x is converted to a track fraction and clamped; with the track at 45 to 255, x = 150
            // gives (150 - 45) / 210 = 0.5.
            float value = Math.max(0, Math.min((x - mTrackRect.left) / mTrackRect.width(), 1));
            if (mDraggingIndex == 1) {
                updateStartValue(value);
            } else if (mDraggingIndex == 2) {
                updateEndValue(value);
            }
        }
    }

    private void updateStartValue(float val) {
        // Values that leave a gap of 0.1 or less to the end are ignored and the thumb stays put. A
        // valid move also jumps progress to the new start.
        if (mEndValue - val > 0.1) {
            mStartValue = val;
            mProgress = val;
            invalidate();
            if (mDelegate != null) {
                mDelegate.onRangeSliderValueChanged(this);
            }
        }
    }

    private void updateEndValue(float val) {
        // Same minimum gap against the start; progress is left unchanged when the end thumb moves.
        if (val - mStartValue > 0.1) {
            mEndValue = val;
            invalidate();
            if (mDelegate != null) {
                mDelegate.onRangeSliderValueChanged(this);
            }
        }
    }

    /**
     * Clears the selection so that the next down event can pick a thumb again.
     */
    private void onFinishDragging() {
        mIsBeingDragged = false;
        mDraggingIndex = 0;
    }

    public interface CVBgmRangeSliderDelegate {
        void onRangeSliderValueChanged(CVBgmRangeSlider slider);
    }
}
