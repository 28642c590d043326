/*
 * Bottom-sheet settings dialog for one teleprompter style (board, pip or recording), with a
 * settings tab and a scripts tab. onCreate loads that style's stored TPSettingParam. onViewCreated
 * wires the controls and pushes the params into them. Each user change then updates the params and
 * is forwarded to the weakly held delegate. Dismissing writes the params back under the style's
 * key. Reset swaps in fresh defaults and hands the whole object to the delegate.
 */
package cn.prirenia.tools.teleprompter.page.setting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.prirenia.common.base.BaseBottomSheetDialogFragment;
import cn.prirenia.tools.R;
import cn.prirenia.tools.teleprompter.data.TPScriptData;
import cn.prirenia.uikit.fragment.FragmentUtils;
import cn.prirenia.uikit.utils.ResUtils;
import cn.prirenia.uikit.widget.NPTextView;

import java.lang.ref.WeakReference;

public class TPSettingFragment extends BaseBottomSheetDialogFragment {
    private static final String ARG_TELEPROMPTER_STYLE = "TELEPROMPTER_STYLE";
    public void setArgTeleprompterStyle(int style) {
        FragmentUtils.setArg(this, ARG_TELEPROMPTER_STYLE, style);
    }

    // 1: board, 2: pip, 3: recording
    private int mStyle = 1;

    private NPTextView mSettingTabTV;
    private NPTextView mScriptTabTV;
    private TPSettingSettingPage mSettingPage;
    private TPSettingScriptPage mScriptPage;

    private TPSettingParam mSettingParam;
    /**
     * Held weakly, so this fragment does not keep the delegate alive. The caller must hold its own
     * strong reference, or callbacks quietly stop once the delegate is collected.
     */
    private WeakReference<TPSettingDelegate> mWeakDelegate;

