/*
 * An input panel that pairs a two-tab switcher with a ViewPager2 holding the link page at index 0
 * and the album page at index 1. Control flows one way, from tab clicks to the pager. Swiping is
 * turned off, so the page changes only through the tabs and the highlighted tab stays in step with
 * the page shown.
 */
package cn.prirenia.tools.videoremover.home;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.common.ui.fragment.NPFragmentStateAdapter;
import cn.prirenia.tools.R;

import java.util.ArrayList;

public class VRHomeInputFragment extends BaseFragment {

    private VRHomeInputTabLayout mTabLayout;
    private ViewPager2 mViewPager2;

    @Override
    protected int layoutId() {
        return R.layout.vr_fragment_input;
    }

    @Override
    public void onViewCreated(@NonNull View contentView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);

        mTabLayout = contentView.findViewById(R.id.cw_input_tab_layout);
        // The lambda reads mViewPager2 when a tab is clicked, and the field is assigned a few
        // lines below, before any click can happen.
        mTabLayout.setOnTabSelectedListener(position -> mViewPager2.setCurrentItem(position));

        // viewPager2
        mViewPager2 = contentView.findViewById(R.id.cw_input_view_pager2);
        mViewPager2.setUserInputEnabled(false);
        ArrayList<Fragment> fragments = new ArrayList<>();
        // The order must match the tab titles in VRHomeInputTabLayout: position 0 is the link page
        // and position 1 the album page.
        fragments.add(new VRHomeInputFragmentLink());
        fragments.add(new VRHomeInputFragmentAlbum());
        NPFragmentStateAdapter adapter = new NPFragmentStateAdapter(this, fragments);
        mViewPager2.setAdapter(adapter);
        mViewPager2.setCurrentItem(0);
    }

}
