/*
 * Hosts the copywriting home screen by loading a layout with two containers and filling each with
 * a child fragment: the input tabs (CWHomeInputFragment) on top and the task list
 * (CWOrderFragment) below. A child is added only when its container is empty. The navigation bar's
 * right button opens the membership page.
 */
package cn.prirenia.tools.copywriting.home2;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.tools.R;
import cn.prirenia.tools.copywriting.CWRouter;
import cn.prirenia.tools.copywriting.order.CWOrderFragment;
import cn.prirenia.uikit.widget.NavigationBar;

public class CWHomeFragment2 extends BaseFragment {


    private FrameLayout mInputFrameLayout;

    @Override
    protected int layoutId() {
        return R.layout.cw_fragment_home3;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 输入区域容器
        mInputFrameLayout = view.findViewById(R.id.cw_input_frame_layout);

        // 添加子Fragment
        CWHomeInputFragment inputFragment = new CWHomeInputFragment();
        // The empty-container check stops a recreated view, whose child fragments the manager
        // restores, from getting a second input fragment stacked in the same frame.
        if (getChildFragmentManager().findFragmentById(mInputFrameLayout.getId()) == null) {
            // commitNowAllowingStateLoss runs the transaction before returning and, unlike commit,
            // does not throw when the host's state has already been saved.
            getChildFragmentManager().beginTransaction().add(mInputFrameLayout.getId(), inputFragment).commitNowAllowingStateLoss();
        }


        // 任务列表
        FrameLayout taskFrameLayout = view.findViewById(R.id.cw_task_frame_layout);
        // The task list is a new CWOrderFragment unless the child manager already holds one. Success callbacks
        // reach it through the static CWOrderFragment.notifyRefresh.
        if (getChildFragmentManager().findFragmentById(taskFrameLayout.getId()) == null) {
            getChildFragmentManager().beginTransaction().add(taskFrameLayout.getId(), new CWOrderFragment()).commitNowAllowingStateLoss();
        }


    }

    @Override
    protected void onNavigationBarCreated(NavigationBar navigationBar) {
        super.onNavigationBarCreated(navigationBar);

        // 去开通会员
        navigationBar.setRightButtonOnClickListener(v -> CWRouter.pushVipPage(self()));
    }

    @Override
    protected void onViewAppeared() {
        super.onViewAppeared();

    }

    @Override
    protected void onViewDisappeared() {
        super.onViewDisappeared();
    }

}
