/*
 * Hosts the three settings pages (input, style and numbering) in a ViewPager2 under a TabLayout,
 * with swiping turned off so pages change only through the tabs. The child fragments are built as
 * fields, so the listener setters here can run before this fragment's view exists. Each setter
 * passes its listener to the child that raises those events, and the style page receives four of
 * them. A click on the close button goes to the listener given to setOnCloseListener.
 */
package cn.prirenia.tools.triptych.setting;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.common.ui.fragment.NPFragmentStateAdapter;
import cn.prirenia.tools.R;
import cn.prirenia.uikit.utils.ResUtils;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.List;

public class TCSettingFragment extends BaseFragment {

    /**
     * Titles are looked up by tab position, so their order must match the order in which the
     * fragments are added to the adapter.
     */
    private final String[] mTitles = new String[]{"键盘", "样式", "序号"};
    private final TCInputSettingFragment mInputFragment = new TCInputSettingFragment();
    private final TCStyleSettingFragment mStyleSettingFragment = new TCStyleSettingFragment();
    private final TCNumberSettingFragment mNumberSettingFragment = new TCNumberSettingFragment();

    private View.OnClickListener mOnCloseListener;

    public void setOnCloseListener(View.OnClickListener onCloseListener) {
        mOnCloseListener = onCloseListener;
    }

    @Override
    protected int layoutId() {
        return R.layout.tc_fragment_setting;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TabLayout mTabLayout = (TabLayout) findViewById(R.id.tc_setting_tab_layout);
        ViewPager2 mViewPager2 = (ViewPager2) findViewById(R.id.tc_setting_view_pager2);
        mViewPager2.setUserInputEnabled(false);

        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(mInputFragment);
        fragments.add(mStyleSettingFragment);
        fragments.add(mNumberSettingFragment);

        NPFragmentStateAdapter adapter = new NPFragmentStateAdapter(TCSettingFragment.this, fragments);
        mViewPager2.setAdapter(adapter);

        // Runs once per tab after attach() and replaces the default tab label with a centered
        // TextView. The text color is built from two color resources by ResUtils.makeColors. The
        // size 13 is in sp, the unit TextView.setTextSize(float) uses.
        new TabLayoutMediator(mTabLayout, mViewPager2, (tab, position) -> {
            String title = mTitles[position];

            TextView body = new TextView(getContext());
            body.setText(title);
            body.setTextColor(ResUtils.makeColors(
                    R.color.color_999,
                    R.color.white));
            body.setGravity(Gravity.CENTER);
            body.setTextSize(13);
            body.setBackground(null);

            tab.setCustomView(body);
        }).attach();

        // The method reference routes the click through onCloseClick, which ignores it when no
        // close listener is set.
        view.findViewById(R.id.tc_setting_close_btn).setOnClickListener(this::onCloseClick);
    }

    private void onCloseClick(View view) {
        if (mOnCloseListener != null) {
            mOnCloseListener.onClick(view);
        }
    }

    /**
     * Can be called before or after the view is created, since mInputFragment exists from
     * construction.
     */
    public void setOnInputListener(TCInputSettingFragment.OnInputListener onInputListener) {
        mInputFragment.setOnInputListener(onInputListener);
    }

    /**
     * 字体设置
     */
    public void setOnFontSettingListener(TCFontSettingFragment.OnFontSettingListener fontSettingListener) {
        mStyleSettingFragment.setOnFontSettingListener(fontSettingListener);
    }

    /**
     * 序号设置
     */
    public void setOnNumberSettingListener(TCNumberSettingFragment.OnNumberSettingListener numberSettingListener) {
        mNumberSettingFragment.setOnNumberSettingListener(numberSettingListener);
    }

    /**
     * 颜色设置
     */
    public void setOnColorSettingListener(TCColorSettingFragment.OnColorSettingListener colorSettingListener) {
        mStyleSettingFragment.setOnColorSettingListener(colorSettingListener);
    }

    /**
     * 尺寸设置
     */
    public void setOnSizeSettingListener(TCSizeSettingFragment.OnSizeSettingListener sizeSettingListener) {
        mStyleSettingFragment.setOnSizeSettingListener(sizeSettingListener);
    }

    /**
     * 方向设置
     */
    public void setOnDirectionSettingListener(TCDirectionSettingFragment.OnDirectionSettingListener directionSettingListener) {
        mStyleSettingFragment.setOnDirectionSettingListener(directionSettingListener);
    }

}
