/*
 * A FrameLayout that only declares the three standard view constructors, each passing straight to
 * its superclass, and adds no layout, drawing or behaviour of its own.
 */
package cn.prirenia.tools.teleprompter.page.pip;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TPPipSettingView extends FrameLayout {
    public TPPipSettingView(Context context) {
        super(context);
    }

    public TPPipSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TPPipSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
