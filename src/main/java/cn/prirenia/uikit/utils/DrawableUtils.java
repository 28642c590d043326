package cn.prirenia.uikit.utils;

import android.graphics.drawable.GradientDrawable;

public class DrawableUtils {

    /**
     * A solid rectangle of the given colour with all four corners rounded by radius pixels.
     */
    public static GradientDrawable newRoundCornerColorDrawable(int color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
