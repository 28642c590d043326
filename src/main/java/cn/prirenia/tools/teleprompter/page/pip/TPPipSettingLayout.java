/*
 * A floating settings panel that adds itself to the WindowManager as a full-screen overlay and is
 * closed either by its close button or by a tap that starts and ends outside the inner panel. Two
 * tabs switch between a settings page and a script picker. Each control change is written into the
 * shared mSettingParam and then forwarded to a weakly held delegate. Reset swaps in a fresh
 * parameter object. dismiss passes whatever mSettingParam holds at that moment to saveToDefaults.
 * In landscape the inner panel is rotated 90 degrees, and onLayout places it so its rotated
 * footprint sits at the bottom-left.
 */
package cn.prirenia.tools.teleprompter.page.pip;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import cn.prirenia.tools.R;
import cn.prirenia.tools.teleprompter.data.TPScriptData;
import cn.prirenia.tools.teleprompter.page.setting.TPAlphaSliderBar;
import cn.prirenia.tools.teleprompter.page.setting.TPColorPickerBar;
import cn.prirenia.tools.teleprompter.page.setting.TPSettingDelegate;
import cn.prirenia.tools.teleprompter.page.setting.TPSettingParam;
import cn.prirenia.tools.teleprompter.page.setting.TPSettingScriptPage;
import cn.prirenia.tools.teleprompter.page.setting.TPSettingSettingPage;
import cn.prirenia.tools.teleprompter.page.setting.TPSpeedSliderBar;
import cn.prirenia.tools.teleprompter.page.setting.TPTextSizeSliderBar;
import cn.prirenia.uikit.utils.ResUtils;
import cn.prirenia.uikit.widget.NPLinearLayout;
import cn.prirenia.uikit.widget.NPTextView;

import java.lang.ref.WeakReference;

public class TPPipSettingLayout extends FrameLayout {
    /**
     * Style key passed unchanged to getDefault, newDefault and saveToDefaults, so loading,
     * resetting and saving all use the same stored set.
     */
    private final int mStyle = 2;

    private TPSettingParam mSettingParam;

    private NPLinearLayout mRootLayout;
    private NPTextView mSettingTabTV;
    private NPTextView mScriptTabTV;
    private TPSettingSettingPage mSettingPage;
    private TPSettingScriptPage mScriptPage;

    /**
     * Scratch objects reused by onLayout so that a rotated layout pass allocates nothing.
     */
    private final Matrix rotateMatrix = new Matrix();
    private final Rect viewRectRotated = new Rect();
    private final RectF tempRectF1 = new RectF();
    private final RectF tempRectF2 = new RectF();

    /**
     * Held weakly so the panel does not keep the delegate alive; every callback is skipped when no
     * delegate was set or it has been collected.
     */
    private WeakReference<TPSettingDelegate> mWeakDelegate;

    public TPPipSettingLayout(Context context) {
        super(context);
        init(context);
    }

    public TPPipSettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TPPipSettingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflates into this view; every findViewById below depends on this having run first.
        inflate(context, R.layout.tp_pip_setting_layout, this);

        mSettingParam = TPSettingParam.getDefault(mStyle);

        mRootLayout = findViewById(R.id.tp_pip_setting_root_layout);

        mSettingTabTV = findViewById(R.id.tp_setting_setting_tab_btn);
        mScriptTabTV = findViewById(R.id.tp_setting_script_tab_btn);

        mSettingTabTV.setTextColor(ResUtils.makeColors(R.color.color_999, R.color.white));
        mSettingTabTV.setNpBackgroundColor(R.color.transparent, R.color.black_a47);
        mScriptTabTV.setTextColor(ResUtils.makeColors(R.color.color_999, R.color.white));
        mScriptTabTV.setNpBackgroundColor(R.color.transparent, R.color.black_a47);
        mSettingTabTV.setSelected(true);
        mSettingTabTV.setOnClickListener(this::onSettingTabClick);
        mScriptTabTV.setOnClickListener(this::onScriptTabClick);

