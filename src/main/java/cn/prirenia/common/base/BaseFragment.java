/*
 * Base page fragment that keeps its inflated view in mContentView and turns lifecycle events into
 * appear and disappear calls. onResume, onPause, onHiddenChanged and a global-layout listener call
 * onViewAppeared or onViewDisappeared, guarded by mViewAppeared so the two alternate. A page
 * counts as visible only if every BaseFragment ancestor is visible too. While a page is appeared
 * it can keep a KeyboardWatcher registered. Resume and pause log page start and end to
 * MobclickAgent and record the times used by getPageSeconds, and a NavigationBar found in the
 * layout is wired up for going back.
 */
package cn.prirenia.common.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.prirenia.common.R;
import cn.prirenia.uikit.fragment.FragmentUtils;
import cn.prirenia.uikit.fragment.UIFragment;
import cn.prirenia.uikit.view.KeyboardWatcher;
import cn.prirenia.uikit.view.StatusBarUtils;
import cn.prirenia.uikit.widget.NavigationBar;

import com.umeng.analytics.MobclickAgent;

abstract public class BaseFragment extends UIFragment implements KeyboardWatcher.OnKeyboardVisibleListener {

    // 用于埋点统计
    protected long onAppearTime = 0;
    protected long onDisappearTime = 0;
    /**
     * Set by the first onViewAppeared for the current view and cleared in onDestroyView, so
     * onViewAppearFirstly runs once per view.
     */
    protected boolean hasAppearFirstly = false;

    /**
     * True between onViewAppeared and onViewDisappeared; each caller checks it so keyboard watcher
     * register and unregister stay paired.
     */
    private boolean mViewAppeared;
    private KeyboardWatcher mKeyboardWatcher;

    protected View mContentView;
    protected abstract int layoutId();
    protected NavigationBar mNavigationBar;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContentView is cleared in onDestroyView, so this reuse branch only runs if onCreateView
        // is called again before that; the view is first detached from its old parent, since a
        // view can have only one parent.
        if (mContentView != null) {
            ViewGroup parent = (ViewGroup) mContentView.getParent();
            if (parent != null) {
                parent.removeView(mContentView);
            }
            return mContentView;
        }

