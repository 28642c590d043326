/*
 * Builds a horizontal strip with one equally wide tab per entry in mTitles and keeps exactly one
 * of them selected. onInit creates the tabs and tags each one with its index. A click reads that
 * tag back in onTabItemClick, which moves the selection, switches the strip's background to the
 * matching drawable in mBgIds, records the new position and then calls the listener if one is set.
 */
package cn.prirenia.tools.copywriting.home2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.prirenia.tools.R;

import java.util.ArrayList;
import java.util.List;

public class CWHomeInputTabLayout extends LinearLayout {

    private String[] mTitles = new String[]{"视频链接","相册上传", "音频上传"};
    /**
     * The same tab index reads both this array and mTitles, so the two arrays must keep the same
     * length.
     */
    private int[] mBgIds = new int[]{R.drawable.cw_home_tab_bg0, R.drawable.cw_home_tab_bg1, R.drawable.cw_home_tab_bg3};
    private List<CWHomeInputTabItem> mTabList = new ArrayList<>();

    private int mCurrentPosition = 0;
    private OnTabSelectedListener mOnTabSelectedListener;

    public CWHomeInputTabLayout(Context context) {
        super(context);
        onInit(context);
    }

    public CWHomeInputTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        onInit(context);
    }

    public CWHomeInputTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onInit(context);
    }

    private void onInit(Context context) {
        setOrientation(HORIZONTAL);
        // Starts on the first drawable in mBgIds, which matches the initial position 0.
        setBackgroundResource(R.drawable.cw_home_tab_bg0);

        for (int i = 0; i < mTitles.length; i++) {
            CWHomeInputTabItem tabItem = createTabItem(context, mTitles[i]);
            tabItem.setSelected(i == mCurrentPosition);
            // onTabItemClick reads this index back to tell which tab was clicked.
            tabItem.setTag(i);
            tabItem.setOnClickListener(v -> onTabItemClick(v));
            addView(tabItem);
            mTabList.add(tabItem);
        }
    }

    private CWHomeInputTabItem createTabItem(Context context, String title) {
        CWHomeInputTabItem tabItem = new CWHomeInputTabItem(context);
        tabItem.setText(title);
        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        // Zero width plus weight 1 shares the strip's width equally, so with three tabs each one
        // gets a third.
        params.weight = 1;
        tabItem.setLayoutParams(params);
        return tabItem;
    }

    private void onTabItemClick(View v) {
        int idx = (Integer) v.getTag();
        // Tapping the tab that is already selected changes nothing and does not call the listener.
        if (idx == mCurrentPosition) return;
        for (int i = 0; i < mTabList.size(); i++) {
            mTabList.get(i).setSelected(idx == i);
        }
        setBackgroundResource(mBgIds[idx]);
        mCurrentPosition = idx;
        if (mOnTabSelectedListener != null) mOnTabSelectedListener.onTabSelected(idx);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mOnTabSelectedListener = listener;
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int index);
    }
}
