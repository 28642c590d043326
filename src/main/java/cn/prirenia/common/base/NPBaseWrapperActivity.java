/*
 * Activity that hosts a UINavigationFragment in the wrapper frame, with the subclass's
 * rootFragment() as its first page. On a fresh start it adds the navigation fragment
 * synchronously; after recreation it reuses the restored one and only attaches the pop-root
 * handler again. Back presses go to the navigation fragment first and finish the activity when not
 * consumed, and popping the root also finishes it. Resume and pause are reported to MobclickAgent.
 */
package cn.prirenia.common.base;

import android.annotation.SuppressLint;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.prirenia.common.R;
import cn.prirenia.uikit.fragment.UINavigationFragment;

import com.umeng.analytics.MobclickAgent;

public abstract class NPBaseWrapperActivity extends NPBaseActivity {

    private UINavigationFragment mNavigationFragment;

    @Override
    public int layoutId() {
        return R.layout.common_activity_wrapper;
    }

    protected abstract BaseFragment rootFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate inflates the wrapper layout, so the frame container exists before any
        // fragment is added.
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null
                && getSupportFragmentManager().findFragmentById(R.id.wrapper_frame_layout) instanceof UINavigationFragment) {
            // The navigation fragment was restored with the activity; reuse it instead of adding another.
            mNavigationFragment = (UINavigationFragment) getSupportFragmentManager().findFragmentById(R.id.wrapper_frame_layout);
            // On this path rootFragment() is not called; only the handler is set on the restored
            // fragment.
            mNavigationFragment.setOnPopRootHandler(this::onPopRootFragment);
            return;
        }
        BaseFragment rootFragment = rootFragment();

        UINavigationFragment fragment = new UINavigationFragment();
        fragment.setRootFragment(rootFragment);
        fragment.setOnPopRootHandler(this::onPopRootFragment);

        FragmentManager manager = getSupportFragmentManager();
        @SuppressLint("CommitTransaction") FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.wrapper_frame_layout, fragment);
        transaction.addToBackStack(fragment.getBackStackName());
        transaction.commit();
        // Runs the commit immediately so the fragment is attached before onCreate returns.
        manager.executePendingTransactions();

        mNavigationFragment = fragment;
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
    public void onBackPressed() {
        // Both onCreate paths set mNavigationFragment; true means the fragment handled the press
        // itself.
        if (mNavigationFragment.onBackPressed()) {
            return;
        }

        finish();
    }

    private void onPopRootFragment() {
        finish();
    }
}
