/*
 * Base class for bottom-sheet dialog fragments; subclasses name a layout and may override
 * preferredEditing and preferredHeight. onCreateDialog builds a BaseBottomSheetDialog, inflates
 * the layout, calls onViewCreated on it and sizes the sheet's peek height. Results go through one
 * fragment manager: showWithResult registers a listener under a request key on the caller's parent
 * manager and shows the dialog on that same manager. setFragmentResult then posts to the dialog's
 * parent manager under getRequestKey, which reaches the listener. Navigation lookups walk the
 * parent fragment for a UINavigationFragment.
 */
package cn.prirenia.common.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentResultListener;

import cn.prirenia.uikit.fragment.UIFragment;
import cn.prirenia.uikit.fragment.UINavigationFragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public abstract class BaseBottomSheetDialogFragment extends BottomSheetDialogFragment {

    protected UINavigationFragment navigationFragment;

    // showWithResult()指定的结果请求key
    protected String mRequestKey;

    /**
     * Layout resource for the sheet; 0 yields an empty dialog with no content view.
     */
    protected abstract int layoutId();

    protected boolean preferredEditing() {
        return false;
    }

    /**
     * Sheet height in pixels, or MATCH_PARENT / WRAP_CONTENT to size from the measured layout; 0
     * leaves the sheet behaviour untouched.
     */
    protected int preferredHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public BaseBottomSheetDialogFragment() {
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Without a context no layout can be inflated, so the default dialog is returned.
        if (getContext() == null) {
            return super.onCreateDialog(savedInstanceState);
        }
        BaseBottomSheetDialog dialog = new BaseBottomSheetDialog(getContext());
        // Set before the dialog is shown, because BaseBottomSheetDialog reads it in onCreate.
        dialog.preferredEditing = preferredEditing();

        // 没有布局时直接返回弹窗
        if (layoutId() == 0) {
            return dialog;
        }

        dialog.setDismissWithAnimation(true);
        View contentView = LayoutInflater.from(getContext()).inflate(layoutId(), null, false);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.height = preferredHeight();
        contentView.setLayoutParams(layoutParams);
        dialog.setContentView(contentView);
        // onCreateView is not overridden here, so subclasses set up their views in onViewCreated,
        // which is called directly on the inflated layout.
        onViewCreated(contentView, savedInstanceState);

        // 确定弹窗高度
        if (layoutParams.height != 0) {
            // contentView's parent is the sheet container that setContentView placed it in;
            // dragging is turned off for any non-zero height.
            BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from((View) contentView.getParent());
            bottomSheetBehavior.setDraggable(false);
            // Both special values are negative (-1 and -2), so the real height is only known after
            // layout; any other non-zero value, e.g. 600, is used directly as a 600-pixel peek
            // height.
            if (layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT || layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                // 布局完成后按测量高度设置
                contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (contentView.getViewTreeObserver() == null) {
                            return;
                        }
                        // Removed on the first callback, so the peek height is set once, from the
                        // first measured height.
                        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        bottomSheetBehavior.setPeekHeight(contentView.getMeasuredHeight());
                    }
                });

            } else {
                // 设置指定高度
                bottomSheetBehavior.setPeekHeight(layoutParams.height);
            }
        }

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden before the dialog goes, using the activity's decor view token so
        // it works whichever view holds focus.
        hideKeyboard();
        super.dismiss();
    }

    protected void hideKeyboard() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager == null || activity.getWindow() == null) return;
        manager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    public void showAt(Fragment fragment) {
        // Shown on the given fragment's parent manager, the same one showWithResult uses.
        this.show(fragment.getParentFragmentManager());
    }

    public void show(FragmentManager fragmentManager) {
        super.show(fragmentManager, this.getClass().getSimpleName());
    }

    /**
     * 以类名作为请求key显示弹窗，并监听返回结果
     */
    public void showWithResult(Fragment fragment, FragmentResultListener listener) {
        showWithResult(fragment, this.getClass().getSimpleName(), listener);
    }

    public void showWithResult(Fragment fragment, String requestKey, FragmentResultListener listener) {
        mRequestKey = requestKey;
        // 监听返回的请求
        fragment.getParentFragmentManager().setFragmentResultListener(requestKey, fragment, listener);
        super.show(fragment.getParentFragmentManager(), this.getClass().getSimpleName());
    }

    public String getRequestKey() {
        // Falls back to the class name, matching the default key of the two-argument
        // showWithResult; plain show() leaves mRequestKey null, so its results also go under the
        // class name.
        return mRequestKey == null ? this.getClass().getSimpleName() : mRequestKey;
    }

    public void setFragmentResult(Bundle bundle) {
        this.setFragmentResult(getRequestKey(), bundle);
    }

    public void setFragmentResult(String requestKey, Bundle bundle) {
        // Posts to this dialog's parent manager; after showAt or showWithResult, that is the
        // manager the listener was registered on.
        this.getParentFragmentManager().setFragmentResult(requestKey, bundle);
    }

    public boolean isAttachedToNavigationFragment() {
        return getNavigationFragment() != null;
    }

    @Nullable
    public UINavigationFragment getNavigationFragment() {
        // Only a direct UINavigationFragment parent is cached; with a UIFragment parent the lookup
        // is delegated again on every call, and any other parent, or none, yields null.
        if (navigationFragment == null) {
            Fragment parent = getParentFragment();
            if (parent instanceof UINavigationFragment) {
                navigationFragment = (UINavigationFragment) parent;
            } else if (parent instanceof UIFragment) {
                return ((UIFragment) parent).getNavigationFragment();
            }
        }
        return navigationFragment;
    }

    public UINavigationFragment requireNavigationFragment() {
        // Same walk as getNavigationFragment, but a missing parent or one of another type throws
        // IllegalStateException instead of returning null.
        if (navigationFragment == null) {
            Fragment parent = getParentFragment();
            if (parent instanceof UINavigationFragment) {
                navigationFragment = (UINavigationFragment) parent;
            } else if (parent instanceof UIFragment) {
                return ((UIFragment) parent).requireNavigationFragment();
            } else {
                throw new IllegalStateException("Fragment " + this
                        + " is not attached to a navigation fragment.");
            }
        }
        return navigationFragment;
    }

    public BaseBottomSheetDialogFragment self() {
        return this;
    }

}
