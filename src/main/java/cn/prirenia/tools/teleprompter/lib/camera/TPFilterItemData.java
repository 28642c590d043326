/*
 * Holds one filter entry: the two image resources for its thumbnail, its display name, the name
 * used to look up its color, and a selection flag.
 */
package cn.prirenia.tools.teleprompter.lib.camera;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;

import cn.prirenia.uikit.utils.ResUtils;

import com.bokecc.camerafilter.glfilter.color.bean.DynamicColor;

public class TPFilterItemData {
    public int normalImgRes;
    public int selectedImgRes;
    public String filterName;
    public String dynamicColorName;
    public boolean selected = false;

    private StateListDrawable mStateListDrawable;

    /**
     * The drawable is built on first use and then cached, so later changes to the image fields do
     * not affect it. A state list uses the first entry that fits, so a selected view gets
     * selectedImgRes and any other view gets normalImgRes.
     */
    public StateListDrawable getStateListDrawable() {
        if (mStateListDrawable == null) {
            mStateListDrawable = new StateListDrawable();
            mStateListDrawable.addState(new int[]{android.R.attr.state_selected}, ResUtils.getDrawable(selectedImgRes));
            mStateListDrawable.addState(new int[]{-android.R.attr.state_selected}, ResUtils.getDrawable(normalImgRes));
            mStateListDrawable.addState(new int[] {}, ResUtils.getDrawable(selectedImgRes));
        }
        return mStateListDrawable;
    }

    public DynamicColor getDynamicColor(Context context) {
        return TPBeautyUtils.getDynamicColor(context, dynamicColorName);
    }
}
