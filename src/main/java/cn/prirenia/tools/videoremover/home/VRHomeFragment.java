/*
 * A home screen that hosts two child fragments, an input panel and a task list, each in its own
 * frame layout. A child is added only when its container is still empty, so when the view is
 * recreated the fragments restored by the child fragment manager are kept and no duplicates are
 * stacked. The status bar is made transparent when the page appears and restored when it
 * disappears. The navigation bar's right button opens the help page.
 */
package cn.prirenia.tools.videoremover.home;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.tools.R;
import cn.prirenia.tools.copywriting.CWRouter;
import cn.prirenia.tools.videoremover.task.VRTaskFragment;
import cn.prirenia.uikit.view.StatusBarUtils;
import cn.prirenia.uikit.widget.NavigationBar;

public class VRHomeFragment extends BaseFragment {

    private FrameLayout mInputFrameLayout;

    @Override
    protected int layoutId() {
        return R.layout.vr_fragment_home;
    }

    @Override
    public void onViewCreated(@NonNull View contentView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(contentView, savedInstanceState);
        mInputFrameLayout = contentView.findViewById(R.id.vr_input_frame_layout);
        // Restored children already sit in this container after recreation, and adding another
        // would stack a second input panel; commitNowAllowingStateLoss runs the add at once and
        // does not throw if state was already saved.
        if (getChildFragmentManager().findFragmentById(mInputFrameLayout.getId()) == null) {
        VRHomeInputFragment fragment = new VRHomeInputFragment();
        getChildFragmentManager()
                .beginTransaction().add(mInputFrameLayout.getId(), fragment)
                .commitNowAllowingStateLoss();
        }

        FrameLayout taskFrameLayout = contentView.findViewById(R.id.vr_task_frame_layout);
        // Same guard as the input panel, for the task list container.
        if (getChildFragmentManager().findFragmentById(taskFrameLayout.getId()) == null) {
        getChildFragmentManager().beginTransaction()
                .add(taskFrameLayout.getId(), new VRTaskFragment())
                .commitNowAllowingStateLoss();
        }
    }

    @Override
    protected void onNavigationBarCreated(@NonNull NavigationBar navigationBar) {
        super.onNavigationBarCreated(navigationBar);
        navigationBar.setRightButtonOnClickListener(v -> CWRouter.gotoHelpPage(self()));
    }

    @Override
    protected void onViewAppeared() {
        super.onViewAppeared();
        // Paired with onViewDisappeared, so transparency holds only while this page is visible.
        StatusBarUtils.setStatusBarTransparent(getActivity(), true);
    }

    @Override
    protected void onViewDisappeared() {
        super.onViewDisappeared();
        StatusBarUtils.setStatusBarTransparent(getActivity(), false);
    }

}
