/*
 * Overlays a crop frame on whatever lies beneath it: a full-width white outline whose height is a
 * third of the view's width times 1.34, centred vertically, with half-transparent black over the
 * strips above and below. Each draw also recomputes a taller band, a third of the width times
 * 1.78, and both rectangles are exposed through getters.
 */
package cn.prirenia.tools.triptych.editor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.prirenia.uikit.utils.NPColor;
import cn.prirenia.uikit.utils.ResUtils;

public class TCImageCropBoxView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Both rectangles are rebuilt on every onDraw, so they read as all zeros until the first draw
     * and afterwards reflect the size at the most recent draw.
     */
    private final RectF mCropRect = new RectF();
    private final RectF mRealCropRect = new RectF();

    public TCImageCropBoxView(@NonNull Context context) {
        super(context);
        onInit(context);
    }

    public TCImageCropBoxView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        onInit(context);
    }

    public TCImageCropBoxView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onInit(context);
    }

    private void onInit(Context context) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(ResUtils.dp2px(context, 1));
        mPaint.setColor(Color.WHITE);

        mMaskPaint.setColor(NPColor.withAlpha(Color.BLACK, 0.5f));
    }

    /**
     * Returns the live instance, whose contents change with each draw.
     */
    public RectF getCropRect() {
        return mCropRect;
    }
    public RectF getRealCropRect() {
        return mRealCropRect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        // For a width of 900, each item is 300 wide, the frame is 402 tall and the taller band is
        // 534.
        int itemWidth = width / 3;

        int cropWidth = itemWidth;
        int cropHeight = (int) (cropWidth * 1.34f);

        // The taller band uses the 1.78 item ratio and the same centring. It is computed and
        // exposed but not drawn here.
        int realCropHeight = (int) (itemWidth * 1.78f);

        mRealCropRect.left = 0;
        mRealCropRect.top = (getHeight() - realCropHeight) * 0.5f;
        mRealCropRect.right = mRealCropRect.left + width;
        mRealCropRect.bottom = mRealCropRect.top + realCropHeight;

        mCropRect.left = 0;
        mCropRect.top = (getHeight() - cropHeight) * 0.5f;
        mCropRect.right = mCropRect.left + width;
        mCropRect.bottom = mCropRect.top + cropHeight;

        // 绘制白色方框
        canvas.drawRect(mCropRect, mPaint);

        // 绘制蒙层
        canvas.drawRect(0, 0, width, mCropRect.top, mMaskPaint);
        // The masks run from the top edge down to the frame and from the frame down to the bottom
        // edge, leaving the framed area undimmed.
        canvas.drawRect(0, mCropRect.bottom, width, getHeight(), mMaskPaint);

    }
}