        // With layoutId 0 nothing is inflated and null is returned, so onViewCreated and the
        // layout listener never run.
        if (layoutId() != 0) {
            mContentView = inflater.inflate(layoutId(), container, false);
        }
        return mContentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only layouts containing common_navigation_bar get onNavigationBarCreated.
        mNavigationBar = view.findViewById(R.id.common_navigation_bar);
        if (mNavigationBar != null) {
            onNavigationBarCreated(mNavigationBar);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (mContentView != null) {
            // Kept until the page has first appeared: if the view was not yet visible in onResume,
            // appearance is retried after each layout (a pager's page may resume while detached).
            mContentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (mContentView == null) {
                        return;
                    }

                    // Requiring the resumed state keeps a layout pass before onResume from
                    // counting as an appearance.
                    if (!mViewAppeared && isFragmentVisible() && isResumed()) {
                        onViewAppeared();
                    }
                    // Stays registered until the first appearance, however many layout passes that
                    // takes.
                    if (hasAppearFirstly) {
                        mContentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (preferredPageLogEnable()) {
            // The analytics page name is the simple class name; subclasses can turn logging off
            // through preferredPageLogEnable.
            MobclickAgent.onPageStart(this.getClass().getSimpleName());
        }
        // Recorded on every resume but not on hidden changes, so getPageSeconds measures resumed
        // time only.
        onAppearTime = System.currentTimeMillis();

        // 首次出现时，是在OnGlobalLayoutListener中处理
        if (!mViewAppeared && isFragmentVisible()) {
            onViewAppeared();
        }
    }

    protected void onViewAppeared() {
        mViewAppeared = true;
        if (!hasAppearFirstly) {
            hasAppearFirstly = true;
            onViewAppearFirstly();
        }

        // The watcher is registered with the host activity only for subclasses that opt in through
        // preferredWatchKeyboard.
        if (preferredWatchKeyboard()) {
            getKeyboardWatcher().register(requireActivity());
        }
    }

    protected void onViewAppearFirstly() {}

    @Override
    public void onPause() {
        super.onPause();
        if (preferredPageLogEnable()) {
            MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        }
        onDisappearTime = System.currentTimeMillis();

        if (mViewAppeared) {
            // Disappearing only after an appearance keeps unregister from running without a
            // matching register.
            onViewDisappeared();
        }
    }

    protected void onViewDisappeared() {
        mViewAppeared = false;

        if (preferredWatchKeyboard()) {
            getKeyboardWatcher().unregister();
        }
    }

    @Override
    public void onDestroyView() {
        // Dropping the cached view and the first-appear flag means a recreated view is inflated
        // anew and gets onViewAppearFirstly again.
        mContentView = null;
        hasAppearFirstly = false;
        super.onDestroyView();
    }

    protected boolean preferredPageLogEnable() {
        return true;
    }
    protected boolean preferredWatchKeyboard() {
        return false;
    }

    // Fragment自身可见性
    public boolean isFragmentVisible() {
        // Recursive: each BaseFragment ancestor checks its own parent in turn, while a parent of
        // another type contributes only its own isVisible.
        return isParentVisible() && isVisible();
    }
    // 父fragment可见性
    protected boolean isParentVisible() {
        Fragment parent = getParentFragment();
        if (parent != null) {
            if (parent instanceof BaseFragment) {
                return ((BaseFragment) parent).isFragmentVisible();
            } else {
                return parent.isVisible();
            }
        } else {
            return true;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (hidden) {
            if (mViewAppeared) {
                onViewDisappeared();
            }
        } else {
            // Showing a page that is not resumed does nothing here; onResume makes it appear
            // later.
            if (isResumed() && !mViewAppeared) {
                onViewAppeared();
            }
        }

        // Every child fragment is told of the same change, so child BaseFragments disappear and
        // reappear along with this page.
        dispatchChildHidden(hidden);
    }

    protected void dispatchChildHidden(boolean hidden) {
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            fragment.onHiddenChanged(hidden);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 是否在当前Fragment中显示标志，可用于当前界面或子界面中判断
    ///////////////////////////////////////////////////////////////////////////

    public boolean isViewAppeared() {
        return mViewAppeared;
    }

    ///////////////////////////////////////////////////////////////////////////
    // 导航条
    ///////////////////////////////////////////////////////////////////////////

    @Override
    protected void onCanBackChange() {
        super.onCanBackChange();
        if (mNavigationBar != null) {
            // Keeps the bar's back button in step with isCanBack when that changes after the bar
            // was set up.
            mNavigationBar.setCanBack(isCanBack());
        }
    }

    protected void onNavigationBarCreated(NavigationBar navigationBar) {
        navigationBar.setFillStatusBar(StatusBarUtils.isTransparent());
        navigationBar.setCanBack(isCanBack());
        // Back taps go to onNavigationBackPressed, which subclasses can override.
        navigationBar.setOnBackClickListener(v -> onNavigationBackPressed());
    }

    protected void onNavigationBackPressed() {
        if (isAttachedToNavigationFragment()) {
            requireNavigationFragment().popFragment(true);
        } else {
            finish();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 键盘监听
    ///////////////////////////////////////////////////////////////////////////

    protected KeyboardWatcher getKeyboardWatcher() {
        // Created lazily with this fragment as listener, so onKeyboardShow and onKeyboardHide
        // below receive its events; both do nothing unless overridden.
        if (mKeyboardWatcher == null) {
            mKeyboardWatcher = new KeyboardWatcher();
            mKeyboardWatcher.setListener(this);
        }
        return mKeyboardWatcher;
    }

    @Override
    public void onKeyboardHide() {
    }

    @Override
    public void onKeyboardShow(int keyboardHeight) {
    }

    protected void showKeyboard(View view) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager == null || activity.getWindow() == null) return;
        manager.showSoftInput(view, 0);
    }

    protected void hideKeyboard() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager == null || activity.getWindow() == null) return;
        // Uses the decor view's window token, so the keyboard hides whichever view has focus.
        manager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 埋点统计
    ///////////////////////////////////////////////////////////////////////////

    // 获取当前界面停留时间（秒）
    protected int getPageSeconds() {
        // Milliseconds between the last resume and pause, truncated to whole seconds: appearing at
        // 10000 and pausing at 25500 gives 15. The value is meaningful only after a pause that
        // follows the resume; before that it uses the earlier pause time.
        return (int) ((onDisappearTime - onAppearTime) / 1000);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 小工具
    ///////////////////////////////////////////////////////////////////////////

    // 宿主活动着，方便ui操作
    protected boolean isActivityEnable() {
        Activity activity = getActivity();
        return !(activity == null || activity.isFinishing() || activity.isDestroyed());
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int viewId) {
        if (mContentView != null) {
            return (T) mContentView.findViewById(viewId);
        }
        return null;
    }

    protected void runOnUiThread(Runnable action) {
        Activity activity = getActivity();
        // The action is dropped when the fragment has no activity or the activity is finishing.
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(action);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // 动态参数
    ///////////////////////////////////////////////////////////////////////////

    public void setArg(String key, Object value) {
        FragmentUtils.setArg(this, key, value);
    }

    protected BaseFragment self() {
        return this;
    }

}
