/*
 * Hosts the three bottom tabs (home, record, mine), each wrapped in a UINavigationFragment and
 * shown by a ViewPager2 whose page changes only through the tab bar. Links that open the app
 * arrive either as intent data or as a "universalLink" extra. They are handed to
 * NPUniversalLinkHandler after a delay, against whichever page is current when the delay ends.
 * Back presses go first to the current page's navigation stack and then to a press-twice-to-exit
 * rule.
 */
package cn.prirenia.extract.business.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import cn.prirenia.common.base.NPBaseActivity;
import cn.prirenia.common.features.universallink.NPUniversalLinkHandler;
import cn.prirenia.common.features.upgrade.NPUpgradeManager;
import cn.prirenia.extract.R;
import cn.prirenia.extract.business.home.HomeFragment;
import cn.prirenia.extract.business.mine.MineFragment;
import cn.prirenia.extract.business.record.RecordFragment;
import cn.prirenia.uikit.activity.ActivityHelper;
import cn.prirenia.uikit.fragment.IBottomBar;
import cn.prirenia.uikit.fragment.UIFragment;
import cn.prirenia.uikit.fragment.UINavigationFragment;
import cn.prirenia.uikit.utils.ResUtils;
import cn.prirenia.uikit.utils.StringUtils;
import cn.prirenia.uikit.utils.ToastUtils;
import cn.prirenia.uikit.widget.UIBottomTabBar;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;

/**
 主页
 <p>
 */
public class MainActivity extends NPBaseActivity implements IBottomBar {

    /**
     * Created with the activity but empty until setupViewPager adds the pages; the list order
     * fixes the positions: home 0, record 1, mine 2.
     */
    private final MainFragmentStateAdapter mFragmentAdapter = new MainFragmentStateAdapter(this);
    private final ActivityHelper mActivityHelper = new ActivityHelper();

    private ViewPager2 mViewPager2;
    private UIBottomTabBar mTabBar;

    @Override
    public int layoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean preferredAutoSize() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void willCreateView() {
        super.willCreateView();
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        // The link is handled before the pager is set up. This works because handleOpenUrl only
        // posts the work, and by the time the 1500 ms delay ends setupViewPager below has filled
        // the adapter that getCurrentPage reads. Intent data wins over the "universalLink" extra
        // when both are present.
        if (getIntent() != null) {
            // 通过scheme打开App
            if (getIntent().getData() != null) {
                handleOpenUrl(getIntent().getDataString(), 1500L);
            } else if(getIntent().getExtras() != null){
                // 通过通用链接启动应用
                final String universalLink = getIntent().getExtras().getString("universalLink");
                if (StringUtils.isNotBlank(universalLink)) {
                    handleOpenUrl(universalLink, 1500L);
                }
            }
        }

        mViewPager2 = findViewById(R.id.main_view_pager2);
        mTabBar = findViewById(R.id.main_bottom_tab_bar);

        setupViewPager();
        setupTabBar();

        NPUpgradeManager.checkNewVersionAsync(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent reaching the running activity is checked only for its data, not the
        // "universalLink" extra, and uses a shorter 500 ms delay.
        if (intent != null && intent.getData() != null) {
            handleOpenUrl(intent.getDataString(), 500);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // 如果当前页是 UINavigationFragment 且执行了 onBackPressed
        // 则不执行之后的 Activity 的 onBackPressed。
        if (getCurrentPage() instanceof UINavigationFragment) {
            if (((UINavigationFragment) getCurrentPage()).onBackPressed()) {
                return;
            }
        }

        // If no page consumed the press, the helper decides: a press it does not accept only shows
        // the toast, and one it accepts finishes the activity.
        if (mActivityHelper.onTwicePressedToFinish()) {
            this.finish();
        } else {
            ToastUtils.toast("再按一次返回键退出应用");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also passed to the share API after the base handling.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    public UIFragment getCurrentPage() {
        // Maps the pager's current index straight into the adapter list, so it needs
        // setupViewPager to have run; before that the list is empty.
        return mFragmentAdapter.getItem(mViewPager2.getCurrentItem());
    }

    // region scheme约定

    /**
     * 延迟处理打开 App 的 URL。
     */
    private void handleOpenUrl(String uri, long delay) {
        if (StringUtils.isBlank(uri)) {
            return;
        }
        // getCurrentPage() runs inside the posted lambda, so the target page is chosen when the
        // delay ends, not when the link arrives.
        getContentView().postDelayed(() -> NPUniversalLinkHandler.handleUniversalLink(getCurrentPage(), uri), delay);
    }

    // endregion

    // region IBottomBar

    @Override
    public View getBottomBar() {
        return mTabBar;
    }

    @Override
    public int getBottomBarHeight() {
        return ResUtils.dp2px(56);
    }

    // endregion

    // region UI构建

    /**
     * 底部导航栏
     */
    private void setupTabBar() {
        mTabBar.setItemIconTintList(null);
        mTabBar.setOnNavigationItemSelectedListener(item -> {
            int position = 0;

            // Positions must match the page order in setupViewPager. The home tab and any unlisted
            // id fall to the default 0; for example main_tab_mine gives 2 and shows the mine page.
            switch (item.getItemId()) {
                default:
                    position = 0;
                    break;
                case R.id.main_tab_record:
                    position = 1;
                    break;
                case R.id.main_tab_mine:
                    position = 2;
                    break;
            }

            mViewPager2.setCurrentItem(position, false);
            return true;
        });
    }

    /**
     * 内容区
     */
    private void setupViewPager() {
        // Swiping is off so only the tab bar moves the pager, and the pager does not save its own
        // state.
        mViewPager2.setUserInputEnabled(false);
        mViewPager2.setSaveEnabled(false);

        // Each page gets this activity as its bottom bar before being added, and the add order
        // sets the positions the tab listener uses.
        UINavigationFragment homeFrag = UINavigationFragment.init(new HomeFragment(), false);
        homeFrag.setupBottomBar(this);
        mFragmentAdapter.add(homeFrag);

        UINavigationFragment recordFrag = UINavigationFragment.init(new RecordFragment(), false);
        recordFrag.setupBottomBar(this);
        mFragmentAdapter.add(recordFrag);

        UINavigationFragment mineFrag = UINavigationFragment.init(new MineFragment(), false);
        mineFrag.setupBottomBar(this);
        mFragmentAdapter.add(mineFrag);

        mViewPager2.setAdapter(mFragmentAdapter);
        // The limit equals the page count (3), so all pages stay created while switching tabs.
        mViewPager2.setOffscreenPageLimit(mFragmentAdapter.getItemCount());
    }

    // endregion

    // region MainFragmentStateAdapter

    private static class MainFragmentStateAdapter extends FragmentStateAdapter {
        /**
         * Holds the real fragment instances; createFragment returns these same objects, so getItem
         * and the pager see one instance per position.
         */
        private final ArrayList<UIFragment> mFragments = new ArrayList<>();

        public MainFragmentStateAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        public void clear() {
            mFragments.clear();
        }

        public void add(UIFragment fragment) {
            mFragments.add(fragment);
        }

        public UIFragment getItem(int position) {
            return mFragments.get(position);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getItemCount() {
            return mFragments.size();
        }
    }

    // endregion
}
