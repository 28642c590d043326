/*
 * Reads the np_* styled attributes for corners, fill, alpha, border and gradient into fields, then
 * builds one GradientDrawable and sets it as the host view's background. onInit must run first.
 * Later setters either rebuild through applyCornerConfig or edit the kept drawable in place and
 * invalidate the view. A background is built only after a fill color, color list,
 * np_gradient_enable attribute or the two-argument color setter has set customBackgroundColor.
 * Until then, the in-place setters and border changes only store values. A static helper renders a
 * measured view into a bitmap.
 */
package cn.prirenia.uikit.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import cn.prirenia.uikit.R;
import cn.prirenia.uikit.utils.ResUtils;

public class NPViewExtension {


    public View mView;


    /**
     * Uniform radius in px. When it is greater than 0 it overrides the four per-corner radii
     * below.
     */
    private int npCornerRadius = 0;
    private int npCornerRadiusTopLeft = 0;
    private int npCornerRadiusTopRight = 0;
    private int npCornerRadiusBottomLeft = 0;
    private int npCornerRadiusBottomRight = 0;


    /**
     * A stroke is drawn only when the width is greater than 0 and the color is non-zero.
     */
    private int npBorderWidth = 0;
    private int npBorderColor = 0;


    /**
     * The border is dashed only when both gap and length are greater than 0. Otherwise it is
     * solid.
     */
    private int npBorderDashGap = 0;
    private int npBorderDashLength = 0;

    private int npBackgroundColor = 0;
    /**
     * When non-null, this takes precedence over npBackgroundColor for the solid fill.
     */
    private ColorStateList npBackgroundColorStateList = null;

    /* 只有设置了背景相关属性后才会重新生成背景 */
    private boolean customBackgroundColor = false;
    /**
     * A fraction from 0 to 1, turned into 0 to 255 by alphaValue.
     */
    private float npBackgroundColorAlpha = 1;


    /*--------------------------------- 渐变 ---------------------------------*/
    //是否渐变
    private boolean mGradientEnable = false;
    /**
     * These gradient fields are read only when mGradientEnable is true, and then they replace the
     * solid fill.
     */
    private int mGradientType = GradientDrawable.LINEAR_GRADIENT;
    private GradientDrawable.Orientation mGradientOrientation = GradientDrawable.Orientation.LEFT_RIGHT;
    private int mGradientStartColor = Color.TRANSPARENT;
    private int mGradientEndColor = Color.TRANSPARENT;

    /**
     * Only stores the host. Nothing is applied until onInit.
     */
    public NPViewExtension(View thisView) {
        this.mView = thisView;
    }




