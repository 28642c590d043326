/*
 * Builds the input panel, where a custom tab strip drives a ViewPager2 holding three pages: link,
 * album and audio, in that order. A tab's position therefore equals its page index. Swiping is
 * turned off, so a tab selection is the only way to change page.
 */
package cn.prirenia.tools.copywriting.home2;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.common.ui.fragment.NPFragmentStateAdapter;
import cn.prirenia.tools.R;

import java.util.ArrayList;

public class CWHomeInputFragment extends BaseFragment {

    private CWHomeInputTabLayout mTabLayout;
    private ViewPager2 mViewPager2;


    @Override
    protected int layoutId() {
        return R.layout.cw_fragment_home_input;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Tab切换
        mTabLayout = view.findViewById(R.id.cw_input_tab_layout);
        // The lambda reads mViewPager2 when a tab is picked, not now, so assigning the pager on
        // the next lines is in time for any tab click.
        mTabLayout.setOnTabSelectedListener(position -> mViewPager2.setCurrentItem(position));

        // 禁止手势滑动, 只通过Tab切换
        mViewPager2 = view.findViewById(R.id.cw_input_view_pager2);
        mViewPager2.setUserInputEnabled(false);

        // 子Fragment
        ArrayList<Fragment> list = new ArrayList<>();
        list.add(new CWHomeInputFragmentLink());
        list.add(new CWHomeInputFragmentAlbum());
        list.add(new CWHomeInputFragmentAudio());

        NPFragmentStateAdapter adapter = new NPFragmentStateAdapter(this, list);
        mViewPager2.setAdapter(adapter);
        mViewPager2.setCurrentItem(0);
    }
}
