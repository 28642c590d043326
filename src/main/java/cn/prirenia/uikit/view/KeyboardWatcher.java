/*
 * Detects the soft keyboard by comparing the activity window's visible frame with the full screen
 * height on every global layout of the decor view. register attaches the watcher to one activity
 * and unregister detaches it from that same activity. The listener given to setListener receives a
 * show event with the covered height, and one hide event once the covered area drops back under a
 * fifth of the screen.
 */
package cn.prirenia.uikit.view;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import cn.prirenia.uikit.utils.ResUtils;

public class KeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {
    public interface OnKeyboardVisibleListener {
        void onKeyboardShow(int keyboardHeight);
        void onKeyboardHide();
    }
    private OnKeyboardVisibleListener mListener;
    private Activity mActivity;
    private Rect mRect = new Rect();

    /**
     * Read once when the watcher is constructed, so a later change of screen orientation does not
     * update it.
     */
    private int screenHeight = ResUtils.realScreenHeight();
    private boolean isShowing = false;

    public void setListener(OnKeyboardVisibleListener listener) {
        mListener = listener;
    }

    public void register(Activity activity) {
        mActivity = activity;
        mActivity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void unregister() {
        if (null != mActivity) {
            mActivity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    @Override
    public void onGlobalLayout() {
        if (null == mActivity || mActivity.isFinishing() || mActivity.isDestroyed())
            return;

        View decorView = mActivity.getWindow().getDecorView();

        // 获取看到的区域
        decorView.getWindowVisibleDisplayFrame(mRect);
        // 导航栏高度
        int navBarHeight = NavigationBarUtils.getNavigationBarDisplayHeight(mActivity);
        // 阈值判断：如果被遮挡（键盘）高度 > 屏幕的 1/5，则认为显示
        int obscuredHeight = screenHeight - mRect.bottom - navBarHeight;
        // Show is reported again on every layout pass while the keyboard stays up, but hide fires
        // only after a show, guarded by isShowing.
        if (Math.abs(obscuredHeight) > screenHeight / 5) {
            isShowing = true;
            if (null != mListener) {
                mListener.onKeyboardShow(obscuredHeight);
            }
        } else {
            if (isShowing) {
                isShowing = false;
                if (null != mListener) {
                    mListener.onKeyboardHide();
                }
            }
        }
    }
}
