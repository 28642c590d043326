/*
 * Builds the template home screen, with one tab per template category, each backed by an
 * AFTemplatePageFragment inside a ViewPager2. On appearance it asks AFCategoryPresenter for the
 * categories if none are held, and onGetCategoryList then builds the pages and ties the tabs to
 * them. The navigation bar gets a right button for the member page, which requires login, and a
 * custom button for the task page. A persisted flag, once set, makes the next appearance jump to
 * page index 2 and then clear itself.
 */
package cn.prirenia.tools.aiface.template;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.common.data.NPAccountManager;
import cn.prirenia.common.data.UserDefaults;
import cn.prirenia.common.ui.fragment.NPFragmentStateAdapter;
import cn.prirenia.tools.R;
import cn.prirenia.tools.aiface.AFNoticeDialog;
import cn.prirenia.tools.aiface.NPAIFaceRouter;
import cn.prirenia.tools.aiface.data.AFCategoryItemData;
import cn.prirenia.uikit.utils.NPColor;
import cn.prirenia.uikit.utils.ResUtils;
import cn.prirenia.uikit.widget.NavigationBar;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;

public class AFTemplatesFragment extends BaseFragment implements AFCategoryPresenter.AFCategoryView {

    /**
     * Stored in UserDefaults under "af_show_free", so the flag can be set from elsewhere and is
     * consumed on a later appearance of this screen.
     */
    public static void setShowFree(boolean show) {
        UserDefaults.put("af_show_free", show);
    }

    public static boolean isShowFree() {
        return UserDefaults.boolValue("af_show_free");
    }

    private TabLayout mTabLayout;
    private ViewPager2 mViewPager2;
    /**
     * Stays null until the first category response arrives. A non-empty list stops onViewAppeared
     * from fetching again.
     */
    private ArrayList<AFCategoryItemData> mCategoryList = null;
    private AFCategoryPresenter mCategoryPresenter;

    @Override
    protected int layoutId() {
        return R.layout.ai_face_fragment_templates;
    }

    @Override
    protected void onNavigationBarCreated(NavigationBar navigationBar) {
        super.onNavigationBarCreated(navigationBar);
        navigationBar.setRightButtonOnClickListener(this::onMemberClick);

        // The custom button gets 10 dp horizontal padding and no background, so it looks like
        // plain white text.
        int padding = ResUtils.dp2px(getContext(), 10);
        AppCompatButton rightTaskBtn = navigationBar.newActionButton();
        rightTaskBtn.setPadding(padding, 0, padding, 0);
        rightTaskBtn.setBackground(null);
        rightTaskBtn.setTextColor(Color.WHITE);
        rightTaskBtn.setText("任务");
        navigationBar.addRightCustomView(rightTaskBtn);

        rightTaskBtn.setOnClickListener(view -> {
//          跳转到 “任务管理” 页面
            NPAIFaceRouter.pushTaskPage(self());
        });
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTabLayout = view.findViewById(R.id.ai_face_templates_tab_layout);
        mTabLayout.addOnTabSelectedListener(mOnTabSelectedListener);
        mViewPager2 = view.findViewById(R.id.ai_face_templates_view_pager2);

        // Attached in onViewCreated and detached in onDestroyView, so each view instance has its
        // own presenter.
        mCategoryPresenter = new AFCategoryPresenter(getActivity());
        mCategoryPresenter.attachView(this);
    }

    @Override
    protected void onViewAppeared() {
        super.onViewAppeared();

        // Categories are fetched only while none are held, so coming back to this screen does not
        // rebuild the pager.
        if (mCategoryList == null || mCategoryList.isEmpty()) {
            mCategoryPresenter.getCategoryList();
        }

        // Waits 350 ms after appearing before showing the notice dialog and handling the page
        // jump. The flag is cleared before the jump, so it happens only once.
        mContentView.postDelayed(() -> {
            AFNoticeDialog.showIfNeed(getContext());
            if (isShowFree()) {
                setShowFree(false);
                // Jumps straight to the third page without scrolling animation. ViewPager2 clamps
                // the index to its page count.
                mViewPager2.setCurrentItem(2, false);
            }
        }, 350);
    }

    @Override
    public void onDestroyView() {
        if (mCategoryPresenter != null) mCategoryPresenter.detachView();
        // The listener is a field, so the same instance added in onViewCreated can be removed
        // here.
        if (mTabLayout != null) mTabLayout.removeOnTabSelectedListener(mOnTabSelectedListener);
        super.onDestroyView();
    }

    private void updateCategoryList(ArrayList<AFCategoryItemData> list) {
        this.mCategoryList = list;

        // One page per category, in list order, so position i in the pager and tab i both refer to
        // mCategoryList.get(i). Each call replaces the adapter with new page fragments.
        ArrayList<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            AFTemplatePageFragment fragment = new AFTemplatePageFragment();
            fragment.setArgCategoryItemData(list.get(i));
            fragments.add(fragment);
        }
        mViewPager2.setAdapter(new NPFragmentStateAdapter(this, fragments));

        // 创建 TabLayout 和 ViewPager2 的关联
        TabLayoutMediator mediator = new TabLayoutMediator(mTabLayout, mViewPager2, (tab, position) -> {
            TextView tabTextView = new TextView(mTabLayout.getContext());
            tabTextView.setTextColor(NPColor.color_333());
            tabTextView.setTextSize(15);
            tabTextView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            tab.setCustomView(tabTextView);
            tabTextView.setText(mCategoryList.get(position).name);
        });
        mediator.attach();
    }

    private void onMemberClick(View view) {
        // The VIP page is pushed only when ensureLogin returns true.
        if (NPAccountManager.ensureLogin(true)) {
            NPAIFaceRouter.pushVipPage(self());
        }
    }

    /**
     * The selected tab becomes bold at 17 sp and returns to normal at 15 sp when deselected. The
     * null checks skip tabs that have no custom view yet.
     */
    private final TabLayout.OnTabSelectedListener mOnTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            TextView tabTextView = (TextView) tab.getCustomView();
            if (tabTextView != null) {
                tabTextView.setTypeface(Typeface.DEFAULT_BOLD);
                tabTextView.setTextSize(17);
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            TextView tabTextView = (TextView) tab.getCustomView();
            if (tabTextView != null) {
                tabTextView.setTypeface(Typeface.DEFAULT);
                tabTextView.setTextSize(15);
            }
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    };

    @Override
    public void onGetCategoryList(ArrayList<AFCategoryItemData> list) {
        // Every response rebuilds the tabs and pages from the new list.
        updateCategoryList(list);
    }
}
