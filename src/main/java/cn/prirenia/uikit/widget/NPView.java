/*
 * Creates a plain View whose attribute parsing and generated background are handled by an
 * NPViewExtension. The background setters pass straight through to that extension.
 */
package cn.prirenia.uikit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class NPView extends View {


    /**
     * Field initializers run once the super constructor returns, so the extension already exists
     * when any constructor calls init.
     */
    private final NPViewExtension mViewExtension = new NPViewExtension(this);

    public NPView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public NPView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public NPView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Reads the np_* attributes and, if a background attribute is present, replaces this view's
     * background with a generated drawable.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        mViewExtension.onInit(context, attrs, defStyleAttr);
    }


    public NPViewExtension getViewExtension() {
        return mViewExtension;
    }

    /**
     * Does nothing when the parent is not a ViewGroup, including when the view has no parent.
     */
    public static void removeFromParent(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.removeView(view);
        }
    }


    public void setNpBorderColor(int color) {
        mViewExtension.setBorderColor(color);
    }

    public void setNpBackgroundColor(int color) {
        mViewExtension.setNpBackgroundColor(color);
    }

    /**
     * The extension applies this only once it has built a background; before that the call has no
     * effect.
     */
    public void setNpBackgroundColor(int mColorNormal, int mColorSelected) {
        mViewExtension.setNpBackgroundColors(mColorNormal, mColorSelected);
    }


    public interface OnSelectionChangeListener {
        void onSelected(boolean selected);
    }


}
