/*
 * Shows the paged point records with pull-to-refresh and load-more, driven by
 * ACIntegralRecordPresenter. The first load uses a full-page loading indicator, while refresh and
 * load-more use the refresh layout's own header and footer. The waiting callbacks choose between
 * these by request code. A placeholder shows "no data" or a network error only while the list is
 * empty.
 */
package cn.prirenia.auth.ui.page;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.prirenia.auth.R;
import cn.prirenia.auth.viewdata.ACIntegralRecordItemData;
import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.common.mvp.NPBasePresenter;
import cn.prirenia.common.ui.widget.NPPlaceholderType;
import cn.prirenia.common.ui.widget.NPPlaceholderView;
import cn.prirenia.uikit.graphics.IndicatorView;
import cn.prirenia.uikit.recyclerview.NPRecyclerView;
import cn.prirenia.uikit.recyclerview.SeparatorItemDecoration;

import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;

public class ACIntegralRecordsFragment extends BaseFragment implements ACIntegralRecordPresenter.IntegralRecordViewProtocol {

    private NPPlaceholderView mPlaceholderView;

    private IndicatorView mLoadingView;

    private SmartRefreshLayout mRefreshLayout;

    private ACIntegralRecordPresenter mPresenter;
    private ACIntegralRecordAdapter mRecordAdapter;

    @Override
    protected int layoutId() {
        return R.layout.ac_fragment_integral_records;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mPlaceholderView = view.findViewById(R.id.common_placeholder_view);
        mLoadingView = view.findViewById(R.id.common_indicator_view);

        mRefreshLayout = view.findViewById(R.id.ac_integral_record_refresh_layout);
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        mRefreshLayout.setOnRefreshListener(this::onRefresh);
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        mRefreshLayout.setOnLoadMoreListener(this::onLoadMore);
        // Load-more stays off until a first-page response reports that more pages exist.
        mRefreshLayout.setNoMoreData(true);

        RecyclerView recyclerView = view.findViewById(R.id.ac_integral_record_recycler_view);
        NPRecyclerView.setupVerticalLayout(recyclerView);
        recyclerView.addItemDecoration(new SeparatorItemDecoration());
        mRecordAdapter = new ACIntegralRecordAdapter();
        recyclerView.setAdapter(mRecordAdapter);

        mPresenter = new ACIntegralRecordPresenter(getActivity());
    }

    @Override
    protected void onViewAppeared() {
        super.onViewAppeared();
        mPresenter.attachView(this);

        // Loads only when nothing is loaded yet, so coming back to this page keeps the rows
        // already shown.
        if (mRecordAdapter.isEmpty()) {
            mPresenter.getRecords();
        }
    }

    @Override
    protected void onViewDisappeared() {
        super.onViewDisappeared();
        // Responses that arrive while the page is hidden are dropped by the presenter once
        // detached.
        mPresenter.detachView();
    }

    private void onRefresh(RefreshLayout l) {
        mPresenter.getRecords();
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        mPresenter.loadMore();
    }

    @Override
    public void onGetRecords(ArrayList<ACIntegralRecordItemData> dataList, boolean hasMore) {
        // When hasMore is false, the footer switches to the no-more-data state, which keeps
        // onLoadMore from firing.
        mRefreshLayout.setNoMoreData(!hasMore);

        mRecordAdapter.setDataList(dataList);

        // An empty first page shows the no-data placeholder instead of a blank list.
        if (mRecordAdapter.isEmpty()) {
            mPlaceholderView.showPlaceholderType(NPPlaceholderType.NO_DATA);
        } else {
            mPlaceholderView.hide();
        }
    }

    @Override
    public void onMoreRecords(ArrayList<ACIntegralRecordItemData> dataList, boolean hasMore) {
        mRefreshLayout.setNoMoreData(!hasMore);

        // The placeholder is left alone here because the list already has rows.
        mRecordAdapter.addDataList(dataList);
    }

    @Override
    public boolean onShowWaiting(int reqCode) {
        // A pull-to-refresh already shows the header's progress, so the full-page loading view
        // starts only for the initial load.
        if (reqCode == NPBasePresenter.sREQUEST_CODE_GET) {
            if (mRefreshLayout.isRefreshing()) {
                return true;
            }
            mLoadingView.startAnimating();
            return true;
        } else return reqCode == NPBasePresenter.sREQUEST_CODE_MORE;
    }

    @Override
    public boolean onHideWaiting(int reqCode) {
        if (reqCode == NPBasePresenter.sREQUEST_CODE_GET) {
            // Ends whichever indicator onShowWaiting left running: the refresh header if the user
            // pulled, otherwise the loading view.
            if (mRefreshLayout.isRefreshing()) {
                mRefreshLayout.finishRefresh();
                return true;
            }
            mLoadingView.stopAnimating();
            return true;
        } else if (reqCode == NPBasePresenter.sREQUEST_CODE_MORE) {
            mRefreshLayout.finishLoadMore();
            return true;
        }
        return false;
    }

    @Override
    public boolean onRequestFailed(int reqCode, int resultCode, String message) {
        // Rows already loaded stay visible and the placeholder is hidden. Only an empty list gets
        // the network-error placeholder.
        if (mRecordAdapter.isEmpty()) {
            mPlaceholderView.showPlaceholderType(NPPlaceholderType.NET_ERROR);
        } else {
            mPlaceholderView.hide();
        }
        return false;
    }

    @Override
    public boolean onNetError(int reqCode, int errCode, String errMessage) {
        // Same placeholder handling as onRequestFailed, for network-level errors.
        if (mRecordAdapter.isEmpty()) {
            mPlaceholderView.showPlaceholderType(NPPlaceholderType.NET_ERROR);
        } else {
            mPlaceholderView.hide();
        }
        return false;
    }
}
