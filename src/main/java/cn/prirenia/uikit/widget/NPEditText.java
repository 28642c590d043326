/*
 * EditText with an optional clear icon in the end compound slot, plus border and background calls
 * passed to an NPViewExtension. The icon shows only while the field is focused and empties the
 * text when tapped. init runs the extension, reads np_edit_clear_enable (true by default) and, if
 * it is enabled, sets up the icon. onFocusChanged shows or hides the icon, and onTouchEvent
 * hit-tests a strip at the right edge and clears the text on finger up.
 */
package cn.prirenia.uikit.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

import cn.prirenia.uikit.R;
import cn.prirenia.uikit.utils.ResUtils;
import cn.prirenia.uikit.utils.StringUtils;

public class NPEditText extends AppCompatEditText implements NPViewExtension.IExtension {

    private NPViewExtension mViewExtension = new NPViewExtension(this);
    /**
     * Stays null when the clear icon is disabled; each use checks mClearEnable or null first.
     */
    private Drawable mClearDrawable;
    private boolean mClearEnable = true;
    private int mClearPadding = 8;
    private final Rect mClearFrame = new Rect();

    public NPEditText(Context context) {
        super(context);
        this.init(context, null, 0);
    }

    public NPEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context, attrs, 0);
    }

    public NPEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(context, attrs, defStyle);
    }

    /**
     * Returns defValue when StringUtils.isBlank says the text is blank; otherwise it returns the
     * text as typed, untrimmed.
     */
    public static String getTextOrElse(EditText editText, String defValue) {
        if (StringUtils.isBlank(editText.getText())) {
            return defValue;
        }
        return editText.getText().toString();
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        mViewExtension.onInit(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NPEditText);
        if (a.hasValue(R.styleable.NPEditText_np_edit_clear_enable)) {
            mClearEnable = a.getBoolean(R.styleable.NPEditText_np_edit_clear_enable, mClearEnable);
        }
        a.recycle();
        //初始化清除按钮
        if (mClearEnable) {
            initClearDrawable();
        }
    }

    private void initClearDrawable() {
        mClearDrawable = getResources().getDrawable(R.drawable.uikit_edit_clear_btn);
        // setCompoundDrawablesRelative draws with the drawable's own bounds, so they are set to
        // its intrinsic size first.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        setCompoundDrawablesRelative(null, null, mClearDrawable, null);
        mClearPadding = ResUtils.dp2px(getContext(), 8);
        setCompoundDrawablePadding(mClearPadding);
        // Adds end padding only when none was set, so the icon keeps a gap from the edge without
        // overriding a layout's own padding.
        if (getPaddingEnd() == 0) {
            setPaddingRelative(getPaddingStart(), getPaddingTop(), mClearPadding, getPaddingBottom());
        }
        // isInEditMode is true only in the layout preview, so the icon shows there and stays
        // hidden at runtime until focus.
        setClearVisible(isInEditMode());
    }

    private void setClearVisible(boolean visible) {
        if (mClearDrawable == null) {
            return;
        }
        mClearDrawable.setVisible(visible, true);
        // Taking the drawable out of the slot while hidden also frees its space for text.
        setCompoundDrawablesRelative(null, null,
                mClearDrawable.isVisible() ? mClearDrawable : null, null);
    }

    private void onClearTouched() {
        if (getText() != null) {
            getText().clear();
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (mClearEnable) {
            if (focused) {
                setClearVisible(true);
            } else {
                setClearVisible(false);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event inside the strip is consumed, down and move included, so the touch does not
        // move the cursor; the text clears only on ACTION_UP.
        if (mClearEnable && isClearTouched(event)) {
            if (event.getAction() == MotionEvent.ACTION_UP) {//弹起
                onClearTouched();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    private boolean isClearTouched(MotionEvent event) {
        if (!mClearDrawable.isVisible()) {
            return false;
        }
        //点击事件落点
        int touchX = (int) event.getX();
        int touchY = (int) event.getY();
        //获取删除图标的左,右,上,下坐标
        mClearFrame.left = getWidth() - mClearDrawable.getIntrinsicWidth() - getPaddingEnd() - getCompoundDrawablePadding();
        mClearFrame.top = 0;
        mClearFrame.right = getWidth();
        mClearFrame.bottom = getHeight();
        return mClearFrame.contains(touchX, touchY);
    }

    public NPViewExtension getViewExtension() {
        return mViewExtension;
    }

    @Override
    public void setBorderColor(int color) {
        mViewExtension.setBorderColor(color);
    }

    @Override
    public void setNPBackgroundColor(int color, int pressedColor) {
        mViewExtension.setNpBackgroundColors(color, pressedColor);
    }
}
