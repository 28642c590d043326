/*
 * Draws a guide over the editor: two white vertical lines split the width into three equal
 * columns, and dark bands cover the space above and below a fixed-ratio strip. Everything is
 * computed from the view's current size on each draw.
 */
package cn.prirenia.tools.triptych.editor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import cn.prirenia.uikit.utils.ResUtils;

public class TCEditorOverlayView extends View {

    private int topColor = Color.parseColor("#151515");

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Rect topRect = new Rect();
    private final Rect bottomRect = new Rect();

    public TCEditorOverlayView(Context context) {
        super(context);
        onInit(context);
    }

    public TCEditorOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onInit(context);
    }

    public TCEditorOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onInit(context);
    }

    private void onInit(Context context) {
        mLinePaint.setColor(Color.WHITE);
        mLinePaint.setStrokeWidth(ResUtils.dp2px(context, 1));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int w = getWidth();
        int h = getHeight();

        // Integer division: with w = 1000 the columns are 333 px wide, so the last column gets the
        // 1 px remainder.
        int partW = w / 3;
        float lineH = partW * 1.34f;
        // For w = 1080, partW is 360, the top band is about 79.2 px tall, and lineH is 482.4, so
        // the strip ends near 561.6.
        float topLineHeight = partW * 0.43999994f * 0.5f;

        // 画两条分隔线，分成三栏
        for (int i = 0; i < 2; i++) {
            float lineX = partW * (i + 1);
            mLinePaint.setColor(Color.WHITE);

            canvas.drawLine(lineX, topLineHeight, lineX, topLineHeight + lineH, mLinePaint);
        }


        // 画边距
        topRect.left = 0;
        topRect.top = 0;
        topRect.right = w;
        // The band edges are truncated to int, so with w = 1080 the top band ends at 79 and the
        // bottom band starts at 561.
        topRect.bottom = (int) topLineHeight;
        mLinePaint.setColor(topColor);
        canvas.drawRect(topRect, mLinePaint);

        bottomRect.left = 0;
        bottomRect.top = (int) (topLineHeight + lineH);
        bottomRect.right = w;
        bottomRect.bottom = h;
        mLinePaint.setColor(topColor);
        canvas.drawRect(bottomRect, mLinePaint);
    }
}
