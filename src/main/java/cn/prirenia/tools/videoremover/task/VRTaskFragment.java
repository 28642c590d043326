/*
 * Task-list page that wires a pull-to-refresh layout, a VRTaskAdapter and a VRTaskPresenter
 * together. A load can start from the first appearance, a return to the page, a pull gesture, the
 * refresh notification posted by the header button, or the 10-second poll. Every trigger goes
 * through refreshOrder, which asks the presenter only while the page is shown. The presenter
 * answers through onShowWaiting and onHideWaiting for the spinners, and through onGetOrderList or
 * onMoreOrderList for the data. onDestroyView detaches the presenter, cancels the pending poll and
 * unregisters the observer.
 */
package cn.prirenia.tools.videoremover.task;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.common.data.NPPasteBoard;
import cn.prirenia.tools.R;
import cn.prirenia.tools.videoremover.viewdata.VROrderItemData;
import cn.prirenia.uikit.kvo.INotificationObserver;
import cn.prirenia.uikit.kvo.NotificationCenter;
import cn.prirenia.uikit.recyclerview.NPRecyclerView;
import cn.prirenia.uikit.utils.StringUtils;
import cn.prirenia.uikit.utils.ToastUtils;

import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;

/**
 * 任务列表
 */
public class VRTaskFragment extends BaseFragment implements VRTaskPresenter.VROrderView, INotificationObserver {

    public static final String REFRESH_TASK_NOTIFICATION = "REFRESH_TASK_NOTIFICATION";


    private SmartRefreshLayout mRefreshLayout;
    private VRTaskPresenter mOrderPresenter;
    private VRTaskAdapter mOrderAdapter;
    /**
     * Held as one instance so that removeCallbacks cancels exactly the poll that postDelayed
     * queued.
     */
    private final Runnable mRefreshRunnable = this::refreshOrder;

    /**
     * Static so that list cells can trigger a reload. Any fragment registered for this name then
     * runs refreshOrder.
     */
    public static void notifyRefresh() {
        NotificationCenter.postNotification(REFRESH_TASK_NOTIFICATION, null);
    }


    @Override
    protected int layoutId() {
        return R.layout.cw_fragment_task;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRefreshLayout = view.findViewById(R.id.cw_order_refresh_layout);
        // Load-more stays off until a response reports that more pages exist.
        mRefreshLayout.setNoMoreData(true);
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(requireContext()));
        mRefreshLayout.setOnRefreshListener(this::onRefresh);


        RecyclerView recyclerView = view.findViewById(R.id.cw_order_recycler_view);
        NPRecyclerView.setupVerticalLayout(recyclerView);

        mOrderAdapter = new VRTaskAdapter();
        mOrderAdapter.setAdapterDelegate(new VRTaskAdapter.AdapterDelegate() {
            @Override
            public void onItemCopyClick(int position) {
                // Copies only when the item has a non-blank video path. Otherwise the tap does
                // nothing.
                VROrderItemData itemData = mOrderAdapter.getItemData(position);
                if (itemData == null) {
                    return;
                }
                if (StringUtils.isNotBlank(itemData.videoPath)) {
                    NPPasteBoard.copyToPasteBoard(getContext(), itemData.videoPath);
                }
            }

            @Override
            public void onItemClick(View itemView, int position) {
                VROrderItemData itemData = mOrderAdapter.getItemData(position);
                if (itemData == null) {
                    return;
                }
                // A blank path means the task is not done yet. A toast saying the task is
                // unfinished and to try again later is shown instead of the preview.
                if (StringUtils.isNotBlank(itemData.videoPath)) {
                    VRPreviewFragment previewFragment = new VRPreviewFragment();
                    previewFragment.setArgVideoPath(itemData.videoPath);
                    requireNavigationFragment().pushFragment(previewFragment, true);
                } else {
                    ToastUtils.toast("任务未完成，请稍后再试");
                }
            }
        });
        recyclerView.setAdapter(mOrderAdapter);

