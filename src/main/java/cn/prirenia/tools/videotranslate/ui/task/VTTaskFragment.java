/*
 * Hosts the task list: a pull-to-refresh layout around a RecyclerView, fed by VTTaskPresenter.
 * Every reload path, whether pull, first appearance, return, notification or the 10 s timer, goes
 * through refreshOrder, and each successful full load posts the next timer run on the content
 * view. Row taps open a preview of the task's video, and copy taps put the video path on the
 * clipboard. Both are refused with a toast while the path is blank. onDestroyView undoes what
 * onViewCreated sets up: it detaches the presenter, cancels the pending timer and unregisters the
 * notification.
 */
package cn.prirenia.tools.videotranslate.ui.task;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.common.data.NPPasteBoard;
import cn.prirenia.common.mvp.NPBasePresenter;
import cn.prirenia.tools.R;
import cn.prirenia.tools.videoremover.task.VRPreviewFragment;
import cn.prirenia.tools.videotranslate.viewmodel.VTTaskRes;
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
 * Task list with pull-to-refresh. While it is shown and loads succeed it re-fetches every 10
 * seconds, and again each time it is shown anew; other screens can request a refresh through
 * notifyRefresh.
 */
public class VTTaskFragment extends BaseFragment implements VTTaskPresenter.VTTaskView,
        INotificationObserver {
    
    /**
     * Notification name that notifyRefresh posts; onReceiveNotification compares it ignoring case.
     */
    public static final String REFRESH_TASK_NOTIFICATION = "REFRESH_TASK_NOTIFICATION";
    private VTTaskPresenter mOrderPresenter;
    
    private SmartRefreshLayout mRefreshLayout;
    private VTTaskAdapter mOrderAdapter;
    /**
     * One stored Runnable instance, so removeCallbacks can find and cancel the posted poll. A new
     * method reference on each post would be a different object and would not match.
     */
    private final Runnable mRefreshRunnable = this::refreshOrder;
    
    public static void notifyRefresh() {
        NotificationCenter.postNotification(REFRESH_TASK_NOTIFICATION, null);
    }
    
    @Override
    protected int layoutId() {
        return R.layout.vt_fragment_task;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        mRefreshLayout = view.findViewById(R.id.vt_task_refresh_layout);
        // No more pages are assumed until the first load reports hasMore.
        mRefreshLayout.setNoMoreData(true);
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(requireContext()));
        mRefreshLayout.setOnRefreshListener(this::onRefresh);
        
        RecyclerView recyclerView = view.findViewById(R.id.vt_task_recycler_view);
        NPRecyclerView.setupVerticalLayout(recyclerView);
        
        mOrderAdapter = new VTTaskAdapter();
        // Set before setAdapter, so every holder the RecyclerView creates receives this delegate.
        mOrderAdapter.setAdapterDelegate(new VTTaskAdapter.AdapterDelegate() {
            @Override
            public void onItemCopyClick(int position) {
                // Looked up again at tap time; a stale or NO_POSITION index gives null and the tap
                // is ignored.
                VTTaskRes.VTTaskItemModel data = mOrderAdapter.getItemData(position);
                if (data == null) {
                    return;
                }
                if (StringUtils.isNotBlank(data.video_path)) {
                    NPPasteBoard.copyToPasteBoard(getContext(), data.video_path);
                } else {
                    ToastUtils.toast("正在处理中...");
                }
            }
            
            @Override
            public void onItemClick(View itemView, int position) {
                VTTaskRes.VTTaskItemModel data = mOrderAdapter.getItemData(position);
                if (data == null) {
                    return;
                }
                if (StringUtils.isNotBlank(data.video_path)) {
                    // Rows with a video path open the preview page; rows without one only show the
                    // toast.
                    VRPreviewFragment previewFragment = new VRPreviewFragment();
                    previewFragment.setArgVideoPath(data.video_path);
                    requireNavigationFragment().pushFragment(previewFragment, true);
                } else {
                    ToastUtils.toast("正在处理中...");
                }
            }
        });
        recyclerView.setAdapter(mOrderAdapter);
        
        mOrderPresenter = new VTTaskPresenter(getActivity());
        mOrderPresenter.attachView(this);
        
        // Paired with the unregister in onDestroyView, so a recreated view registers once per
        // view.
        NotificationCenter.register(this, REFRESH_TASK_NOTIFICATION);
    }
    
    @Override
    protected void onViewAppearFirstly() {
        super.onViewAppearFirstly();
        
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
        // Detaching first keeps responses that arrive late from reaching views that are being torn
        // down.
        if (mOrderPresenter != null) {
            mOrderPresenter.detachView();
        }
        
        // Cancels the pending poll so it cannot run against a destroyed view.
        if (mContentView != null && mContentView.getHandler() != null) {
            mContentView.removeCallbacks(mRefreshRunnable);
        }
        
        NotificationCenter.unregister(this, REFRESH_TASK_NOTIFICATION);
        
        super.onDestroyView();
    }
    
    private void onRefresh(RefreshLayout refreshLayout) {
        refreshOrder();
    }
    
    private void refreshOrder() {
        // Skipped while the page is not shown (in the background or covered by another page), so
        // notifications and the delayed poll send no request. Polling then stops until the page
        // appears again.
        if (!isViewAppeared()) {
            return;
        }
        
        mOrderPresenter.getOrderList();
    }
    
    @Override
    public void onReceiveNotification(String name, Object object) {
        if (REFRESH_TASK_NOTIFICATION.equalsIgnoreCase(name)) {
            refreshOrder();
        }
    }
    
    @Override
    public boolean onShowWaiting(int requestCode) {
        // During a pull refresh the header already shows progress, so the adapter's loading flag
        // is set only for loads started another way.
        if (requestCode == NPBasePresenter.sREQUEST_CODE_GET) {
            if (mRefreshLayout.isRefreshing()) {
                return true;
            }
            mOrderAdapter.setLoading(true);
            return true;
        } else if (requestCode == NPBasePresenter.sREQUEST_CODE_MORE) {
            return true;
        }
        return false;
    }
    
    @Override
    public boolean onHideWaiting(int requestCode) {
        if (requestCode == NPBasePresenter.sREQUEST_CODE_GET) {
            // Ends the header animation for every full load, whether or not a pull started it.
            mRefreshLayout.finishRefresh();
            mOrderAdapter.setLoading(false);
            return true;
        } else if (requestCode == NPBasePresenter.sREQUEST_CODE_MORE) {
            mRefreshLayout.finishLoadMore();
            return true;
        }
        return false;
    }
    
    @Override
    public void onGetTaskList(ArrayList<VTTaskRes.VTTaskItemModel> dataList, boolean hasMore) {
        // The hasMore value from the presenter sets whether the layout treats the list as having
        // more pages.
        mRefreshLayout.setNoMoreData(!hasMore);
        
        mOrderAdapter.setDataList(dataList);
        
        if (mContentView != null) {
            // Each successful full reload schedules the next one 10000 ms (10 s) later, which
            // keeps polling going. refreshOrder drops it if the page is no longer shown.
            mContentView.removeCallbacks(mRefreshRunnable);
            mContentView.postDelayed(mRefreshRunnable, 10000);
        }
    }
    
    @Override
    public void onMoreTaskList(ArrayList<VTTaskRes.VTTaskItemModel> dataList, boolean hasMore) {
        // Appends a page; the poll timer is not rescheduled here, since only full loads schedule
        // it.
        mRefreshLayout.setNoMoreData(!hasMore);
        
        mOrderAdapter.addDataList(dataList);
    }
}