        mSettingPage = findViewById(R.id.tp_setting_setting_page);
        // The margin slider is hidden and gets no listener, so the margin is only ever set from
        // mSettingParam in applySettingParam and never changed here.
        mSettingPage.mMarginSlider.setVisibility(GONE);
        mSettingPage.mTextColorPickerBar.setOnColorSelectedListener(this::onTextColorUpdate);
        mSettingPage.mBgColorPickerBar.setOnColorSelectedListener(this::onBgColorUpdate);
        mSettingPage.mTxtSizeSlider.setOnTextSizeUpdateListener(this::onTextSizeUpdate);
        mSettingPage.mAlphaSlider.setOnAlphaUpdateListener(this::onAlphaUpdate);
        mSettingPage.mSpeedSlider.setOnSpeedUpdateListener(this::onSpeedUpdate);
        // Pushes the loaded values into the controls; it must come after mSettingPage is found,
        // since applySettingParam returns early while it is null.
        applySettingParam();

        mScriptPage = findViewById(R.id.tp_setting_script_page);
        mScriptPage.setOnScriptSelectedListener(this::onScriptSelected);

        findViewById(R.id.tp_setting_close_btn).setOnClickListener(this::onCloseClick);
        findViewById(R.id.tp_setting_reset_btn).setOnClickListener(this::onResetToDefault);
    }

    public void setSettingDelegate(TPSettingDelegate delegate) {
        mWeakDelegate = new WeakReference<>(delegate);
    }

    public TPSettingDelegate getSettingDelegate() {
        return mWeakDelegate != null ? mWeakDelegate.get() : null;
    }

    /**
     * Rotation is set before addView, so the first layout pass already takes the rotated branch of
     * onLayout.
     */
    public void show(boolean isLandscape) {
        if (isLandscape) {
            mRootLayout.setRotation(90);
        } else {
            mRootLayout.setRotation(0);
        }

        final WindowManager wm = getWindowManager();
        final WindowManager.LayoutParams layoutParams = TPPipUtils.generateDefaultLayoutParams(wm);
        Point screenSize = new Point();
        wm.getDefaultDisplay().getSize(screenSize);
        // The window spans the whole display, so taps around the panel land on this view and reach
        // onTouchEvent.
        layoutParams.width = screenSize.x;
        layoutParams.height = screenSize.y;
        layoutParams.x = 0;
        layoutParams.y = ResUtils.dp2px(25);
        wm.addView(this, layoutParams);
    }

    /**
     * Removes the window synchronously, then saves the current parameters, including any reset or
     * slider changes made while it was open.
     */
    public void dismiss() {
        final WindowManager wm = getWindowManager();
        wm.removeViewImmediate(this);

        mSettingParam.saveToDefaults(mStyle);
    }

    private WindowManager getWindowManager() {
        return (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    private void applySettingParam() {
        if (mSettingPage == null) {
            return;
        }

        mSettingPage.mBgColorPickerBar.setCurrentColor(mSettingParam.backgroundColor);
        mSettingPage.mTextColorPickerBar.setCurrentColor(mSettingParam.textColor);
        mSettingPage.mTxtSizeSlider.setCurrentTextSize(mSettingParam.textSize);
        mSettingPage.mAlphaSlider.setAlpha(mSettingParam.alpha);
        mSettingPage.mMarginSlider.setCurrentMargin(mSettingParam.margin);
        mSettingPage.mSpeedSlider.setCurrentSpeed(mSettingParam.speed);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Unrotated (portrait) panels use ordinary FrameLayout placement.
        if (mRootLayout.getRotation() == 0) {
            super.onLayout(changed, left, top, right, bottom);
            return;
        }

        // Builds the area the rotated panel should visually cover: measuredHeight wide and
        // measuredWidth tall, with its bottom edge above the bottom margin. Rotating that area 90
        // degrees about its centre gives bounds of the panel's unrotated size with the same
        // centre; setRotation(90) then turns them back onto the area. Example: measured 400x200,
        // bottom 1000, margin 0 gives a target of (0,600,200,1000), centre (100,800), and layout
        // bounds of (-100,700,300,900).
        final RectF viewRect = tempRectF1;
        final RectF viewRectRotated = tempRectF2;
        final int bottomMargin = ((ViewGroup.MarginLayoutParams) mRootLayout.getLayoutParams()).bottomMargin;
        final int parentHeight = bottom - bottomMargin;
        viewRect.set(
                0,
                parentHeight - mRootLayout.getMeasuredWidth(),
                mRootLayout.getMeasuredHeight(),
                parentHeight);
        rotateMatrix.setRotate(90, viewRect.centerX(), viewRect.centerY());
        rotateMatrix.mapRect(viewRectRotated, viewRect);
        // Rounds to integer pixels because View.layout takes ints; the left edge can be negative,
        // as in the example above.
        viewRectRotated.round(this.viewRectRotated);
        mRootLayout.layout(
                this.viewRectRotated.left,
                this.viewRectRotated.top,
                this.viewRectRotated.right,
                this.viewRectRotated.bottom);
    }

    private final Rect mRootRect = new Rect();
    /**
     * Set on a press outside the panel and cleared on every up or cancel, so each gesture starts
     * fresh.
     */
    private boolean mTouchOutSide = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        // Records whether the press began outside the panel. The test uses the panel bounds read
        // at the press.
        if (action == MotionEvent.ACTION_DOWN) {
            mRootLayout.getHitRect(mRootRect);
            if (!mRootRect.contains(x, y)) {
                mTouchOutSide = true;
            }
        } else if (action == MotionEvent.ACTION_UP) {
            mRootLayout.getHitRect(mRootRect);
            if (!mRootRect.contains(x, y)) {
                if (mTouchOutSide) {         // true only if down event occurs outside
                    dismiss();
                }
            }
            mTouchOutSide = false;
        } else if (action == MotionEvent.ACTION_CANCEL) {
            mTouchOutSide = false;
        }

        return super.onTouchEvent(event);
    }

    /**
     * The two tabs are mutually exclusive. The settings page is toggled through visibility, while
     * the script page uses its own show and hide.
     */
    private void onSettingTabClick(View v) {
        mSettingTabTV.setSelected(true);
        mScriptTabTV.setSelected(false);
        mSettingPage.setVisibility(View.VISIBLE);
        mScriptPage.hide();
    }

    private void onScriptTabClick(View v) {
        mScriptTabTV.setSelected(true);
        mSettingTabTV.setSelected(false);
        mSettingPage.setVisibility(View.GONE);
        mScriptPage.show();
    }

    /**
     * Replaces the parameter object instead of editing it. The controls are refreshed from the new
     * values, and the delegate receives this same object, so later slider edits also change the
     * object the delegate was given.
     */
    private void onResetToDefault(View v) {
        mSettingParam = TPSettingParam.newDefault(mStyle);
        applySettingParam();
        if (getSettingDelegate() != null) {
            getSettingDelegate().onReset(mSettingParam);
        }
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    /**
     * Each control handler below follows one pattern: store the value in mSettingParam so it is
     * saved on dismiss, then forward it to the delegate if one is still alive.
     */
    private void onTextColorUpdate(TPColorPickerBar sign, int color) {
        mSettingParam.textColor = color;
        if (getSettingDelegate() != null) {
            getSettingDelegate().onTextColorUpdate(color);
        }
    }

    private void onBgColorUpdate(TPColorPickerBar sign, int color) {
        mSettingParam.backgroundColor = color;
        if (getSettingDelegate() != null) {
            getSettingDelegate().onBackgroundColorUpdate(color);
        }
    }

    private void onTextSizeUpdate(TPTextSizeSliderBar sign, int textSizeSp) {
        mSettingParam.textSize = textSizeSp;
        if (getSettingDelegate() != null) {
            getSettingDelegate().onTextSizeUpdate(textSizeSp);
        }
    }

    private void onAlphaUpdate(TPAlphaSliderBar sign, float alpha) {
        mSettingParam.alpha = alpha;
        if (getSettingDelegate() != null) {
            getSettingDelegate().onAlphaUpdate(alpha);
        }
    }

    private void onSpeedUpdate(TPSpeedSliderBar sign, float speed) {
        mSettingParam.speed = speed;
        if (getSettingDelegate() != null) {
            getSettingDelegate().onSpeedUpdate(speed);
        }
    }

    /**
     * A script choice is not stored in mSettingParam; it is only forwarded, so it is not part of
     * what dismiss saves.
     */
    private void onScriptSelected(TPScriptData scriptData) {
        if (getSettingDelegate() != null) {
            getSettingDelegate().onScriptSelected(scriptData);
        }
    }
}
