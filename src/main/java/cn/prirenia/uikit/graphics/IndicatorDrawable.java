/*
 * Draws a ring of 12 rounded petals around the drawable's centre. It animates the ring either by
 * spinning it or by changing which petal is brightest. Public setters choose the colour, start
 * angle, animation style and how many petals appear. Starting or stopping drives a ValueAnimator
 * whose update listener writes mRotateDegrees or mIndexOffset and calls invalidateSelf, and draw
 * reads those fields on the next frame. Each animator is built on its first start and then reused,
 * and stopAnimator resets both fields so the idle ring returns to its starting orientation and
 * shading.
 */
package cn.prirenia.uikit.graphics;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.animation.LinearInterpolator;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 由 12 片花瓣组成的等待指示器 Drawable，支持旋转和透明度两种动画。
 */
public class IndicatorDrawable extends Drawable implements Animatable {

    public static final int StyleSmall = 1;
    public static final int StyleNormal = 2;
    public static final int StyleLarge = 3;

    private Paint mPaint;
    private Path mPath;
    private RectF mRectF;
    private float[] mRadii;
    /**
     * Fraction of the 12 petals drawn, clamped to 0..1 by setPercent; 0.5 draws (int)(0.5 * 12) =
     * 6 petals.
     */
    private float mPercent;
    /**
     * Degrees added to the canvas rotation before the first petal, which is built to the right of
     * centre, so -90 puts it at the top.
     */
    private int mStartLocation = START_LOCATION_TOP;
    private int mAnimatorStyle = ANIM_STYLE_ALPHA;

    private ValueAnimator mAlphaAnimator;
    /**
     * Both durations are copied into their animator only when it is first created, so a value
     * takes effect only if set before the first start of that style.
     */
    private long mAlphaAnimatorDuration = 1000;
    private ValueAnimator mRotateAnimator;
    private long mRotateAnimatorDuration = 1000 * 12;
    private boolean isAnimating = false;

    /**
     * Shift added to each petal's shade index in draw, kept in 0..11 by the alpha animator.
     */
    private int mIndexOffset = 0;
    /**
     * -1 reports no intrinsic size, which is what the plain constructor and unknown styles leave.
     */
    private int mIntrinsicSize = -1;
    /**
     * Extra canvas rotation in whole degrees, written by the spin animator.
     */
    private int mRotateDegrees = 0;

    /**
     * Sizes in dp for the three styles, converted to pixels with the context's display density.
     */
    public static final int SIZE_SMALL = 24;
    public static final int SIZE_NORMAL = 42;
    public static final int SIZE_LARGE = 60;

    private static final int PETALS_NUMBER = 12;

    /**
     * Angles in degrees; Canvas turns clockwise for positive values, so bottom is +90 and left is
     * 180.
     */
    public static final int START_LOCATION_TOP = -90;
    public static final int START_LOCATION_BOTTOM = 90;
    public static final int START_LOCATION_LEFT = 180;
    public static final int START_LOCATION_RIGHT = 0;
    @Retention(RetentionPolicy.SOURCE)
    public @interface StartLocation {
    }

    public static final int ANIM_STYLE_ROTATION = 1;
    public static final int ANIM_STYLE_ALPHA = 2;
    @Retention(RetentionPolicy.SOURCE)
    public @interface AnimatorStyle {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface IndicatorStyle {
    }

    public IndicatorDrawable() {
        // 默认显示全部花瓣
        mPercent = 1;
        mIndexOffset = 0;
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mPaint.setColor(0xffaaaaaa);
        mPath = new Path();
    }

    /**
     * Style 1, 2 or 3 selects the 24, 42 or 60 dp size; any other value keeps the size at -1.
     */
    public IndicatorDrawable(Context context, @IndicatorStyle int style) {
        this();
        switch (style) {
            case StyleSmall:
                mIntrinsicSize = dp2px(context, SIZE_SMALL);
                break;
            case StyleNormal:
                mIntrinsicSize = dp2px(context, SIZE_NORMAL);
                break;
            case StyleLarge:
                mIntrinsicSize = dp2px(context, SIZE_LARGE);
                break;
            default:
                break;
        }
    }

