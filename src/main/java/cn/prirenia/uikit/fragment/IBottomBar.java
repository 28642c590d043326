/*
 * Supplies a bottom bar view; the default height is its measured height, or zero.
 */
package cn.prirenia.uikit.fragment;

import android.view.View;

public interface IBottomBar {

    View getBottomBar();

    default int getBottomBarHeight() {
        return getBottomBar() == null ? 0 : getBottomBar().getMeasuredHeight();
    }
}
