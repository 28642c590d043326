/*
 * Hosts two pages in a ViewPager2 tied to a TabLayout: a single-video-link page and a profile-link
 * page, each given this fragment's adEnable flag. The navigation bar's right button pushes the
 * help fragment. Tapping the scrolling tips line shows its full text in an alert.
 */
package cn.prirenia.tools.watermark.v2;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.common.dialog.NPAlertDialog;
import cn.prirenia.common.ui.fragment.NPFragmentStateAdapter;
import cn.prirenia.tools.R;
import cn.prirenia.tools.watermark.WMHelpFragment;
import cn.prirenia.uikit.utils.ResUtils;
import cn.prirenia.uikit.view.TextViewUtils;
import cn.prirenia.uikit.widget.NPTextView;
import cn.prirenia.uikit.widget.NavigationBar;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;

public class WMHomeFragment extends BaseFragment {

    /**
     * Read only in onViewCreated, so it has to be set before the view is created for the two child
     * pages to receive it.
     */
    public boolean adEnable = true;

    @Override
    protected int layoutId() {
        return R.layout.wm_fragment_home;
    }


    @Override
    protected void onNavigationBarCreated(NavigationBar navigationBar) {
        super.onNavigationBarCreated(navigationBar);
        navigationBar.setRightButtonOnClickListener(v -> {
            WMHelpFragment fragment = new WMHelpFragment();
            requireNavigationFragment().pushFragment(fragment, true);
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView tipsTv = view.findViewById(R.id.wm_tips_tv);
        // The dialog body is the TextView's current text, so the alert shows whatever tip the
        // layout holds.
        tipsTv.setOnClickListener(v -> {
            TextView tv = (TextView) v;
            NPAlertDialog.alert(getContext(), "去水印说明", tv.getText().toString(), null);
        });
        // The marquee keeps a long tip on one scrolling line, and the click above shows it whole.
        TextViewUtils.setTextViewEllipsizeMarque(tipsTv);

        TabLayout tabLayout = view.findViewById(R.id.wm_tab_layout);
        ViewPager2 viewPager2 = view.findViewById(R.id.wm_view_pager2);
        // With swiping off, pages change only through the tabs.
        viewPager2.setUserInputEnabled(false);

        ArrayList<Fragment> fragments = new ArrayList<>();

        WMSingleFragment singleFragment = new WMSingleFragment();
        singleFragment.adEnable = adEnable;
        fragments.add(singleFragment);

        WMMultiFragment multiFragment = new WMMultiFragment();
        multiFragment.adEnable = adEnable;
        fragments.add(multiFragment);

        // Page order comes from the fragments list: position 0 is the single page and position 1
        // is the multi page.
        viewPager2.setAdapter(new NPFragmentStateAdapter(this, fragments));

        // Titles are looked up by page position, so their order must match the fragments list
        // above.
        String[] sections = new String[]{"单视频链接", "主页链接"};
        // Each tab gets a custom NPTextView. attach() at the end links the tabs to the pager;
        // without it the tab strip gets no tabs from the pager.
        new TabLayoutMediator(tabLayout, viewPager2, (tab, position) -> {
            String tabText = sections[position];
            NPTextView textView = new NPTextView(getContext());
            textView.setText(tabText);
            textView.setTextColor(ResUtils.makeColors(R.color.color_333, R.color.color_accent));
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(14);
            textView.setBackground(null);
            // A selected tab switches to bold and reverts to normal when deselected, so the
            // current tab stands out by weight as well as by color.
            textView.setOnSelectionChangeListener(selected -> {
                if (selected) {
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                } else {
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
            });
            tab.setCustomView(textView);
        }).attach();
    }

}
