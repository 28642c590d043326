/*
 * Looks up one attribute through obtainStyledAttributes and reads it as a color, with 0 as the
 * default when nothing resolves. The array is recycled before the color is returned.
 */
package cn.prirenia.uikit.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;

public class AttributeUtils {

    public static int fetchAttributeColor(Context context, int attr) {
        TypedValue typedValue = new TypedValue();
        TypedArray a = context.obtainStyledAttributes(typedValue.data, new int[] { attr });
        int color = a.getColor(0, 0);
        a.recycle();
        return color;
    }

}
