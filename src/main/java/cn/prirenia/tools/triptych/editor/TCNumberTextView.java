/*
 * Positions a TextView by its horizontal centre: whatever left and right the parent assigns, the
 * width is kept and the view is shifted so its middle sits at the x set through setCenterX.
 */
package cn.prirenia.tools.triptych.editor;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TCNumberTextView extends AppCompatTextView {

    private int mCenterX = 0;

    public TCNumberTextView(Context context) {
        super(context);
    }

    public TCNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TCNumberTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCenterX(int newCenterX) {
        mCenterX = newCenterX;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        int width = r - l;
        // Example: a width of 40 and a centre of 100 give left 80 and right 120. With the default
        // centre of 0, half the view lies left of the parent's edge. setCenterX takes effect only
        // on the next layout pass.
        int left = mCenterX - width / 2;
        super.layout(left, t, left + width, b);
    }

}