        // Attached here and detached in onDestroyView. The presenter delivers results only while a
        // view is attached.
        mOrderPresenter = new VRTaskPresenter(getActivity());
        mOrderPresenter.attachView(this);

        // Registered together with the view and unregistered in onDestroyView, so notifications
        // arrive only while the list exists.
        NotificationCenter.register(this, REFRESH_TASK_NOTIFICATION);
    }

    @Override
    protected void onViewAppearFirstly() {
        super.onViewAppearFirstly();

        // First load of the list. Its result also starts the 10-second poll.
        refreshOrder();
    }

    @Override
    protected void onViewAppeared() {
        // The first appearance loads through onViewAppearFirstly; coming back loads again, which
        // restarts the poll that stopped while the page was away.
        boolean returning = hasAppearFirstly;
        super.onViewAppeared();
        if (returning) {
            refreshOrder();
        }
    }


    @Override
    public void onDestroyView() {
        if (null != mOrderPresenter) {
            mOrderPresenter.detachView();
        }
        // Drops the pending 10-second refresh posted on the content view.
        if (null != mContentView && null != mContentView.getHandler()) {
            mContentView.removeCallbacks(mRefreshRunnable);
        }
        NotificationCenter.unregister(this, REFRESH_TASK_NOTIFICATION);
        super.onDestroyView();
    }

    /**
     * A pull-to-refresh takes the same path as every other trigger, so its result reschedules the
     * poll too.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        refreshOrder();
    }

    private void refreshOrder() {
        // Skipped while the page is not shown (in the background or covered by another page). This
        // also ends the 10-second polling chain, which restarts when the page appears again.
        if (!isViewAppeared()) {
            return;
        }
        mOrderPresenter.getOrderList();
    }

    @Override
    public void onReceiveNotification(String notificationName, Object object) {
        // The name is compared ignoring case.
        if (REFRESH_TASK_NOTIFICATION.equalsIgnoreCase(notificationName)) {
            refreshOrder();
        }
    }


    @Override
    public boolean onShowWaiting(int requestCode) {
        // If the pull header is already spinning, the cell spinner stays off so only one indicator
        // shows. Otherwise the header cell shows the spinner.
        if (requestCode == VRTaskPresenter.R_REFRESH) {
            if (mRefreshLayout.isRefreshing()) {
                return true;
            } else {
                mOrderAdapter.setLoading(true);
            }
            return true;
        }
        // Returns true for the two list request codes and false for any other code. Nothing is
        // shown here for R_MORE.
        return requestCode == VRTaskPresenter.R_MORE;
    }

    @Override
    public boolean onHideWaiting(int requestCode) {
        if (requestCode == VRTaskPresenter.R_REFRESH) {
            // Both indicators are reset, whichever one onShowWaiting turned on.
            mRefreshLayout.finishRefresh();
            mOrderAdapter.setLoading(false);
            return true;
        }
        if (requestCode == VRTaskPresenter.R_MORE) {
            mRefreshLayout.finishLoadMore();
            return true;
        }
        return false;
    }

    @Override
    public void onGetOrderList(ArrayList<VROrderItemData> orderList, boolean hasMore) {

        // The presenter's hasMore flag turns load-more on or off in the layout.
        mRefreshLayout.setNoMoreData(!hasMore);
        // A refresh replaces the whole list with the first page.
        mOrderAdapter.setDataList(orderList);

        if (null != mContentView) {
            // Every successful refresh queues one more after 10 000 ms, so the list polls every 10
            // s while the page stays shown.
            mContentView.removeCallbacks(mRefreshRunnable);
            mContentView.postDelayed(mRefreshRunnable, 10 * 1000);
        }
    }

    @Override
    public void onMoreOrderList(ArrayList<VROrderItemData> orderList, boolean hasMore) {

        // Appends the next page after the existing items.
        mRefreshLayout.setNoMoreData(!hasMore);
        mOrderAdapter.addDataList(orderList);
    }

}
