/*
 * Shows the current account's order list with pull-to-refresh and load-more. onViewCreated builds
 * a CWOrderPresenter with this fragment as its view. Each appearance, pull or load-more asks the
 * presenter for data, which comes back through onGetOrderList, which replaces the list, or
 * onMoreOrderList, which appends to it. The presenter's waiting callbacks start and stop the
 * header and footer animations by request code, and the adapter delegate handles item taps and
 * copy taps.
 */
package cn.prirenia.extract.business.record;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.common.data.NPAccountManager;
import cn.prirenia.common.data.NPPasteBoard;
import cn.prirenia.common.mvp.NPBasePresenter;
import cn.prirenia.extract.R;
import cn.prirenia.tools.copywriting.CWRouter;
import cn.prirenia.tools.copywriting.order.CWOrderAdapter;
import cn.prirenia.tools.copywriting.order.CWOrderPresenter;
import cn.prirenia.tools.copywriting.viewdata.CWOrderItemData;
import cn.prirenia.uikit.recyclerview.NPRecyclerView;
import cn.prirenia.uikit.utils.StringUtils;
import cn.prirenia.uikit.utils.ToastUtils;

import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;

public class RecordFragment extends BaseFragment implements CWOrderPresenter.CWOrderView {

    private SmartRefreshLayout mRefreshLayout;

    private CWOrderAdapter mOrderAdapter;
    private CWOrderPresenter mOrderPresenter;

    @Override
    protected int layoutId() {
        return R.layout.fragment_record;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        mRefreshLayout = rootView.findViewById(R.id.record_refresh_layout);
        // Load-more starts disabled; only a list result with hasMore true turns it on.
        mRefreshLayout.setNoMoreData(true);
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(requireContext()));
        mRefreshLayout.setOnRefreshListener(this::onRefresh);
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(requireContext()));
        mRefreshLayout.setOnLoadMoreListener(this::onLoadMore);

        RecyclerView recyclerView = rootView.findViewById(R.id.record_recycler_view);
        NPRecyclerView.setupVerticalLayout(recyclerView);

        mOrderAdapter = new CWOrderAdapter();
        mOrderAdapter.setSectionHeader(false);
        recyclerView.setAdapter(mOrderAdapter);
        mOrderAdapter.setAdapterDelegate(mAdapterDelegate);

        mOrderPresenter = new CWOrderPresenter(getActivity());
        // The waiting and list callbacks use mRefreshLayout and mOrderAdapter, so both are set up
        // before the view is attached.
        mOrderPresenter.attachView(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // mOrderPresenter is only assigned in onViewCreated, hence the null check.
        if (mOrderPresenter != null) {
            mOrderPresenter.detachView();
        }
    }


    @Override
    protected void onViewAppeared() {
        super.onViewAppeared();
        // Each appearance reloads from the first page; when logged out, the list is emptied and a
        // login prompt is shown instead of sending a request.
        if (NPAccountManager.isLogin()) {
            mOrderPresenter.getOrderList();
        } else {
            mOrderAdapter.clear();
            ToastUtils.toast("请先登录");
        }
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        mOrderPresenter.getOrderList();
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        mOrderPresenter.loadMore();
    }

    @Override
    public boolean onShowWaiting(int requestCode) {
        // 12288: order list, 12289: more orders
        if (requestCode == NPBasePresenter.sREQUEST_CODE_GET) {
            // A user pull already has the header running, so it is not restarted. A load started
            // from onViewAppeared plays the header through autoRefreshAnimationOnly, which does
            // not call onRefresh and so sends no second request.
            if (!mRefreshLayout.isRefreshing()) {
                mRefreshLayout.autoRefreshAnimationOnly();
            }
            return true;
        } else if (requestCode == NPBasePresenter.sREQUEST_CODE_MORE) {
            // The footer is already animating during a load-more, so nothing more is started here.
            return true;
        }
        return false;
    }

    @Override
    public boolean onHideWaiting(int requestCode) {
        if (requestCode == NPBasePresenter.sREQUEST_CODE_GET) {
            // Ends the header animation, whether a pull or onShowWaiting started it.
            mRefreshLayout.finishRefresh();
            return true;
        } else if (requestCode == NPBasePresenter.sREQUEST_CODE_MORE) {
            mRefreshLayout.finishLoadMore();
            return true;
        }
        return false;
    }


    @Override
    public void onGetOrderList(ArrayList<CWOrderItemData> datas, boolean hasMore) {
        // For example, hasMore false sets noMoreData true, so the footer stops offering load-more.
        mRefreshLayout.setNoMoreData(!hasMore);
        mOrderAdapter.setDataList(datas);
    }

    @Override
    public void onMoreOrderList(ArrayList<CWOrderItemData> datas, boolean hasMore) {
        mRefreshLayout.setNoMoreData(!hasMore);
        mOrderAdapter.addDataList(datas);
    }


    private final CWOrderAdapter.AdapterDelegate mAdapterDelegate = new CWOrderAdapter.AdapterDelegate() {

        @Override
        public void onItemClick(View view, int position) {
            // getItemData can return null for a position with no data, and such taps are ignored.
            CWOrderItemData itemData = mOrderAdapter.getItemData(position);
            if (itemData == null) {
                return;
            }
            // Opens the result screen for the tapped order through CWRouter, with this fragment as
            // the host.
            CWRouter.pushResultFragment2(self(), itemData);
        }

        @Override
        public void onItemCopyClick(int position) {
            CWOrderItemData itemData = mOrderAdapter.getItemData(position);
            if (itemData == null) {
                return;
            }
            // Blank content is not copied, so the clipboard keeps what it held.
            if (StringUtils.isNotBlank(itemData.content)) {
                NPPasteBoard.copyToPasteBoard(getContext(), itemData.content);
            }
        }
    };
}
