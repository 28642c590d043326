/*
 * Hosts a stack of UIFragment children inside a swipe-back container and keeps their back stack,
 * the bottom bar and edge-swipe gestures in step. A push hides the current top, adds the new child
 * to the container and adds a back stack entry named by the child's back stack name. Pops and
 * pop-to calls go through the child FragmentManager's back stack. mTopFragment is set right away
 * by each operation and set again by a back stack listener that is registered only while resumed.
 * A left-edge swipe slides the previous child in with parallax, moves the bottom bar, and on
 * finish pops the top or finishes the whole navigation fragment.
 */
package cn.prirenia.uikit.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentResultListener;
import androidx.fragment.app.FragmentTransaction;

import cn.prirenia.uikit.logger.Logger;
import cn.prirenia.uikit.view.AnimationListenerAdapter;
import cn.prirenia.uikit.view.ViewUtils;

import java.util.List;

/**
 * 导航管理 UIFragment，它支持左侧滑出后退。
 */

public class UINavigationFragment extends UIFragment {
    private static final String TAG = "NavigationFragment";
    private static final String ARG_SWIPE_ENABLE = "SWIPE_ENABLE";

    /**
     * Set by the first setRootFragment call only. After recreation it is rebuilt from the first
     * back stack entry, and it is the fragment popToRoot returns to.
     */
    protected UIFragment mRootFragment; // 根 UIFragment。

    /**
     * Tracks the visible child. Push and pop methods set it before the transaction runs, and
     * childBackStackListener sets it again once the stack changes.
     */
    protected UIFragment mTopFragment;  // 栈顶 UIFragment。

    private static final String STATE_CONTAINER_ID = "CONTAINER_ID";

    /**
     * Its id is the child container id. It is cleared in onDestroyView, so getChildContainerId and
     * getTopChildFragment need a live view.
     */
    private NavigationLayout mNavigationLayout;
    /**
     * Saved in onSaveInstanceState so that restored children attach to a container with the same
     * id.
     */
    private int mContainerId = View.NO_ID;  // 子Fragment容器id，在视图重建时保持不变
    private boolean mRootSwipeEnable = false;  // 是否在根控制器下仍然显示左滑返回效果

    // 是否启用侧滑功能
    private boolean mSwipeEnable = true;

    /**
     * Called by popFragment when there is no child below the top.
     */
    private OnPopRootHandler mPopRootHandler;

    /**
     * 初始化方法，可以指定UINavigationFragment所要管理的根UIFragment。
     */
    public static UINavigationFragment init(UIFragment rootFragment) {
        UINavigationFragment fragment = new UINavigationFragment();
        fragment.setRootFragment(rootFragment);
        return fragment;
    }

    /**
     * 初始化方法，可以指定UINavigationFragment所要管理的根UIFragment。
     */
    public static UINavigationFragment init(UIFragment rootFragment, boolean swipeEnabled) {
        UINavigationFragment fragment = new UINavigationFragment();
        fragment.setRootFragment(rootFragment);
        // The swipe flag is stored as an argument and read back in onCreate, so it must be set
        // before onCreate runs to affect the layout.
        fragment.setArgSwipeEnable(swipeEnabled);
        return fragment;
    }

