/*
 * Describes a styled character range by its start and end and up to two spans: a foreground color
 * parsed from a color string and an absolute size converted from sp to pixels through ResUtils.
 */
package cn.prirenia.tools.triptych.data;

import android.graphics.Color;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import cn.prirenia.uikit.utils.ResUtils;

public class TCTextSpan {
    public int start;
    public int end;
    public ForegroundColorSpan colorPan;
    public AbsoluteSizeSpan fontSpan;

    public void setTextColor(String colorStr) {
        // Color.parseColor throws IllegalArgumentException for an unrecognized string, leaving
        // colorPan unchanged.
        int color = Color.parseColor(colorStr);
        colorPan = new ForegroundColorSpan(color);
    }

    public void setTextSize(int sp) {
        int fontSize = ResUtils.sp2px(sp);
        fontSpan = new AbsoluteSizeSpan(fontSize);
    }
}
