/*
 * Creates a Material bottom navigation bar that also reads np_* background attributes through an
 * NPViewExtension. It selects tabs by menu position and shows count badges in a fixed white-on-red
 * style.
 */
package cn.prirenia.uikit.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MenuItem;

import cn.prirenia.uikit.R;
import cn.prirenia.uikit.utils.ResUtils;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class UIBottomTabBar extends BottomNavigationView {

    /**
     * Set before init in every constructor and read by each setBadgeCount call.
     */
    private final int mBadgeBackgroundColor;
    private final int mBadgeTextColor;
    private NPViewExtension mViewExtension;


    public UIBottomTabBar(Context context) {
        super(context);
        mBadgeTextColor = Color.WHITE;
        mBadgeBackgroundColor = ResUtils.getColor(R.color.np_system_red);
        // Created in the constructor body, after the super constructor has returned, and then
        // immediately given the attributes.
        mViewExtension = new NPViewExtension(this);
        init(context, null, 0);
    }

    public UIBottomTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBadgeTextColor = Color.WHITE;
        mBadgeBackgroundColor = ResUtils.getColor(R.color.np_system_red);
        mViewExtension = new NPViewExtension(this);
        init(context, attrs, 0);
    }

    public UIBottomTabBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBadgeTextColor = Color.WHITE;
        mBadgeBackgroundColor = ResUtils.getColor(R.color.np_system_red);
        mViewExtension = new NPViewExtension(this);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        mViewExtension.onInit(context, attrs, defStyleAttr);
    }

    /**
     * Takes a position in the menu, not an item id. For example, index 2 looks up the third item's
     * id and selects it.
     */
    public void setSelectedTab(int index) {
        MenuItem item = getMenu().getItem(index);
        int itemId = item.getItemId();
        setSelectedItemId(itemId);
    }

    /**
     * Each call creates the badge on first use and reapplies the whole style. A negative count is
     * clamped to 0, e.g. -3 becomes 0, and a count of 0 hides the badge without removing it. The
     * vertical offset of 8 is in pixels.
     */
    public void setBadgeCount(int badgeCount, int itemId) {
        if (badgeCount < 0) {
            badgeCount = 0;
        }
        BadgeDrawable badgeDrawable = getOrCreateBadge(itemId);
        badgeDrawable.setBadgeGravity(BadgeDrawable.TOP_END);
        badgeDrawable.setBackgroundColor(mBadgeBackgroundColor);
        badgeDrawable.setBadgeTextColor(mBadgeTextColor);
        badgeDrawable.setVerticalOffset(8);
        badgeDrawable.setNumber(badgeCount);
        badgeDrawable.setVisible(badgeCount > 0);
    }

    public void setTransparent(boolean transparent) {
    }
}