    public void setArgSwipeEnable(boolean swipeEnabled) {
        FragmentUtils.setArg(this, ARG_SWIPE_ENABLE, swipeEnabled);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the field's default of true when the argument was never set.
        mSwipeEnable = FragmentUtils.getBooleanArg(this, ARG_SWIPE_ENABLE, mSwipeEnable);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A layout that still has a parent is detached so it can be returned again. In every other
        // case a new layout is built, keeping the container id used before when there is one.
        if (mNavigationLayout != null && mNavigationLayout.getParent() instanceof ViewGroup) {
            ((ViewGroup) mNavigationLayout.getParent()).removeView(mNavigationLayout);
        } else {
            mNavigationLayout = new NavigationLayout(inflater.getContext());
            mNavigationLayout.setSwipeEnable(mSwipeEnable);  // 设置是否启用左滑返回功能
            // The id is resolved in this order: the value already held by this instance (the view
            // was rebuilt), then the saved state, then a newly generated id.
            if (mContainerId == View.NO_ID && savedInstanceState != null) {
                mContainerId = savedInstanceState.getInt(STATE_CONTAINER_ID, View.NO_ID);
            }
            if (mContainerId == View.NO_ID) {
                mContainerId = View.generateViewId();
            }
            mNavigationLayout.setId(mContainerId);
            // The swipe listener drives the parallax, the bottom bar movement and the final pop.
            mNavigationLayout.addSwipeListener(new NavigationSwipeBackListener());
        }
        return mNavigationLayout;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_CONTAINER_ID, mContainerId);
    }

    /**
     * 保持提供的rootFragment作为根fragment
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On a fresh start the root is added here. After a restore the child FragmentManager has
        // already re-added the children, so both fields are read back from it.
        if (savedInstanceState == null) {
            // The isAdded check keeps the root from being added a second time.
            if (mRootFragment != null && !mRootFragment.isAdded()) {
                setupRootFragment(mRootFragment);
            }
        } else {
            mRootFragment = fetchRootFragment();
            mTopFragment = getTopChildFragment();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so stack changes made while paused neither refresh
        // mTopFragment nor trigger finish.
        getChildFragmentManager().addOnBackStackChangedListener(childBackStackListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        getChildFragmentManager().removeOnBackStackChangedListener(childBackStackListener);
    }

    @Override
    public void onDestroyView() {
        mNavigationLayout = null;
        super.onDestroyView();
    }

    @Override
    public boolean onBackPressed() {
        // The children get the first chance to handle back. If they don't consume it, false lets
        // the caller handle it.
        if (dispatchChildBackPressed()) return true;
        if (isAttachedToNavigationFragment()) {
        }
        return false;
    }

    @Override
    protected boolean dispatchChildBackPressed() {
        if (!isAdded()) return false;
        // Needs at least two entries because the root holds one. With 3 entries the top may
        // consume back itself; if it does not, popFragment leaves 2 entries and true is returned
        // either way.
        if (getChildFragmentManager().getBackStackEntryCount() > 1) {
            // 栈上的Fragment未处理消息事件，交给pop处理
            if (!mTopFragment.onBackPressed()) {
                popFragment(true);
            }
            return true;
        }
        return false;
    }

    /**
     * 设置根Fragment。
     */
    private void setupRootFragment(UIFragment fragment) {
        // The root becomes the top before the transaction, so willAddView sizes its bottom margin
        // for the root.
        mTopFragment = fragment;
        // 设置根控制器，进入后不需要执行进入动画
        fragment.setOpenEnterAnimated(false);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.add(getChildContainerId(), fragment, fragment.getFragmentTag());
        // The root also gets a back stack entry. A count of 1 therefore means only the root is
        // left, and popping it to 0 makes the listener finish this fragment.
        ft.addToBackStack(fragment.getBackStackName());
        ft.commitAllowingStateLoss();
        // Runs the add at once so the root is attached before anything reads the container.
        getChildFragmentManager().executePendingTransactions();
        fragment.setHidesBottomBarWhenPushed(false);
    }

    /**
     * 获取根Fragment。
     */
    protected UIFragment fetchRootFragment() {
        // 从回退栈中恢复根Fragment
        FragmentManager fm = getChildFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            // Looks up the name of the first back stack entry as a fragment tag. Returns null when
            // the stack is empty or the match is not a UIFragment.
            Fragment fragment = fm.findFragmentByTag(fm.getBackStackEntryAt(0).getName());
            if (fragment instanceof UIFragment) {
                return (UIFragment) fragment;
            }
        }
        return null;
    }

    /**
     * 获取顶层Fragment。
     */
    public UIFragment getTopChildFragment() {
        // findFragmentById on the container id gives the child most recently added to it. The id
        // is read from the layout, so the view must exist.
        return (UIFragment) getChildFragmentManager().findFragmentById(mNavigationLayout.getId());
    }

    private UIFragment getPreChildFragment() {
        FragmentManager fm = getChildFragmentManager();
        int count = fm.getBackStackEntryCount();
        // Index count - 2 is the entry just below the top, e.g. count 3 gives index 1. With only
        // the root on the stack this returns null, which popFragment uses to refuse popping the
        // root.
        if (count > 1) {
            String name = fm.getBackStackEntryAt(count - 2).getName();
            return (UIFragment) fm.findFragmentByTag(name);
        } else {
            return null;
        }
    }

    /**
     * 查找指定Tag的Fragment。
     *
     * @param tag Fragment的Tag。
     */

    public UIFragment findChildFragmentByTag(String tag) {
        // Returns null both when no fragment has the tag and when the match is not a UIFragment.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(tag);
        if (fragment instanceof UIFragment) {
            return (UIFragment) fragment;
        }
        return null;
    }

    public List<Fragment> getChildFragments() {
        return getChildFragmentManager().getFragments();
    }

    /**
     * 设置pop根fragment回调函数
     *
     * @param handler 处理访问
     */
    public void setOnPopRootHandler(OnPopRootHandler handler) {
        mPopRootHandler = handler;
    }

    /**
     * 回退到根fragment的回调函数，恢复底栏显示。
     */
    protected void onBackToRootFragment() {
        // Called by childBackStackListener when the stack is back to one entry.
        if (hasBottomBar()) {
            requireBottomBar().setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取子容器View id。
     */
    public final int getChildContainerId() {
        return mNavigationLayout.getId();
    }

    /**
     * 获取导航管理的根 UIFragment。
     */
    public Fragment getRootFragment() {
        return mRootFragment;
    }

    public void setRootFragment(UIFragment rootFragment) {
        // Only the first call takes effect. The root is marked as unable to go back.
        if (mRootFragment == null) {
            mRootFragment = rootFragment;
            mRootFragment.setCanBack(false);
        }
    }

    /**
     * 打开 UIFragment。
     *
     * @param fragment   UIFragment 对象或继承类对象。
     * @return 用于一个事务的标识ID，未附加时返回0。
     */
    public synchronized int pushFragment(UIFragment fragment, boolean animated) {
        // With no host there is no child FragmentManager to work with, so the stack stays
        // unchanged and 0 is returned.
        if (getHost() == null) {
            Logger.e("Fragment " + this + " has not been attached yet.");
            return 0;
        }
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        final UIFragment preFragment = mTopFragment;
        // The previous top is hidden, not removed, so its view and state remain and a pop can show
        // it again.
        transaction.hide(mTopFragment);
        mTopFragment.setOpenExitAnimated(animated);
        mTopFragment = fragment;
        mTopFragment.setOpenEnterAnimated(animated);
        transaction.add(getChildContainerId(), fragment, fragment.getFragmentTag());
        transaction.addToBackStack(fragment.getBackStackName());
        // Because addToBackStack was called, the return value is the back stack entry id. The
        // commit goes through even after state has been saved.
        int stackId = transaction.commitAllowingStateLoss();

        // The transaction runs at once, so the new child is attached before the bottom bar is
        // updated and before the method returns.
        getChildFragmentManager().executePendingTransactions();

        // preFragment was captured before mTopFragment was replaced, so the bar update sees both
        // the fragment being left and the fragment being entered.
        if (hasBottomBar()) {
            updateBottomBar(FragmentTransaction.TRANSIT_FRAGMENT_OPEN, preFragment, fragment, animated);
        }
        return stackId;
    }

    /**
     * 打开 UIFragment。
     *
     * @param fragment       UIFragment 对象或继承类对象。
     * @param resultListener 等待返回的UIFragment返回结果的回调监听，回调生命周期依附于当前UIFragment。
     * @return 用于一个事务的标识ID，未附加时返回0。
     */
    public synchronized int pushFragmentForResult(UIFragment fragment, boolean animated,
                                                  FragmentResultListener resultListener) {
        if (getHost() == null) {
            Logger.e("Fragment " + this + " has not been attached yet.");
            return 0;
        }
        FragmentManager childFragMgr = getChildFragmentManager();
        FragmentTransaction transaction = childFragMgr.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        final UIFragment preFragment = mTopFragment;
        transaction.hide(mTopFragment);
        mTopFragment.setOpenExitAnimated(animated);

        if (resultListener != null) {
            // The result key is the pushed fragment's simple class name. The lifecycle owner is
            // the previous top, because mTopFragment is not replaced until the next line; moving
            // that assignment above this call would bind the listener to the new fragment.
            childFragMgr.setFragmentResultListener(fragment.getClass().getSimpleName(), mTopFragment, resultListener);
        }
        mTopFragment = fragment;
        mTopFragment.setOpenEnterAnimated(animated);
        transaction.add(getChildContainerId(), fragment, fragment.getFragmentTag());
        transaction.addToBackStack(fragment.getBackStackName());
        int stackId = transaction.commitAllowingStateLoss();

        getChildFragmentManager().executePendingTransactions();

        if (hasBottomBar()) {
            updateBottomBar(FragmentTransaction.TRANSIT_FRAGMENT_OPEN, preFragment, fragment, animated);
        }
        return stackId;
    }

    /**
     * 关闭Fragment，返回上一个Fragment内容。
     */
    public synchronized boolean popFragment(boolean animated) {
        // A null here means at most the root is on the stack.
        UIFragment prev = getPreChildFragment();
        if (prev == null) {
            Log.w(TAG, "popFragment: disallow popping the root fragment");
            if (null != mPopRootHandler) {
                mPopRootHandler.onPopRootFragment();
            }
            return false;
        }
        UIFragment current = getTopChildFragment();
        current.setCloseExitAnimated(animated);
        // The top child is told it is leaving through onSwipeBack before the pop, whether the pop
        // came from a swipe or from a call.
        current.onSwipeBack();
        prev.setCloseEnterAnimated(animated);
        // popBackStack is asynchronous. mTopFragment is set right away, and the listener sets it
        // again once the pop runs.
        getChildFragmentManager().popBackStack();
        mTopFragment = prev;

        if (hasBottomBar()) {
            updateBottomBar(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE, current, prev, animated);
        }
        return true;
    }

    /**
     * 同时弹出指定的fragment到的所有之前的fragment
     * @param targetFragment 指定的fragment
     */
    public synchronized void popToFragment(UIFragment targetFragment, boolean animated) {
        FragmentManager fm = getChildFragmentManager();
        // If the target is already on top there is nothing to pop.
        if (targetFragment == mTopFragment) {
            return;
        }
        targetFragment.setCloseEnterAnimated(animated);
        UIFragment pre = mTopFragment;
        pre.setCloseExitAnimated(animated);
        mTopFragment = targetFragment;
        // Flag 0 pops every entry above the target's named entry and keeps the target's own entry.
        fm.popBackStack(targetFragment.getBackStackName(), 0);
        if (hasBottomBar()) {
            updateBottomBar(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE, pre, targetFragment, animated);
        }

    }

    /**
     * 同时弹出指定的fragment名称到的所有之前的fragment
     * @param name 指定的fragment名称
     */
    public void popToFragment(String name, boolean animated) {
        FragmentManager fm = getChildFragmentManager();
        // The name is used as a tag, and the cast expects the match to be a UIFragment.
        UIFragment target = (UIFragment) fm.findFragmentByTag(name);
        if (target == null) {
            Log.e(TAG, "popToFragment: Fragment with name [" + name + "] is not found in the back stack.");
            return;
        }
        popToFragment(target, animated);
    }

    public void popToFragment(Class<? extends UIFragment> fragmentCls, boolean animated) {
        //因为弹出的过程中，fm的栈可能会更新，需要重新找到目标fragment
        for (int i = getChildFragments().size() - 1; i >= 0; i--) {
            Fragment f = getChildFragments().get(i);
            if (f.getClass().equals(fragmentCls)) {
                popToFragment((UIFragment) f, animated);
                break;
            }
        }
    }

    /**
     * 返回到根fragment
     *
     * @param animated 是否带动画
     */
    public void popToRoot(boolean animated) {
        FragmentManager fm = getChildFragmentManager();
        // With only the root on the stack there is nothing to pop.
        if (fm.getBackStackEntryCount() > 1) {
            if (mRootFragment != null) {
                popToFragment(mRootFragment, animated);
            }
        }
    }

    private boolean shouldShowBottomBar(UIFragment fragment) {
        // The root always shows the bar. Any other fragment shows it unless it asked to hide the
        // bar when pushed.
        if (fragment == mRootFragment) {
            return true;
        }
        return !fragment.mHidesBottomBarWhenPushed;
    }

    private boolean needsShowBottomBar(UIFragment destFragment) {
        // True only when the bar is not visible and the destination wants it, e.g. the bar is GONE
        // and the destination is the root.
        View bottomBar = getBottomBar();
        if (bottomBar == null) return false;
        if (bottomBar.getVisibility() == View.VISIBLE) return false;
        return destFragment == mRootFragment || shouldShowBottomBar(destFragment);
    }

    private boolean needsHideBottomBar(UIFragment destFragment) {
        // The reverse of needsShowBottomBar: true only when the bar is visible and the destination
        // does not want it.
        View bottomBar = getBottomBar();
        if (bottomBar == null) return false;
        if (bottomBar.getVisibility() != View.VISIBLE) return false;
        return destFragment != mRootFragment && !shouldShowBottomBar(destFragment);
    }

    private void updateBottomBar(int transit, UIFragment srcFragment, UIFragment destFragment, boolean animated) {
        final View bottomBar = getBottomBar();
        if (bottomBar == null) return;
        // Stops any bar animation left over from an earlier transition before choosing what to do.
        bottomBar.clearAnimation();
        if (needsShowBottomBar(destFragment)) {
            // When showing, the bar becomes visible at once; the destination's animation is only
            // played on top of that.
            bottomBar.setVisibility(View.VISIBLE);
            if (animated) {
                Animation animation = destFragment.onCreateBottomBarAnimation(
                        transit, true, animated);
                bottomBar.startAnimation(animation);
            }
        } else if (needsHideBottomBar(destFragment)) {
            Animation animation = srcFragment.onCreateBottomBarAnimation(transit, false, animated);
            if (animation != null) {
                // When hiding, the bar stays visible until the source fragment's exit animation
                // ends. With no animation it is hidden at once.
                animation.setAnimationListener(new AnimationListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        bottomBar.setVisibility(View.GONE);
                    }
                });
                bottomBar.startAnimation(animation);
            } else {
                bottomBar.setVisibility(View.GONE);
            }
        }
    }

    public boolean isRootSwipeEnable() {
        return mRootSwipeEnable;
    }

    public void setRootSwipeEnable(boolean enable) {
        mRootSwipeEnable = enable;
    }

    /**
     * Keeps the top in step with the real stack. A count of 1 means only the root is left, so the
     * bar is restored; a count of 0 means the root was popped too, so this fragment finishes.
     */
    private final FragmentManager.OnBackStackChangedListener childBackStackListener = new FragmentManager.OnBackStackChangedListener() {
        @Override
        public void onBackStackChanged() {
            FragmentManager fm = getChildFragmentManager();
            int count = fm.getBackStackEntryCount();
            if (count > 0) {
                mTopFragment = getTopChildFragment();
            }
            if (count == 1) {
                onBackToRootFragment();
            } else if (count == 0) {
                UINavigationFragment.this.finish();
            }
        }
    };

    private class NavigationSwipeBackListener extends SwipeBackLayout.SimpleSwipeBackListener {

        private static final int MOVE_NONE = 0;
        private static final int MOVE_ENTER = 1;
        private static final int MOVE_EXIT = 2;
        /**
         * The fraction of the previous view's width it starts offset to the left when a swipe
         * begins.
         */
        private static final float DEFAULT_PARALLAX = .3f;

        int mBottomBarMovement = MOVE_NONE;  // 底栏是进入还是退出的移动
        int mTopBarMovement = MOVE_NONE;  // 顶栏是进入还是退出的移动
        float mSwipeParallax = DEFAULT_PARALLAX;
        UIFragment preFragment = null;
        View preFragmentView = null;
        /**
         * Read at swipe start so that bringTabBarToFront can restore it afterwards.
         */
        float mOriginalElevation;



        /**
         * Decides what the bottom bar must do, based on the fragment the swipe would reveal. For
         * example, a visible bar and a revealed fragment that hides it gives MOVE_EXIT.
         */
        private void checkBarsMovement(UIFragment preFragment) {
            mBottomBarMovement = MOVE_NONE;

            // Reset first, so a swipe with no bar or no previous fragment never reuses the last
            // swipe's movement.
            if (!hasBottomBar() || preFragment == null) return;
            View bottomBar = requireBottomBar();
            mOriginalElevation = ViewCompat.getElevation(bottomBar);
            boolean shouldEnter = shouldShowBottomBar(preFragment);
            final boolean entered = bottomBar.getVisibility() == View.VISIBLE;
            if (entered && !shouldEnter) {
                mBottomBarMovement = MOVE_EXIT;
            } else if (!entered && shouldEnter) {
                mBottomBarMovement = MOVE_ENTER;
            }
        }

        private void bringTabBarToFront(View tabBar) {
            // On Lollipop and later the saved elevation is restored; older versions reorder the
            // view instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ViewCompat.setElevation(tabBar, mOriginalElevation);
            } else {
                tabBar.bringToFront();
            }
        }

        private void sendTabBarToBack(View tabBar) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // A negative elevation keeps the bar below the sliding top view during the swipe.
                ViewCompat.setElevation(tabBar, -1.f);
            } else {
                ViewUtils.sendToBack(tabBar);
            }
        }

        @Override
        public void onSwipeStarted(int edgeFlags) {
            // Find previous fragment
            preFragment = getPreChildFragment();
            if (preFragment != null && preFragment.getView() != null) {
                preFragmentView = preFragment.getView();
                preFragmentView.setVisibility(View.VISIBLE);
            }
            // Bars movements
            checkBarsMovement(preFragment);
            if (mBottomBarMovement == MOVE_ENTER) {
                View bottomBar = requireBottomBar();
                bottomBar.setVisibility(View.VISIBLE);
                // UIFragment 侧滑中，底栏Z轴位置。
                sendTabBarToBack(bottomBar);
            }
        }

        @Override
        public void onSwipePositionChanged(View changedView, int left, int top, float scrollPercent) {
            // new.x = old.x + (length of old frag) * (1 - scrollPercent), // make the dx approaches 0 as scrollPercent approaches 1.f
            float newX = 0;
            if (scrollPercent > 0 && preFragmentView != null) {
                // For example, with width 1000 and parallax 0.3, a scrollPercent of 0.5 gives
                // -(0.5)*1000*0.3 = -150, and 1.0 gives 0. At 0 the guard leaves newX at 0.
                newX = Math.min(0, -(1 - scrollPercent) * preFragmentView.getWidth() * mSwipeParallax);
            }
            if (preFragment != null && preFragment.getView() != null) {
                preFragment.getView().setX(newX);
            }

            // Bars movements
            if (mBottomBarMovement == MOVE_ENTER) {
                // UIFragment 侧滑中底栏的位置。
                getBottomBar().setX(newX);
            } else if (mBottomBarMovement == MOVE_EXIT) {
                // An exiting bar moves with the top view being dragged.
                getBottomBar().setX(changedView.getX());
            }
        }

        @Override
        public void onSwipeReset() {
            // A reset means the swipe was cancelled, so the previous view is hidden again and an
            // entering bar is put back to hidden and restored in z-order.
            if (preFragmentView != null) {
                preFragmentView.setVisibility(View.GONE);
                if (mBottomBarMovement == MOVE_ENTER) {
                    View bottomBar = requireBottomBar();
                    bottomBar.setVisibility(View.GONE);
                    bringTabBarToFront(bottomBar);
                }
            }
            preFragment = null;
            preFragmentView = null;
        }

        @Override
        public void onSwipeFinished() {
            // Bars movements
            if (mBottomBarMovement == MOVE_ENTER) {
                View bottomBar = requireBottomBar();
                bringTabBarToFront(bottomBar);
                bottomBar.setVisibility(View.VISIBLE);
            } else if (mBottomBarMovement == MOVE_EXIT) {
                View bottomBar = requireBottomBar();
                bottomBar.setVisibility(View.GONE);
                bottomBar.setX(0);
            }

            if (preFragment != null) {
                // The previous child is already in place, so its close-enter animation is turned
                // off before the pop.
                preFragment.setCloseEnterAnimated(false);
                preFragment = null;
                preFragmentView = null;
            }

            final UIFragment top = getTopChildFragment();
            // 在完成动画之后再移除目标Fragment。
            if (top != mRootFragment) {
                if (top.getView() != null) {
                    // The swiped-out view is hidden before the unanimated pop so it does not
                    // reappear before it is removed.
                    top.getView().setVisibility(View.GONE);
                }
                popFragment(false);
            } else {
                // 左侧滑退出 UINavigationFragment
                UINavigationFragment.this.finish();
            }
        }

    }

    /**
     * 导航控制器对应 Layout。
     */
    private class NavigationLayout extends SwipeBackLayout {

        public NavigationLayout(Context context) {
            super(context);
            init();
        }

        public NavigationLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        private void init() {
            // 只跟踪左侧边缘
            setEdgeTrackingEnabled(1);
        }

        /**
         * Sizes the bottom margin by mTopFragment, which push and setupRootFragment set before
         * adding, so the margin fits the child being added. For example, a bar height of 56 with
         * no bottom padding gives a margin of 56.
         */
        void willAddView(final View child, ViewGroup.LayoutParams params) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) params;
            // A child added without layout params gets the layout's default params.
            if (lp == null) {
                lp = generateDefaultLayoutParams();
            }
            // 判断是否需要预留底栏显示位置
            if (hasBottomBar() && shouldShowBottomBar(mTopFragment) && mTopFragment.adjustBottomBar()) {
                lp.bottomMargin = getBottomBarHeight() + getPaddingBottom();
            } else {
                lp.bottomMargin = 0;
            }
            child.setLayoutParams(lp);
        }

        @Override
        public void addView(View child, int index,
                            ViewGroup.LayoutParams params) {
            willAddView(child, params);
            // The child's own params are passed on so the margin set above is kept.
            super.addView(child, index, child.getLayoutParams());  //避免因为父类把child的布局类型改变引起崩溃
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            // At the root, a swipe cannot start unless root swiping is enabled.
            if (mTopFragment == mRootFragment) {
                if (!mRootSwipeEnable) {
                    return false;
                }
            }
            return super.onInterceptTouchEvent(event);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (mTopFragment == mRootFragment) {
                if (!mRootSwipeEnable) {
                    return false;
                }
            }
            return super.onTouchEvent(event);
        }

    }

    /**
     * 根 Fragment POP 时的回调接口
     */
    public interface OnPopRootHandler {
        /**
         * Called from popFragment when a pop is asked for with only the root on the stack.
         */
        void onPopRootFragment();
    }

}
