/*
 * A base Fragment that finds its enclosing UINavigationFragment, handles back and finish through
 * the back stack, builds slide-and-fade transition animations and holds a weakly referenced bottom
 * bar. Back and finish only pop the fragment manager when no navigation fragment is found up the
 * parent chain. onCreateAnimation picks one of four open or close animations, each switched by a
 * flag; a disabled flag yields a same-length no-op animation and resets that transition's flags.
 * Because getBackStackName returns the fragment tag, getTopFragment can resolve the newest back
 * stack entry by looking up its name as a tag.
 */
package cn.prirenia.uikit.fragment;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.lang.ref.WeakReference;

public class UIFragment extends Fragment {

    private static final String TAG = "UIFragment";

    /**
     * Lazily builds a tag from the simple class name and View.generateViewId, e.g.
     * "DetailFragment:5", and caches it so later calls return the same string; generateViewId
     * keeps tags of two instances of one class distinct within the process.
     */
    @NonNull
    public String getFragmentTag() {
        if (TextUtils.isEmpty(mFragmentTag)) {
            mFragmentTag = String.format("%s:%d", getClass().getSimpleName(), View.generateViewId());
        }
        return mFragmentTag;
    }

    @NonNull
    public final String getBackStackName() {
        return getFragmentTag();
    }

    private String mFragmentTag;
    /**
     * Cached lookup result, set only when the direct parent is a UINavigationFragment.
     */
    protected UINavigationFragment navigationFragment;
    protected boolean canBack = true;

    public boolean isAttachedToNavigationFragment() {
        return getNavigationFragment() != null;
    }

    /**
     * Walks up the parents. A direct UINavigationFragment parent is cached, but one found through
     * a UIFragment parent is returned uncached, so that path repeats the walk on each call.
     * Returns null when there is no parent, or when the chain reaches a parent of neither type.
     */
    @Nullable
    public UINavigationFragment getNavigationFragment() {
        if (navigationFragment != null) {
            return navigationFragment;
        }
        Fragment parentFragment = getParentFragment();
        UINavigationFragment attachedNavFragment;
        if (parentFragment instanceof UINavigationFragment) {
            navigationFragment = (UINavigationFragment) parentFragment;
        } else if (parentFragment instanceof UIFragment) {
            attachedNavFragment= ((UIFragment) parentFragment).getNavigationFragment();
            if (attachedNavFragment != null) {
                return attachedNavFragment;
            }
        }
        return navigationFragment;
    }

