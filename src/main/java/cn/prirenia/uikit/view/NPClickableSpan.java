/*
 * Clickable text span whose underline stays off unless it is enabled; it keeps the parent's link
 * drawing and overrides only the underline flag afterwards.
 */
package cn.prirenia.uikit.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class NPClickableSpan extends ClickableSpan {
    private boolean underlineEnable = false;

    public boolean isUnderlineEnable() {
        return underlineEnable;
    }

    public void setUnderlineEnable(boolean underlineEnable) {
        this.underlineEnable = underlineEnable;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(underlineEnable);
    }
}
