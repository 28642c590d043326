/*
 * LinearLayout subclass whose three constructors hand their arguments straight to LinearLayout
 * without reading attributes of their own, so XML attributes and styles act as on a plain
 * LinearLayout.
 */
package cn.prirenia.uikit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class NPStackLayout extends LinearLayout {

    private int mItemSpacing = 0;

    public NPStackLayout(Context context) {
        super(context);
    }

    public NPStackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NPStackLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addArrangedChild(View arrangedChild) {
        int count = getChildCount();
    }

}
