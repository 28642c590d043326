/*
 * Order page that connects a pull-to-refresh layout and a RecyclerView of CWOrderAdapter rows to a
 * CWOrderPresenter. Every reload trigger goes through refreshOrder, which asks the presenter for
 * the first page. The presenter's waiting callbacks drive either the list-header spinner or the
 * pull header. onGetOrderList replaces the rows and sets up a single delayed poll on the content
 * view. onDestroyView detaches the presenter, removes the pending poll and unregisters the
 * observer.
 */
package cn.prirenia.tools.copywriting.order;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.common.base.NPApplicationBase;
import cn.prirenia.common.data.NPPasteBoard;
import cn.prirenia.tools.R;
import cn.prirenia.tools.copywriting.CWRouter;
import cn.prirenia.tools.copywriting.result.CWResultFragment;
import cn.prirenia.tools.copywriting.viewdata.CWOrderItemData;
import cn.prirenia.tools.copywriting.viewdata.CWResultData;
import cn.prirenia.uikit.kvo.INotificationObserver;
import cn.prirenia.uikit.kvo.NotificationCenter;
import cn.prirenia.uikit.recyclerview.NPRecyclerView;
import cn.prirenia.uikit.utils.StringUtils;

import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;

/**
 * Order list that reloads on pull-to-refresh, on a refresh notification, each time it is shown
 * anew, and, while shown, 10 seconds after each successful load.
 */
public class CWOrderFragment extends BaseFragment implements CWOrderPresenter.CWOrderView, INotificationObserver {

    /**
     * One name is used by notifyRefresh, by the registration and by the check in
     * onReceiveNotification, and that check ignores case.
     */
    public static final String REFRESH_TASK_NOTIFICATION = "REFRESH_TASK_NOTIFICATION";

    private SmartRefreshLayout mRefreshLayout;
    private CWOrderAdapter mOrderAdapter;

    private CWOrderPresenter mOrderPresenter;

    /**
     * Kept as one instance so removeCallbacks cancels exactly the poll that postDelayed queued.
     */
    private final Runnable mPollRunnable = () -> refreshOrder();

    /**
     * Static, so rows in CWOrderAdapter can request a reload without holding this fragment. The
     * notification carries no payload.
     */
    public static void notifyRefresh() {
        NotificationCenter.postNotification(REFRESH_TASK_NOTIFICATION, null);
    }