    public void onInit(Context context, AttributeSet attrs,
                       int defStyleAttr) {
        // Each hasValue guard below keeps the field's default when the attribute is absent from
        // the XML and style.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NPViewExtension, defStyleAttr, 0);
        if (a.hasValue(R.styleable.NPViewExtension_np_corner_radius)) {
            npCornerRadius = a.getDimensionPixelSize(R.styleable.NPViewExtension_np_corner_radius, 0);
        }
        if (a.hasValue(R.styleable.NPViewExtension_np_corner_radius_top_left)) {
            npCornerRadiusTopLeft = a.getDimensionPixelSize(R.styleable.NPViewExtension_np_corner_radius_top_left, 0);
        }
        if (a.hasValue(R.styleable.NPViewExtension_np_corner_radius_top_right)) {
            npCornerRadiusTopRight = a.getDimensionPixelSize(R.styleable.NPViewExtension_np_corner_radius_top_right, 0);
        }
        if (a.hasValue(R.styleable.NPViewExtension_np_corner_radius_bottom_left)) {
            npCornerRadiusBottomLeft = a.getDimensionPixelSize(R.styleable.NPViewExtension_np_corner_radius_bottom_left, 0);
        }
        if (a.hasValue(R.styleable.NPViewExtension_np_corner_radius_bottom_right)) {
            npCornerRadiusBottomRight = a.getDimensionPixelSize(R.styleable.NPViewExtension_np_corner_radius_bottom_right, 0);
        }
        //标记是否需要动态设置背景
        if (a.hasValue(R.styleable.NPViewExtension_np_background_color)) {
            customBackgroundColor = true;
            npBackgroundColor = a.getColor(R.styleable.NPViewExtension_np_background_color, 0);
        }
        // If both single color and color list are given, the list wins later because it is checked
        // first in applyCornerConfig.
        if (a.hasValue(R.styleable.NPViewExtension_np_background_colors)) {
            customBackgroundColor = true;
            npBackgroundColorStateList = a.getColorStateList(R.styleable.NPViewExtension_np_background_colors);
        }
        // Alpha alone does not flag a custom background.
        if (a.hasValue(R.styleable.NPViewExtension_np_background_color_alpha)) {
            npBackgroundColorAlpha = a.getFloat(R.styleable.NPViewExtension_np_background_color_alpha, 1.0f);
        }
        if (a.hasValue(R.styleable.NPViewExtension_np_border_width)) {
            npBorderWidth = a.getDimensionPixelSize(R.styleable.NPViewExtension_np_border_width, 0);
        }
        if (a.hasValue(R.styleable.NPViewExtension_np_border_color)) {
            npBorderColor = a.getColor(R.styleable.NPViewExtension_np_border_color, 0);
        }
        if (a.hasValue(R.styleable.NPViewExtension_np_border_dash_gap)) {
            npBorderDashGap = a.getDimensionPixelSize(R.styleable.NPViewExtension_np_border_dash_gap, 0);
        }
        if (a.hasValue(R.styleable.NPViewExtension_np_border_dash_length)) {
            npBorderDashLength = a.getDimensionPixelSize(R.styleable.NPViewExtension_np_border_dash_length, 0);
        }

        //渐变
        if (a.hasValue(R.styleable.NPViewExtension_np_gradient_enable)) {
            customBackgroundColor = true;
            mGradientEnable = a.getBoolean(R.styleable.NPViewExtension_np_gradient_enable, false);
        }
        //渐变
        if (a.hasValue(R.styleable.NPViewExtension_np_gradient_type)) {
            // The integer goes straight to GradientDrawable.setGradientType, so it is read as that
            // class's type constants.
            mGradientType = a.getInt(R.styleable.NPViewExtension_np_gradient_type, mGradientType);
        }
        if (a.hasValue(R.styleable.NPViewExtension_np_gradient_orientation)) {
            // Values 0 to 7 step the direction 45 degrees at a time, starting from TOP_BOTTOM. Any
            // other value keeps the LEFT_RIGHT default.
            switch (a.getInt(R.styleable.NPViewExtension_np_gradient_orientation, 0)) {
                case 0:
                    mGradientOrientation = GradientDrawable.Orientation.TOP_BOTTOM;
                    break;
                case 1:
                    mGradientOrientation = GradientDrawable.Orientation.TR_BL;
                    break;
                case 2:
                    mGradientOrientation = GradientDrawable.Orientation.RIGHT_LEFT;
                    break;
                case 3:
                    mGradientOrientation = GradientDrawable.Orientation.BR_TL;
                    break;
                case 4:
                    mGradientOrientation = GradientDrawable.Orientation.BOTTOM_TOP;
                    break;
                case 5:
                    mGradientOrientation = GradientDrawable.Orientation.BL_TR;
                    break;
                case 6:
                    mGradientOrientation = GradientDrawable.Orientation.LEFT_RIGHT;
                    break;
                case 7:
                    mGradientOrientation = GradientDrawable.Orientation.TL_BR;
                    break;
                default:
                    break;
            }
        }
        // Read after np_gradient_enable, so a start or end color turns the gradient on even when
        // that attribute says false.
        if (a.hasValue(R.styleable.NPViewExtension_np_gradient_start_color)) {
            mGradientStartColor = a.getColor(R.styleable.NPViewExtension_np_gradient_start_color, mGradientStartColor);
            mGradientEnable = true;
        }
        if (a.hasValue(R.styleable.NPViewExtension_np_gradient_end_color)) {
            mGradientEndColor = a.getColor(R.styleable.NPViewExtension_np_gradient_end_color, mGradientEndColor);
            mGradientEnable = true;
        }

        // All values now live in fields, so the array can be released before the drawable is
        // built.
        a.recycle();

        //生成背景
        applyCornerConfig();
    }


