/*
 * A horizontal two-segment switcher. At construction it builds one equal-width tab per title, tags
 * each with its index and selects index 0. A click reads the tag and ignores a tap on the tab
 * already selected. Otherwise it updates the selected state on every tab, swaps the container
 * background to the drawable for that position, stores the position and notifies the listener.
 * mTitles and mBgIds are indexed by the same position, so they must stay the same length.
 */
package cn.prirenia.tools.videoremover.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import cn.prirenia.tools.R;
import cn.prirenia.tools.copywriting.home2.CWHomeInputTabItem;

import java.util.ArrayList;
import java.util.List;

public class VRHomeInputTabLayout extends LinearLayout {

    /**
     * Parallel to mBgIds: tapping the tab at index 1 sets the background to
     * round_tab_right_selected.
     */
    private final String[] mTitles = {"视频链接", "相册上传"};
    private final int[] mBgIds = {R.drawable.round_tab_left_selected, R.drawable.round_tab_right_selected};

    private final List<CWHomeInputTabItem> mTabList = new ArrayList<>();
    /**
     * Starts at 0, matching the left-selected background set in onInit.
     */
    private int mCurrentPosition = 0;

    private OnTabSelectedListener mOnTabSelectedListener;

    public VRHomeInputTabLayout(Context context) {
        super(context);
        onInit(context);
    }

    public VRHomeInputTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        onInit(context);
    }

    public VRHomeInputTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onInit(context);
    }

    /**
     * All three constructors call this, so the tabs exist whether the view is built in code or
     * inflated from XML.
     */
    private void onInit(Context context) {

        setOrientation(HORIZONTAL);
        setBackgroundResource(R.drawable.round_tab_left_selected);

        for (int i = 0; i < mTitles.length; i++) {

            CWHomeInputTabItem item = createTabItem(context, mTitles[i]);
            item.setSelected(i == mCurrentPosition);
            item.setTag(i);
            item.setOnClickListener(this::onTabItemClick);
            addView(item);
            mTabList.add(item);
        }
    }

    private CWHomeInputTabItem createTabItem(Context context, String text) {

        CWHomeInputTabItem item = new CWHomeInputTabItem(context);
        item.setText(text);
        // A width of 0 with weight 1 makes the LinearLayout split its width evenly between the two
        // tabs.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        item.setLayoutParams(params);
        return item;
    }

    private void onTabItemClick(@NonNull View view) {

        // The tag was set to the loop index in onInit, so it unboxes to the tab's position.
        int position = (int) view.getTag();
        // Tapping the current tab does nothing and does not call the listener again.
        if (position == mCurrentPosition) {
            return;
        }

        for (int i = 0; i < mTabList.size(); i++) {
            CWHomeInputTabItem item = mTabList.get(i);
            item.setSelected(position == i);
        }

        setBackgroundResource(mBgIds[position]);
        mCurrentPosition = position;

        if (mOnTabSelectedListener != null) {
            mOnTabSelectedListener.onTabSelected(position);
        }
    }

    public void setOnTabSelectedListener(OnTabSelectedListener onTabSelectedListener) {
        mOnTabSelectedListener = onTabSelectedListener;
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }
}