    @Override
    protected int layoutId() {
        return R.layout.cw_fragment_task;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.cw_order_refresh_layout);
        // Marked as having no more data until the first load reports otherwise.
        mRefreshLayout.setNoMoreData(true);
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(requireContext()));
        mRefreshLayout.setOnRefreshListener(refreshLayout -> onRefresh(refreshLayout));

        RecyclerView orderRecyclerView = (RecyclerView) view.findViewById(R.id.cw_order_recycler_view);
        NPRecyclerView.setupVerticalLayout(orderRecyclerView);
        mOrderAdapter = new CWOrderAdapter();
        // The delegate is set before the adapter is attached, so every holder the adapter creates
        // receives it.
        mOrderAdapter.setAdapterDelegate(new CWOrderAdapter.AdapterDelegate() {
            @Override
            public void onItemCopyClick(int position) {
                CWOrderItemData itemData = mOrderAdapter.getItemData(position);
                // The position may be stale or NO_POSITION, so a missing item ends the click.
                if (itemData == null) {
                    return;
                }
                // Blank content copies nothing.
                if (StringUtils.isNotBlank(itemData.content)) {
                    NPPasteBoard.copyToPasteBoard(getContext(), itemData.content);
                }
            }

            @Override
            public void onItemClick(View itemView, int position) {
                CWOrderItemData itemData = mOrderAdapter.getItemData(position);
                if (itemData == null) {
                    return;
                }
                CWResultData resultData = new CWResultData();
                resultData.contentText = itemData.content;
                resultData.videoPath = itemData.videoPath;
                // The extraction app routes with the raw item. Otherwise a result page gets the
                // content and video path copied into resultData and is pushed onto the navigation
                // stack.
                if (NPApplicationBase.isExtractionApp(getContext())) {
                    CWRouter.pushResultFragment2(self(), itemData);
                } else {
                    CWResultFragment resultFragment = new CWResultFragment();
                    resultFragment.setArgResultData(resultData);
                    requireNavigationFragment().pushFragment(resultFragment, true);
                }
            }
        });
        orderRecyclerView.setAdapter(mOrderAdapter);

        // Created before registering for notifications, because onReceiveNotification calls
        // through to mOrderPresenter.
        mOrderPresenter = new CWOrderPresenter(getActivity());
        mOrderPresenter.attachView(this);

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
        // Detaching first means responses that arrive later are not delivered, since the presenter
        // checks hasAttachedView before calling back.
        if (mOrderPresenter != null) {
            mOrderPresenter.detachView();
        }
        if (mContentView != null && mContentView.getHandler() != null) {
            // Cancels any queued poll so it does not run after the view is destroyed.
            mContentView.removeCallbacks(mPollRunnable);
        }
        // Matches the registration in onViewCreated, so a recreated view registers only once.
        NotificationCenter.unregister(this, REFRESH_TASK_NOTIFICATION);
        super.onDestroyView();
    }

    /**
     * The pull spinner is closed later, by onHideWaiting for the refresh request.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        refreshOrder();
    }

    private void refreshOrder() {
        // Refreshes while the page is not shown (in the background or covered by another page) are
        // dropped. Only a successful load schedules the next poll, so polling stops until the page
        // appears again.
        if (!isViewAppeared()) return;
        mOrderPresenter.getOrderList();
    }

    @Override
    public void onReceiveNotification(String name, Object object) {
        // Also matches names that differ only in letter case.
        if (REFRESH_TASK_NOTIFICATION.equalsIgnoreCase(name)) {
            refreshOrder();
        }
    }

    @Override
    public boolean onShowWaiting(int requestCode) {
        if (requestCode == CWOrderPresenter.REQ_CODE_REFRESH) {
            // A pull already shows the pull header's spinner, so only refreshes from other
            // triggers turn on the list-header spinner.
            if (mRefreshLayout.isRefreshing()) return true;
            mOrderAdapter.setLoading(true);
            return true;
        } else if (requestCode == CWOrderPresenter.REQ_CODE_LOAD_MORE) {
            // Load-more requests show no extra indicator here.
            return true;
        }
        return false;
    }

    @Override
    public boolean onHideWaiting(int requestCode) {
        if (requestCode == CWOrderPresenter.REQ_CODE_REFRESH) {
            // Both indicators are cleared no matter which one was shown.
            mRefreshLayout.finishRefresh();
            mOrderAdapter.setLoading(false);
            return true;
        } else if (requestCode == CWOrderPresenter.REQ_CODE_LOAD_MORE) {
            mRefreshLayout.finishLoadMore();
            return true;
        }
        return false;
    }

    @Override
    public void onGetOrderList(ArrayList<CWOrderItemData> dataList, boolean hasMore) {
        // setNoMoreData takes the inverse of hasMore.
        mRefreshLayout.setNoMoreData(!hasMore);
        mOrderAdapter.setDataList(dataList);

        // 轮询服务器，刷新转写进度
        if (mContentView != null) {
            // Removing first keeps at most one poll queued, even when a pull finishes while a
            // timer poll is still pending.
            mContentView.removeCallbacks(mPollRunnable);
            mContentView.postDelayed(mPollRunnable, 10 * 1000);
        }
    }

    @Override
    public void onMoreOrderList(ArrayList<CWOrderItemData> dataList, boolean hasMore) {
        mRefreshLayout.setNoMoreData(!hasMore);
        // Appends the rows; a load-more result does not set up another poll.
        mOrderAdapter.addDataList(dataList);
    }

}