    /**
     * Require the attached UINavigationFragment
     * @return the attached NavigationFragment
     */
    @NonNull
    public UINavigationFragment requireNavigationFragment() {
        if (navigationFragment != null) {
            return navigationFragment;
        }
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof UINavigationFragment) {
            navigationFragment = (UINavigationFragment) parentFragment;
        } else if (parentFragment instanceof UIFragment) {
            // The recursion means a chain ending without a UINavigationFragment throws from the
            // ancestor where it ends, so the exception message names that ancestor rather than
            // this fragment.
            return ((UIFragment) parentFragment).requireNavigationFragment();
        } else {
            throw new IllegalStateException("Fragment " + this + " is not attached to a navigation fragment.");
        }
        return navigationFragment;
    }

    public boolean isCanBack() {
        return canBack;
    }

    /**
     * onCanBackChange runs only when the value actually changes, after the field is updated.
     */
    public void setCanBack(boolean canBack) {
        if (canBack != this.canBack) {
            this.canBack = canBack;
            onCanBackChange();
        }
    }

    protected void onCanBackChange() {

    }

    /**
     * Looks only at the newest back stack entry and treats its name as a fragment tag. Returns
     * null for an empty stack, an unmatched name or a fragment that is not a UIFragment.
     */
    @Nullable
    public static UIFragment getTopFragment(FragmentManager fm) {
        int backStackCount = fm.getBackStackEntryCount();
        if (backStackCount > 0) {
            FragmentManager.BackStackEntry backEntry = fm.getBackStackEntryAt(backStackCount - 1);
            Fragment f = fm.findFragmentByTag(backEntry.getName());
            if (f instanceof UIFragment) {
                return (UIFragment) f;
            }
        }
        return null;
    }

    /**
     * Returns false without popping when inside a navigation fragment; otherwise returns finish's
     * result, which is false when there was nothing to pop.
     */
    public boolean onBackPressed() {
        if (isAttachedToNavigationFragment()) {
            return false;
        } else {
            return finish();
        }
    }

    /**
     * Offers the press to the top UIFragment of the child back stack; false when there is none or
     * it did not consume the press.
     */
    protected boolean dispatchChildBackPressed() {
        UIFragment childTop = getTopFragment(getChildFragmentManager());
        return childTop != null && childTop.onBackPressed();
    }

    public boolean finish() {
        return finish(false);
    }

    /**
     * Requires at least one back stack entry (count - 1 >= 0). With immediate, it pops
     * synchronously and returns whether anything was popped; otherwise it queues the pop and
     * returns true before the pop runs. Either way it pops the manager's top entry, whichever
     * fragment that holds. It returns false when getFragmentManager gives null.
     */
    public boolean finish(boolean immediate) {
        if (isAttachedToNavigationFragment()) {
            Log.w(TAG, "finish: This fragment is attached to NavigationFragment, " +
                    "please calling the method requireNavigationFragment().popFragment");
            return false;
        }
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            int count = fm.getBackStackEntryCount();
            if (count - 1 >= 0) {
                if (immediate) {
                    return fm.popBackStackImmediate();
                } else {
                    fm.popBackStack();
                    return true;
                }
            } else {
                return false;
            }
        } else {
            Log.e(TAG, "finish: Fragment " + this + " not associated with a fragment manager.");
            return false;
        }
    }

    protected static final Interpolator DECELERATE_QUINT = new DecelerateInterpolator(2.5f);
    /**
     * A factor of 1.5 eases out more strongly than DecelerateInterpolator's default factor of 1;
     * ANIM_DUR is in milliseconds.
     */
    protected static final Interpolator DECELERATE_CUBIC = new DecelerateInterpolator(1.5f);
    protected static final int ANIM_DUR = 350;
    /**
     * Pages fade only to 95% opacity, so the fade stays slight beside the full-width slide.
     */
    private static final float ANIM_ALPHA_MIN = 0.95f;

    /**
     * 是否执行默认动画：每个 Fragment 都可以选择是否自主处理动画
     */
    protected boolean mDefaultAnimEnable = true;

    /**
     * Per-direction switches read by onCreateAnimation and onCreateBottomBarAnimation. Only
     * onCreateAnimation resets them to true, after it has served a no-op animation for that
     * transition.
     */
    protected boolean mCloseEnterAnimated = true;
    protected boolean mCloseExitAnimated = true;
    protected boolean mOpenEnterAnimated = true;
    protected boolean mOpenExitAnimated = true;

    private Animation dummyAnimation = null;

    /**
     * An alpha animation from 1 to 1 that lasts ANIM_DUR leaves the view unchanged for as long as
     * the real animations run; one instance is created and then reused.
     */
    protected Animation getDummyAnimation() {
        if (dummyAnimation == null) {
            dummyAnimation = new AlphaAnimation(1.0f, 1.0f);
            dummyAnimation.setDuration(ANIM_DUR);
        }
        return dummyAnimation;
    }

    public void setCloseEnterAnimated(boolean closeEnterAnimated) {
        mCloseEnterAnimated = closeEnterAnimated;
    }

    public void setCloseExitAnimated(boolean closeExitAnimated) {
        mCloseExitAnimated = closeExitAnimated;
    }

    public void setOpenEnterAnimated(boolean openEnterAnimated) {
        mOpenEnterAnimated = openEnterAnimated;
    }

    public void setOpenExitAnimated(boolean openExitAnimated) {
        mOpenExitAnimated = openExitAnimated;
    }

    /**
     * X values are fractions of the parent width and Y stays 0. For example, open-enter (1, 0,
     * 0.95, 1) slides in from one parent width to the right while fading from 95% to full opacity.
     * AnimationSet(false) lets each child keep its own DECELERATE_CUBIC interpolator.
     */
    public static Animation makeOpenCloseAnimation(float startX, float endX, float startAlpha, float endAlpha) {
        AnimationSet set = new AnimationSet(false);

        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
                startX, Animation.RELATIVE_TO_PARENT, endX, Animation.RELATIVE_TO_PARENT,
                0.0f, Animation.RELATIVE_TO_PARENT, 0.0f );
        translateAnimation.setDuration(ANIM_DUR);
        translateAnimation.setInterpolator(DECELERATE_CUBIC);
        set.addAnimation(translateAnimation);

        AlphaAnimation alphaAnimation = new AlphaAnimation(startAlpha, endAlpha);
        alphaAnimation.setDuration(ANIM_DUR);
        alphaAnimation.setInterpolator(DECELERATE_CUBIC);
        set.addAnimation(alphaAnimation);

        return set;
    }

    /**
     * Open brings the new page in from the right while the old one leaves to the left, close does
     * the reverse, and the page on the far side fades to ANIM_ALPHA_MIN.
     */
    public Animation onCreateOpenEnterAnimation() {
        return makeOpenCloseAnimation(1, 0, ANIM_ALPHA_MIN, 1);
    }

    public Animation onCreateOpenExitAnimation() {
        return makeOpenCloseAnimation(0, -1, 1, ANIM_ALPHA_MIN);
    }

    public Animation onCreateCloseEnterAnimation() {
        return makeOpenCloseAnimation(-1, 0, ANIM_ALPHA_MIN, 1);
    }

    public Animation onCreateCloseExitAnimation() {
        return makeOpenCloseAnimation(0, 1, 1, ANIM_ALPHA_MIN);
    }

    public boolean isDefaultAnimEnable() {
        return mDefaultAnimEnable;
    }

    public void setDefaultAnimEnable(boolean enable) {
        mDefaultAnimEnable = enable;
    }

    /**
     * A child leaving while its parent is being removed gets the no-op animation, so it stays
     * still and opaque for ANIM_DUR instead of sliding on its own. Other transit values, or
     * disabled defaults, fall through to the Fragment default.
     */
    @Nullable
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (!enter && getParentFragment() != null && getParentFragment().isRemoving()) {
            return getDummyAnimation();
        } else if (mDefaultAnimEnable) {
            if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN) {
                if (enter && mOpenEnterAnimated) {
                    return onCreateOpenEnterAnimation();
                }
                if (!enter && mOpenExitAnimated) {
                    return onCreateOpenExitAnimation();
                }
                // Reached only when the requested direction's flag is off. The opt-out is used
                // once: both open flags are set back to true, so the next open transition animates
                // again.
                mOpenEnterAnimated = true;
                mOpenExitAnimated = true;
                return getDummyAnimation();
            } else if (transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE) {
                if (enter && mCloseEnterAnimated) {
                    return onCreateCloseEnterAnimation();
                }
                if (!enter && mCloseExitAnimated) {
                    return onCreateCloseExitAnimation();
                }
                // Same single-use reset for close transitions.
                mCloseEnterAnimated = true;
                mCloseExitAnimated = true;
                return getDummyAnimation();
            }
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    /**
     * Makes the same choice as onCreateAnimation for the bottom bar, but only when hiddenOrShow is
     * true, and it never resets the flags, so it does not use up an opt-out. Returns null when
     * defaults are off, when hiddenOrShow is false or when the transit is neither open nor close.
     */
    @Nullable
    public Animation onCreateBottomBarAnimation(int transit, boolean enter, boolean hiddenOrShow) {
        if (mDefaultAnimEnable && hiddenOrShow) {
            if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN) {
                if (enter && mOpenEnterAnimated) {
                    return onCreateOpenEnterAnimation();
                }
                if (!enter && mOpenExitAnimated) {
                    return onCreateOpenExitAnimation();
                }
                return getDummyAnimation();
            } else if (transit == FragmentTransaction.TRANSIT_FRAGMENT_CLOSE) {
                if (enter && mCloseEnterAnimated) {
                    return onCreateCloseEnterAnimation();
                }
                if (!enter && mCloseExitAnimated) {
                    return onCreateCloseExitAnimation();
                }
                return getDummyAnimation();
            }
        }
        return null;
    }

    /**
     * A weak reference does not keep the bottom bar owner alive. setupBottomBar assigns it only
     * once, so later calls are ignored even after the referent has been collected.
     */
    protected WeakReference<IBottomBar> bottomBarWeak;

    public void setupBottomBar(IBottomBar bottomBar) {
        if (this.bottomBarWeak == null) {
            this.bottomBarWeak = new WeakReference<>(bottomBar);
        }
    }

    public boolean hasBottomBar() {
        return this.bottomBarWeak != null && this.bottomBarWeak.get() != null;
    }

    @Nullable
    public View getBottomBar() {
        IBottomBar bottomBar = this.bottomBarWeak != null ? this.bottomBarWeak.get() : null;
        return bottomBar != null ? bottomBar.getBottomBar() : null;
    }

    /**
     * Requires setupBottomBar to have run and the referent to still be alive; otherwise the
     * dereference throws NullPointerException.
     */
    @NonNull
    protected View requireBottomBar() {
        return this.bottomBarWeak.get().getBottomBar();
    }

    /**
     * Zero without a live bottom bar; otherwise the IBottomBar's height, which by default is the
     * measured height and so zero before layout.
     */
    public int getBottomBarHeight() {
        if (hasBottomBar()) {
            return this.bottomBarWeak.get().getBottomBarHeight();
        }
        return 0;
    }

    protected boolean mHidesBottomBarWhenPushed = true;

    public boolean isHidesBottomBarWhenPushed() {
        return mHidesBottomBarWhenPushed;
    }

    public void setHidesBottomBarWhenPushed(boolean hidesBottomBarWhenPushed) {
        mHidesBottomBarWhenPushed = hidesBottomBarWhenPushed;
    }

    protected boolean adjustBottomBar() {
        return true;
    }

    public void onSwipeBack() {

    }
}
