/*
 * A tabbed panel of extra chat inputs (image, voice, red packet, transfer, interval and sound
 * effect) hosted in a ViewPager2. The six child fragments are created with this object and kept in
 * fields, so the setters here can wire listeners into them at any time. Each tab gets a custom
 * text view that turns bold when selected.
 */
package cn.prirenia.tools.chatvideo.more;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class CVInputMoreFragment extends BaseFragment {
    /**
     * The order must match fragmentList in onViewCreated, since the tab mediator looks up titles
     * by pager position.
     */
    private final String[] mTitles = new String[]{
            "图片", "语音", "红包", "转账", "间隔", "音效"
    };
    /**
     * Held as fields so the listener setters below reach the same instances that are passed to the
     * pager adapter.
     */
    private final CVInputImageFragment mImageFragment = new CVInputImageFragment();
    private final CVInputVoiceFragment mVoiceFragment = new CVInputVoiceFragment();
    private final CVInputHongBaoFragment mHongBaoFragment = new CVInputHongBaoFragment();
    private final CVInputTransferFragment mTransferFragment = new CVInputTransferFragment();
    private final CVInputIntervalFragment mIntervalFragment = new CVInputIntervalFragment();
    private final CVInputRingFragment mRingFragment = new CVInputRingFragment();

    @Override
    protected int layoutId() {
        return R.layout.cv_fragment_input_more;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.cv_more_tab_layout);
        ViewPager2 viewPager = (ViewPager2) findViewById(R.id.cv_more_view_pager2);
        // Swipe paging is turned off, so users move between pages by tapping tabs.
        viewPager.setUserInputEnabled(false);

        ArrayList<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(mImageFragment);
        fragmentList.add(mVoiceFragment);
        fragmentList.add(mHongBaoFragment);
        fragmentList.add(mTransferFragment);
        fragmentList.add(mIntervalFragment);
        fragmentList.add(mRingFragment);
        // The adapter takes the fragments in tab order: image, voice, red packet, transfer,
        // interval, sound effect.
        viewPager.setAdapter(new NPFragmentStateAdapter(this, fragmentList));

        // The callback runs once for each position to build that tab's custom view, and attach()
        // binds the tabs to the pages.
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
            String title = mTitles[position];
            NPTextView titleTV = new NPTextView(getContext());
            titleTV.setText(title);
            titleTV.setTextColor(ResUtils.makeColors(R.color.color_999, R.color.color_333));
            titleTV.setGravity(Gravity.CENTER);
            titleTV.setTextSize(13);
            titleTV.setBackground(null);
            // Selection sets the title bold and deselection restores normal weight, through
            // NPTextView's selection callback.
            titleTV.setOnSelectionChangeListener(selected -> {
                if (selected) {
                    titleTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                } else {
                    titleTV.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
            });
            tab.setCustomView(titleTV);
        }).attach();
    }

    /**
     * Each setter passes the listener to the matching child page and replaces any earlier listener
     * there.
     */
    public void setOnSendImageListener(CVInputImageFragment.OnSendImageListener listener) {
        mImageFragment.setOnSendImageListener(listener);
    }

    public void setOnSendHongBaoListener(CVInputHongBaoFragment.OnSendHongBaoListener listener) {
        mHongBaoFragment.setOnSendHongBaoListener(listener);
    }

    public void setOnTransferListener(CVInputTransferFragment.OnTransferListener listener) {
        mTransferFragment.setOnTransferListener(listener);
    }

    public void setOnRingListener(CVInputRingFragment.OnRingSelectedListener listener) {
        mRingFragment.setOnRingSelectedListener(listener);
    }

    public void setOnSendVoiceListener(CVInputVoiceFragment.OnSendVoiceMsgListener listener) {
        mVoiceFragment.setOnSendVoiceMsgListener(listener);
    }

    public void setOnIntervalListener(CVInputIntervalFragment.OnIntervalUpdateListener listener) {
        mIntervalFragment.setOnIntervalUpdateListener(listener);
    }
}
