/*
 * Hosts the two ways to supply a video, a share link and an album pick, as pages of a ViewPager2
 * switched only by the tab layout. commit forwards the home screen's task request to whichever
 * page is showing, and that page does its own validation and submission.
 */
package cn.prirenia.tools.videotranslate.ui.home;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.common.ui.fragment.NPFragmentStateAdapter;
import cn.prirenia.tools.R;
import cn.prirenia.tools.videoremover.home.VRHomeInputTabLayout;
import cn.prirenia.tools.videotranslate.viewmodel.VTTaskAddReq;

import java.util.ArrayList;
import java.util.List;

public class VTHomeInputFragment extends BaseFragment {

    private ViewPager2 mViewPager2;
    private VRHomeInputTabLayout mTabLayout;

    private VTHomeInputFragmentLink mLinkFragment;
    private VTHomeInputFragmentAlbum mAlbumFragment;

    @Override
    protected int layoutId() {
        return R.layout.vt_fragment_input;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTabLayout = view.findViewById(R.id.vt_input_tab_layout);
        // The listener reads mViewPager2 when a tab is clicked, so assigning the field a few lines
        // later is in time.
        mTabLayout.setOnTabSelectedListener(index -> {
            mViewPager2.setCurrentItem(index);
        });
        mViewPager2 = view.findViewById(R.id.vt_input_view_pager2);
        // Swiping is disabled, so only the tab layout changes pages and the tab highlight cannot
        // drift from the page.
        mViewPager2.setUserInputEnabled(false);

        ArrayList<Fragment> fragmentList = new ArrayList<>();
        mLinkFragment = new VTHomeInputFragmentLink();
        fragmentList.add(mLinkFragment);
        mAlbumFragment = new VTHomeInputFragmentAlbum();
        fragmentList.add(mAlbumFragment);

        NPFragmentStateAdapter adapter = new NPFragmentStateAdapter(this, fragmentList);
        mViewPager2.setAdapter(adapter);
        mViewPager2.setCurrentItem(0);
    }

    public void commit(VTTaskAddReq req) {
        // Page 0 is the link tab; any other index goes to the album tab.
        if (mViewPager2.getCurrentItem() == 0) {
            mLinkFragment.commit(req);
        } else {
            mAlbumFragment.commit(req);
        }
    }
}
