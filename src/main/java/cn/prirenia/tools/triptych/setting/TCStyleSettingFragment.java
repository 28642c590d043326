/*
 * Hosts a tab strip over a four-page pager of text style settings. The four page fragments are
 * created with this fragment and kept in fields, so the listener setters at the bottom can be
 * called before the view exists and still reach the pages the pager shows later. A mediator links
 * tabs to pages and gives each tab a custom text view, while a selection listener moves the
 * selected state and accent border from tab to tab.
 */
package cn.prirenia.tools.triptych.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.common.ui.fragment.NPFragmentStateAdapter;
import cn.prirenia.tools.R;
import cn.prirenia.uikit.utils.ResUtils;
import cn.prirenia.uikit.widget.NPTextView;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;

public class TCStyleSettingFragment extends BaseFragment {

    /**
     * Tab titles indexed by pager position; their order must match the order in which the page
     * fragments are added to the list below.
     */
    private final String[] mTitles = {"字体", "颜色", "大小", "方向"};
    /**
     * Resolved once when the fragment object is built and used as the border colour of the
     * selected tab.
     */
    private final int mAccentColor = ResUtils.getColor(R.color.triptych_accent_color);
    private final TCFontSettingFragment mFontSettingFragment = new TCFontSettingFragment();
    private final TCColorSettingFragment mColorSettingFragment = new TCColorSettingFragment();
    private final TCSizeSettingFragment mSizeSettingFragment = new TCSizeSettingFragment();
    private final TCDirectionSettingFragment mDirectionSettingFragment = new TCDirectionSettingFragment();

    @Override
    protected int layoutId() {
        return R.layout.tc_fragment_setting_style;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final TabLayout tabLayout = findViewById(R.id.tc_style_tab_layout);
        final ViewPager2 viewPager2 = findViewById(R.id.tc_style_view_pager2);

        // Swiping is turned off, so pages change only by tapping a tab.
        viewPager2.setUserInputEnabled(false);

        final ArrayList<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(mFontSettingFragment);
        fragmentList.add(mColorSettingFragment);
        fragmentList.add(mSizeSettingFragment);
        fragmentList.add(mDirectionSettingFragment);
        // The adapter gets the same fragment instances held in the fields, so listeners set
        // through this class land on the pages actually shown.
        viewPager2.setAdapter(new NPFragmentStateAdapter(this, fragmentList));

        // For each position the mediator inflates the tab item layout as the custom view and takes
        // the title from mTitles, which needs an entry for every page.
        new TabLayoutMediator(tabLayout, viewPager2, (tab, position) -> {
            final String title = mTitles[position];
            tab.setCustomView(R.layout.tc_style_tab_item_view);
            NPTextView tabCustomView = (NPTextView) tab.getCustomView();
            tabCustomView.setText(title);
            // The selection listener is added only after attach, so the first tab, which starts
            // selected, gets its selected state and 1dp accent border here instead.
            if (position == 0) {
                tabCustomView.setSelected(true);
                tabCustomView.getViewExtension().setNpBorder(ResUtils.dp2px(1), mAccentColor);
            }
            tab.setCustomView(tabCustomView);
        }).attach();

        setupTabLayout(tabLayout);
    }

    private NPTextView makeTabItem(String title, TabLayout tabLayout) {
        NPTextView tabItemView = (NPTextView) LayoutInflater.from(getContext()).inflate(R.layout.tc_style_tab_item_view, tabLayout,false);
        tabItemView.setText(title);
        return tabItemView;
    }

    private void setupTabLayout(TabLayout tabLayout) {
        // With the ripple removed, the only selection feedback is the custom view's state and
        // border.
        tabLayout.setTabRippleColor(null);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                NPTextView tabCustomView = (NPTextView) tab.getCustomView();
                tabCustomView.setSelected(true);
                // A selected tab gets a 1dp accent border; an unselected one gets width 0, which
                // clears the border.
                tabCustomView.getViewExtension().setNpBorder(ResUtils.dp2px(1), mAccentColor);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                NPTextView tabCustomView = (NPTextView) tab.getCustomView();
                tabCustomView.setSelected(false);
                tabCustomView.getViewExtension().setNpBorder(0, mAccentColor);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Each setter forwards to the matching page fragment, which exists from construction, so it
     * may be called before onViewCreated.
     */
    public void setOnFontSettingListener(TCFontSettingFragment.OnFontSettingListener fontSettingListener) {
        mFontSettingFragment.setOnFontSettingListener(fontSettingListener);
    }
    public void setOnColorSettingListener(TCColorSettingFragment.OnColorSettingListener colorSettingListener) {
        mColorSettingFragment.setOnColorSettingListener(colorSettingListener);
    }
    public void setOnSizeSettingListener(TCSizeSettingFragment.OnSizeSettingListener sizeSettingListener) {
        mSizeSettingFragment.setOnSizeSettingListener(sizeSettingListener);
    }
    public void setOnDirectionSettingListener(TCDirectionSettingFragment.OnDirectionSettingListener directionSettingListener) {
        mDirectionSettingFragment.setOnDirectionSettingListener(directionSettingListener);
    }
}
