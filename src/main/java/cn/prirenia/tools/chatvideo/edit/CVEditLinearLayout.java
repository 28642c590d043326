/*
 * Lets an outside listener look at every touch event before this layout dispatches it. The
 * listener can consume the event by returning true.
 */
package cn.prirenia.tools.chatvideo.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 可拦截触摸事件分发的线性布局
 */
public class CVEditLinearLayout extends LinearLayout {

    public interface OnDispatchTouchEventListener {
        /**
         * Returning true consumes the event; false lets normal dispatch continue.
         */
        boolean onDispatchTouchEvent(MotionEvent ev);
    }

    private OnDispatchTouchEventListener mOnDispatchTouchEventListener;

    public void setOnDispatchTouchEventListener(OnDispatchTouchEventListener onDispatchTouchEventListener) {
        mOnDispatchTouchEventListener = onDispatchTouchEventListener;
    }

    public CVEditLinearLayout(Context context) {
        super(context);
    }

    public CVEditLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CVEditLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A consumed event never reaches the children or this layout's own handling. With no
        // listener set, dispatch behaves as in a plain LinearLayout.
        if (mOnDispatchTouchEventListener != null && mOnDispatchTouchEventListener.onDispatchTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

}
