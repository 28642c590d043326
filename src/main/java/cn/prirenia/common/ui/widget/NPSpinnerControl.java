/*
 * Tap-to-toggle dropdown header: a text label followed by an indicator image, both tinted from one
 * color state list keyed on selected state. A click flips the control's own isSelected flag. On a
 * real change, the children's selected states are updated, the indicator runs an expand or
 * collapse rotation when indicatorAnim is on, and the listener is told. setSelected(value, false)
 * changes the state without notifying.
 */
package cn.prirenia.common.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import cn.prirenia.common.R;
import cn.prirenia.uikit.utils.ResUtils;

/**
 * 下拉选择控件
 */
public class NPSpinnerControl extends LinearLayout {
    private TextView mTextView;
    private ImageView mImageView;
    /**
     * This flag is kept apart from View's own selected state: the children, not this layout, are
     * marked selected, and that drives their colors.
     */
    private boolean isSelected = false;
    /**
     * When false, a selection change only recolors the children and the indicator does not rotate.
     */
    public boolean indicatorAnim = true;

    public interface OnSelectedListener {
        void onSelectedChanged(NPSpinnerControl spinner);
    }

    public NPSpinnerControl(Context context) {
        super(context);
        init(context);
    }

    public NPSpinnerControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NPSpinnerControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        // Goes through setSelected, so a click notifies the listener just like a change made in
        // code.
        setOnClickListener((View view) -> {
            setSelected(!isSelected);
        });

        // One color list for both children, so the text and the indicator switch color together.
        ColorStateList colorStateList = ResUtils.getColors(context, R.color.comm_spinner_control_colors);
        mTextView = new TextView(context);
        mTextView.setTextColor(colorStateList);
        mTextView.setTextSize(12);
        mTextView.setText("推荐");
        addView(mTextView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mImageView = new ImageView(context);
        mImageView.setImageResource(R.drawable.ic_filter_expand_indicator);
        mImageView.setImageTintList(colorStateList);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = ResUtils.dp2px(context, 5);
        addView(mImageView, layoutParams);
    }

    public TextView getTextView() {
        return mTextView;
    }

    public ImageView getImageView() {
        return mImageView;
    }

    private void onSelectedChanged(){
        mTextView.setSelected(isSelected);
        mImageView.setSelected(isSelected);
        // Selected state reaches the children before this check, so colors change even without
        // animation.
        if(!indicatorAnim) return;
        if(isSelected){
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_rotate_spinner_indicator);
            mImageView.startAnimation(animation);
        }else {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_rotate_spinner_indicator_reverse);
            mImageView.startAnimation(animation);
        }
    }

    public void setText(CharSequence text) {
        mTextView.setText(text);
    }

    public void setIndicator(@DrawableRes int drawableRes){
        mImageView.setImageResource(drawableRes);
    }

    public void setIndicator(Drawable drawable){
        mImageView.setImageDrawable(drawable);
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean value) {
        // Comparing with the old value means setting the current state again does nothing and
        // sends no callback.
        boolean res = isSelected;
        isSelected = value;
        if(res != value){
            onSelectedChanged();
            // 通知
            if (mOnSelectedListener != null) {
                mOnSelectedListener.onSelectedChanged(this);
            }
        }
    }

    /**
     * With notify false, the children and the animation still update but the listener is not
     * called.
     */
    public void setSelected(boolean value, boolean notify) {
        boolean res = isSelected;
        isSelected = value;
        if(res != value){
            onSelectedChanged();
            // 通知
            if (mOnSelectedListener != null && notify) {
                mOnSelectedListener.onSelectedChanged(this);
            }
        }
    }

    /**
     * Holds at most one listener, and setting a new one replaces the old.
     */
    OnSelectedListener mOnSelectedListener;

    public void setOnSelectedListener(@NonNull OnSelectedListener listener) {
        mOnSelectedListener = listener;
    }
}