    public void setAnimatorStyle(@AnimatorStyle int animatorStyle) {
        if (mAnimatorStyle != animatorStyle) {
            mAnimatorStyle = animatorStyle;
        }
    }

    public void setStartLocation(@StartLocation int startLocation) {
        if (mStartLocation != startLocation) {
            mStartLocation = startLocation;
        }
    }

    private void setRotateDegrees(int progressDegree) {
        mRotateDegrees = progressDegree;
    }

    /**
     * 给出当前等待进度的百分比
     *
     * @param percent 范围为 0 ~ 1
     */
    public void setPercent(float percent) {
        // Out-of-range values are clamped, e.g. 1.3 becomes 1 and -0.2 becomes 0.
        if (percent > 1) {
            percent = 1;
        }
        if (percent < 0) {
            percent = 0;
        }
        mPercent = percent;
    }

    public float getPercent() {
        return mPercent;
    }

    public void setIndicatorColor(int color) {
        mPaint.setColor(color);
    }

    public void setAlphaAnimatorDuration(long duration) {
        mAlphaAnimatorDuration = duration;
    }

    public void setRotateAnimatorDuration(long duration) {
        mRotateAnimatorDuration = duration;
    }

    private void startAnimatorRotate(Path.Direction direction) {
        // Built once and reused, so later starts only replace the value range before starting
        // again.
        if (mRotateAnimator == null) {
            mRotateAnimator = new ValueAnimator();
            mRotateAnimator.setDuration(mRotateAnimatorDuration);
            mRotateAnimator.setInterpolator(new LinearInterpolator());
            mRotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mRotateAnimator.setRepeatMode(ValueAnimator.RESTART);
            mRotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int v = (int) animation.getAnimatedValue();
                    setRotateDegrees(v);
                    invalidateSelf();
                }
            });
        }
        if (direction == Path.Direction.CW) {
            // Over one cycle the ring turns from 30 to 3600 degrees, 3570 in all, at a linear rate
            // in whole-degree steps; the other direction runs the same range backwards.
            mRotateAnimator.setIntValues(30, 3600);
        } else {
            mRotateAnimator.setIntValues(3600, 30);
        }
        mRotateAnimator.start();
    }

    private void startAnimatorAlpha(Path.Direction direction) {
        if (mAlphaAnimator == null) {
            mAlphaAnimator = new ValueAnimator();
            mAlphaAnimator.setDuration(mAlphaAnimatorDuration);
            mAlphaAnimator.setInterpolator(new LinearInterpolator());
            mAlphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mAlphaAnimator.setRepeatMode(ValueAnimator.RESTART);
            mAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int v = (int) animation.getAnimatedValue();
                    mIndexOffset = v % PETALS_NUMBER;
                    invalidateSelf();
                }
            });
        }
        if (direction == Path.Direction.CW) {
            // Values 12 down to 1 map to offsets 0, 11, 10 ... 1, so the brightest petal, the one
            // where (offset + i) % 12 is 11, moves from index 11 to 0, 1, 2 and onward as the
            // value drops.
            mAlphaAnimator.setIntValues(PETALS_NUMBER, 1);
        } else {
            mAlphaAnimator.setIntValues(1, PETALS_NUMBER);
        }
        mAlphaAnimator.start();
    }

    public void startAnimator() {
        // Guards against restarting while running; the two-argument overload also sets
        // isAnimating.
        if (!isAnimating) {
            startAnimator(mAnimatorStyle, Path.Direction.CW);
            isAnimating = true;
        }
    }

    /**
     * Starts the chosen style directly, without checking isAnimating; CW or the other direction
     * only picks the order of the value range.
     */
    public void startAnimator(@AnimatorStyle int animatorStyle, Path.Direction direction) {
        if (animatorStyle == ANIM_STYLE_ROTATION) {
            startAnimatorRotate(direction);
        } else if (animatorStyle == ANIM_STYLE_ALPHA) {
            startAnimatorAlpha(direction);
        }
        isAnimating = true;
    }

    public void stopAnimator() {
        if (isAnimating) {
            // Every running animator is cancelled, whichever style started it.
            if (mRotateAnimator != null && mRotateAnimator.isRunning()) {
                mRotateAnimator.cancel();
            }
            if (mAlphaAnimator != null && mAlphaAnimator.isRunning()) {
                mAlphaAnimator.cancel();
            }
        }
        // Offsets are reset even when nothing was running, and the redraw shows the ring at its
        // start angle with petal 0 dimmest.
        mRotateDegrees = 0;
        mIndexOffset = 0;
        isAnimating = false;
        invalidateSelf();
    }

    @Override
    public void start() {
        startAnimator();
    }

    @Override
    public void stop() {
        stopAnimator();
    }

    @Override
    public boolean isRunning() {
        return isAnimating;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect rect = getBounds();
        int width = rect.width();
        int height = rect.height();

        // Petal size scales with width; for a 100 px width, petalWidth is 5 and gapHeight is
        // (int)(50 * 0.54) = 27.
        int petalWidth = Math.max(2, width / 20);
        int petalHeight = petalWidth;
        int gapHeight = (int) (width / 2 * 0.54f);

        canvas.save();
        // Rotates about the centre by the animated spin plus the start angle, so the first petal
        // lands at mStartLocation.
        canvas.rotate(mRotateDegrees + mStartLocation, width / 2, height / 2);
        int loop = (int) (mPercent * PETALS_NUMBER);
        float alpha = 0.7f;
        for (int i = 0; i < loop; i++) {
            // 花瓣的起始坐标，从右，顶上开始
            mPath.reset();
            // Every petal uses the same horizontal pill to the right of centre; for a 100 by 100
            // box it spans x 68..95 and y 45..55, and the accumulated canvas rotation places it.
            int start_x = width - gapHeight - petalHeight;
            int start_y = height / 2 - petalWidth;
            int end_x = width - petalHeight;
            int end_y = height / 2 + petalWidth;
            // The float-coordinate addRoundRect exists from API 21; older versions use the
            // RectF-and-radii overload with reused objects.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mPath.addRoundRect(start_x, start_y, end_x, end_y, petalWidth, petalHeight, Path.Direction.CW);
            } else {
                mPath.addRoundRect(getRectF(start_x, start_y, end_x, end_y), getRadii(petalWidth), Path.Direction.CW);
            }
            // The % applies before the multiply, so shade rises from 0.3 to 0.3 + 11 * 0.7 / 12,
            // about 0.94; with offset 0, petal 0 gets alpha 76 and petal 11 gets 240.
            float tempAlpha = (mIndexOffset + i) % PETALS_NUMBER * alpha / PETALS_NUMBER + 0.3f;
            mPaint.setAlpha((int) (tempAlpha * 255));
            if (i != 0) {
                // Rotations accumulate inside save/restore, so petal i sits i * 30 degrees past
                // the first.
                canvas.rotate(360f / PETALS_NUMBER, width / 2, height / 2);
            }
            canvas.drawPath(mPath, mPaint);
        }
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        // Translucent because petals are drawn with partial alpha and the space between them stays
        // empty.
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Reused on every pre-API-21 draw so no RectF is allocated per petal.
     */
    private RectF getRectF(float left, float top, float right, float bottom) {
        if (mRectF == null) {
            mRectF = new RectF();
        }
        mRectF.left = left;
        mRectF.top = top;
        mRectF.right = right;
        mRectF.bottom = bottom;
        return mRectF;
    }

    /**
     * Eight entries give each of the four corners the same x and y radius.
     */
    private float[] getRadii(float r) {
        if (mRadii == null) {
            mRadii = new float[8];
        }
        for (int i = 0; i < 8; i++) {
            mRadii[i] = r;
        }
        return mRadii;
    }

    @Override
    public int getIntrinsicWidth() {
        return mIntrinsicSize;
    }

    @Override
    public int getIntrinsicHeight() {
        return mIntrinsicSize;
    }

    public void setIntrinsicSize(int intrinsicSize) {
        mIntrinsicSize = intrinsicSize;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px (像素)
     */
    private int dp2px(Context context, int dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round to the nearest pixel, e.g. density 2.625 times 42 dp
        // is 110.25, giving 110.
        return (int) (scale * dpValue + 0.5f);
    }
}