    /**
     * 应用四角 & 背景色 & 描边（实线 和 虚线）
     */
    private void applyCornerConfig() {
        // Without a background attribute or setter, the host keeps whatever background it already
        // has.
        if (!customBackgroundColor) {
            return;
        }
        GradientDrawable bg = new GradientDrawable();
        if (mGradientEnable) {
            bg.setGradientType(mGradientType);
            bg.setOrientation(mGradientOrientation);
            bg.setColors(new int[]{mGradientStartColor, mGradientEndColor});
        } else {
            if (npBackgroundColorStateList != null) {
                bg.setColor(npBackgroundColorStateList);
            } else {
                bg.setColor(npBackgroundColor);
            }
        }
        //设置【圆角】
        if (npCornerRadius > 0) {
            bg.setCornerRadius(npCornerRadius);
        } else {
            // Eight floats as x/y pairs in the order top-left, top-right, bottom-right,
            // bottom-left. For example, only top-left 16 gives {16,16,0,0,0,0,0,0}, which rounds
            // just that corner.
            bg.setCornerRadii(new float[]{
                    npCornerRadiusTopLeft, npCornerRadiusTopLeft,
                    npCornerRadiusTopRight, npCornerRadiusTopRight,
                    npCornerRadiusBottomRight, npCornerRadiusBottomRight,
                    npCornerRadiusBottomLeft, npCornerRadiusBottomLeft
            });
        }

        //透明度
        bg.setAlpha(alphaValue(npBackgroundColorAlpha));

        //边框
        if (npBorderColor != 0 && npBorderWidth > 0) {
            if (npBorderDashLength > 0 && npBorderDashGap > 0) {
                //虚线
                bg.setStroke(npBorderWidth, npBorderColor, npBorderDashLength, npBorderDashGap);

            } else {
                bg.setStroke(npBorderWidth, npBorderColor);
            }
        }
        // Every rebuild makes a new drawable, and mGradientDrawable tracks it so the in-place
        // setters edit what is on screen.
        mView.setBackground(bg);
        mGradientDrawable = bg;
    }

    /**
     * 设置描边框
     *
     * @param w     描边框宽度
     * @param color 边框颜色
     */
    public void setNpBorder(int w, int color) {
        // Both values are stored even when no rebuild happens because no custom background is
        // flagged.
        this.npBorderWidth = w;
        this.npBorderColor = color;
        applyCornerConfig();
    }

    public void setBorderColor(int color) {
        // Returning early on an unchanged color avoids creating and setting a new drawable.
        if (color == npBorderColor) {
            return;
        }
        npBorderColor = color;
        applyCornerConfig();
    }


    public void setNpBackgroundColor(int normalColor) {
        // Keeps the current uniform radius, or the per-corner radii when no uniform radius is set.
        if (mGradientDrawable != null && npCornerRadius <= 0) {
            npBackgroundColor = normalColor;
            mGradientDrawable.setColor(normalColor);
            mView.invalidate();
            return;
        }
        // A uniform radius above 0 is passed along unchanged, so the overload below rewrites it
        // with the same value.
        setNpBackgroundColor(normalColor, npCornerRadius);
    }


    /**
     * With a drawable present, only its color and radius change. setCornerRadius applies one
     * radius to all corners. With no drawable yet, this flags a custom background and builds a
     * full one from every stored field. The field keeps the truncated radius, e.g. 7.6f is stored
     * as 7.
     */
    public void setNpBackgroundColor(int normalColor, float radius) {
        if (mGradientDrawable != null) {
            npBackgroundColor = normalColor;
            mGradientDrawable.setColor(normalColor);
            npCornerRadius = (int) radius;
            mGradientDrawable.setCornerRadius(radius);
            mView.invalidate();
        } else {
            customBackgroundColor = true;
            npBackgroundColor = normalColor;
            npCornerRadius = (int) radius;
            applyCornerConfig();
        }

    }


    /**
     * Only the drawable changes; the fields do not. A later rebuild from another setter brings
     * back npBackgroundColor or the attribute color list. Nothing happens before a background
     * exists.
     */
    public void setNpBackgroundColors(int mColorNormal, int mColorSelected) {
        if (mGradientDrawable != null) {
            ColorStateList colorStateList = ResUtils.makeColors(mColorNormal, mColorSelected);
            mGradientDrawable.setColor(colorStateList);
            mView.invalidate();
        }
    }




    private GradientDrawable mGradientDrawable = null;

    private int alphaValue(float alpha) {
        // Truncates toward zero: 1.0 gives 255 and 0.5 gives 127.
        return (int) (alpha * 255);
    }


    /**
     * Puts the stored start and end colors back on the kept drawable, e.g. after a color setter
     * changed its fill.
     */
    public void resetGradient() {
        if (mGradientDrawable != null) {
            mGradientDrawable.setColors(new int[]{mGradientStartColor, mGradientEndColor});
        }
    }



    /**
     * Sizes the bitmap from the measured width and height, so the view must be measured first;
     * Bitmap.createBitmap throws when either is 0. A passed canvas is reused and detached from the
     * bitmap afterwards. The caller owns the returned bitmap.
     */
    public static Bitmap getBitmap(View view, Canvas canvas) {
        Bitmap bmp = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas bmpCanvas = canvas != null ? canvas : new Canvas();
        bmpCanvas.setBitmap(bmp);
        view.draw(bmpCanvas);
        bmpCanvas.setBitmap(null);
        return bmp;
    }

    public interface IExtension {
        void setNPBackgroundColor(int normalColor, int selectedColor);

        void setBorderColor(int color);
    }
}