    @Override
    protected int preferredHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style comes from the fragment arguments set by setArgTeleprompterStyle. It falls
        // back to 1 when absent, so setting it after onCreate has no effect.
        mStyle = FragmentUtils.getIntArg(this, ARG_TELEPROMPTER_STYLE, mStyle);
        // Must run before onViewCreated, because applySettingParam reads mSettingParam there.
        mSettingParam = TPSettingParam.getDefault(mStyle);
    }

    @Override
    protected int layoutId() {
        return R.layout.tp_fragment_setting;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSettingTabTV = view.findViewById(R.id.tp_setting_setting_tab_btn);
        mScriptTabTV = view.findViewById(R.id.tp_setting_script_tab_btn);
        mSettingTabTV.setTextColor(ResUtils.makeColors(R.color.color_999, R.color.white));
        mSettingTabTV.setNpBackgroundColor(R.color.transparent, R.color.black_a47);
        mScriptTabTV.setTextColor(ResUtils.makeColors(R.color.color_999, R.color.white));
        mScriptTabTV.setNpBackgroundColor(R.color.transparent, R.color.black_a47);

        mSettingTabTV.setSelected(true);

        mSettingTabTV.setOnClickListener(this::onSettingTabClick);
        mScriptTabTV.setOnClickListener(this::onScriptTabClick);

        mSettingPage = view.findViewById(R.id.tp_setting_setting_page);
        // Listeners are attached before applySettingParam. The sliders forward only user-driven
        // changes, and the color bars' setCurrentColor never notifies, so applying stored values
        // does not call the delegate.
        mSettingPage.mTextColorPickerBar.setOnColorSelectedListener(this::onTextColorUpdate);
        mSettingPage.mBgColorPickerBar.setOnColorSelectedListener(this::onBgColorUpdate);
        mSettingPage.mTxtSizeSlider.setOnTextSizeUpdateListener(this::onTextSizeUpdate);
        mSettingPage.mAlphaSlider.setOnAlphaUpdateListener(this::onAlphaUpdate);
        mSettingPage.mMarginSlider.setOnMarginUpdateListener(this::onMarginUpdate);
        mSettingPage.mSpeedSlider.setOnSpeedUpdateListener(this::onSpeedUpdate);
        // recording style has no margin setting
        if (mStyle == 3) {
            mSettingPage.mMarginSlider.setVisibility(View.GONE);
        }

        // Moves every control to the loaded values. The margin slider is set even when it is
        // hidden for style 3.
        applySettingParam();


        mScriptPage = view.findViewById(R.id.tp_setting_script_page);
        mScriptPage.setOnScriptSelectedListener(this::onScriptSelected);

        view.findViewById(R.id.tp_setting_close_btn).setOnClickListener(this::onCloseClick);
        view.findViewById(R.id.tp_setting_reset_btn).setOnClickListener(this::onResetToDefault);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Saves whatever the user changed, or the reset defaults, under the key for mStyle. A
        // style other than 1, 2 or 3 stores nothing.
        this.mSettingParam.saveToDefaults(mStyle);
    }

    /**
     * Can be called before or after the view exists, because every callback reads the delegate
     * through getSettingDelegate at the moment of use.
     */
    public void setSettingDelegate(TPSettingDelegate delegate)
    {
        mWeakDelegate = new WeakReference<>(delegate);
    }

    public TPSettingDelegate getSettingDelegate() {
        return mWeakDelegate != null ? mWeakDelegate.get() : null;
    }


    private void applySettingParam()
    {
        // Guards calls made before onViewCreated has found the settings page.
        if (mSettingPage == null)
            return;

        mSettingPage.mBgColorPickerBar.setCurrentColor(mSettingParam.backgroundColor);
        mSettingPage.mTextColorPickerBar.setCurrentColor(mSettingParam.textColor);
        mSettingPage.mTxtSizeSlider.setCurrentTextSize(mSettingParam.textSize);
        mSettingPage.mAlphaSlider.setAlpha(mSettingParam.alpha);
        mSettingPage.mMarginSlider.setCurrentMargin(mSettingParam.margin);
        mSettingPage.mSpeedSlider.setCurrentSpeed(mSettingParam.speed);
    }

    private void onSettingTabClick(View v)
    {
        mSettingTabTV.setSelected(true);
        mScriptTabTV.setSelected(false);
        mSettingPage.setVisibility(View.VISIBLE);
        mScriptPage.hide();
    }

    private void onScriptTabClick(View v)
    {
        mScriptTabTV.setSelected(true);
        mSettingTabTV.setSelected(false);
        mSettingPage.setVisibility(View.GONE);
        mScriptPage.show();
    }

    private void onResetToDefault(View view)
    {
        // Uses newDefault, not getDefault, so stored values are ignored. For style 3 this brings
        // back the black background at 0.2 alpha. The reset values are saved on dismiss.
        this.mSettingParam = TPSettingParam.newDefault(mStyle);
        applySettingParam();
        if (getSettingDelegate() != null)
            getSettingDelegate().onReset(this.mSettingParam);
    }

    private void onCloseClick(View v)
    {
        dismiss();
    }


    /**
     * The color setting handlers below follow one pattern: they store the value in mSettingParam
     * so it is saved on dismiss, then forward it to the delegate if one is still alive.
     */
    private void onTextColorUpdate(TPColorPickerBar colorPickerBar, int color)
    {
        this.mSettingParam.textColor = color;
        if (getSettingDelegate() != null)
            getSettingDelegate().onTextColorUpdate(color);
    }

    private void onBgColorUpdate(TPColorPickerBar colorPickerBar, int color)
    {
        this.mSettingParam.backgroundColor = color;
        if (getSettingDelegate() != null)
            getSettingDelegate().onBackgroundColorUpdate(color);
    }


    private void onTextSizeUpdate(TPTextSizeSliderBar textSizeSliderBar, int textSize)
    {
        this.mSettingParam.textSize = textSize;
        if (getSettingDelegate() != null)
            getSettingDelegate().onTextSizeUpdate(textSize);
    }


    private void onAlphaUpdate(TPAlphaSliderBar alphaSlider, float alpha)
    {
        this.mSettingParam.alpha = alpha;
        if (getSettingDelegate() != null)
            getSettingDelegate().onAlphaUpdate(alpha);
    }

    private void onMarginUpdate(TPMarginSliderBar marginSlider, int margin)
    {
        this.mSettingParam.margin = margin;
        if (getSettingDelegate() != null)
            getSettingDelegate().onMarginUpdate(margin);
    }

    private void onSpeedUpdate(TPSpeedSliderBar speedSliderBar, float speed)
    {
        this.mSettingParam.speed = speed;
        if (getSettingDelegate() != null)
            getSettingDelegate().onSpeedUpdate(speed);
    }


    /**
     * Script choice is not part of TPSettingParam, so it is only forwarded and nothing is saved.
     */
    private void onScriptSelected(@NonNull TPScriptData scriptData)
    {
        if (getSettingDelegate() != null)
            getSettingDelegate().onScriptSelected(scriptData);
    }


}
