/*
 * Shows the templates of one category in a two-column grid, with pull-to-refresh and load-more.
 * The category arrives through fragment arguments, and the presenter is created and attached once
 * the view exists. Each time the page appears, it asks AFTemplateIPresenter for the first page of
 * templates. The presenter then calls back onShowWaiting/onHideWaiting around each request,
 * onGetTemplateList to replace the list, onMoreTemplateList to append to it, or an error callback.
 * Tapping a template opens AFTemplateDetailFragment on the navigation stack.
 */
package cn.prirenia.tools.aiface.template;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.common.dialog.NPAlertDialog;
import cn.prirenia.common.mvp.NPBasePresenter;
import cn.prirenia.common.ui.widget.NPPlaceholderType;
import cn.prirenia.common.ui.widget.NPPlaceholderView;
import cn.prirenia.tools.R;
import cn.prirenia.tools.aiface.analytics.AFAnalytics;
import cn.prirenia.tools.aiface.data.AFCategoryItemData;
import cn.prirenia.tools.aiface.data.AFTemplateItemData;
import cn.prirenia.uikit.fragment.FragmentUtils;
import cn.prirenia.uikit.graphics.IndicatorView;
import cn.prirenia.uikit.recyclerview.GridSpacingItemDecoration;
import cn.prirenia.uikit.utils.ResUtils;
import cn.prirenia.uikit.utils.StringUtils;

import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;

public class AFTemplatePageFragment extends BaseFragment implements AFTemplateIPresenter.AFTemplateView {

    private static final String ARG_CATEGORY_ITEM_DATA = "CATEGORY_ITEM_DATA";

    /**
     * Read once in onCreate; if it is null or has a blank id, doRefresh requests nothing.
     */
    private AFCategoryItemData mCategoryItemData;

    private IndicatorView mLoadingView;
    private NPPlaceholderView mPlaceholderView;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * Created with the fragment instance rather than the view, so items loaded earlier stay in it
     * when the view is rebuilt, and the isEmpty checks in the error callbacks see them.
     */
    private final AFTemplateAdapter mTemplateAdapter = new AFTemplateAdapter();
    private AFTemplateIPresenter mPresenter;

    /**
     * Must be called before the fragment is created, because onCreate reads the argument only
     * once.
     */
    public void setArgCategoryItemData(AFCategoryItemData data) {
        FragmentUtils.setArg(this, ARG_CATEGORY_ITEM_DATA, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCategoryItemData = (AFCategoryItemData) FragmentUtils.getSerializableArg(this, ARG_CATEGORY_ITEM_DATA);
    }

    @Override
    protected int layoutId() {
        return R.layout.ai_face_fragment_template_page;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLoadingView = view.findViewById(R.id.common_indicator_view);
        mPlaceholderView = view.findViewById(R.id.common_placeholder_view);

        mRefreshLayout = view.findViewById(R.id.template_page_refresh_layout);
        // The header serves pull-to-refresh and the footer serves load-more; the waiting callbacks
        // below tell them apart through isRefreshing.
        mRefreshLayout.setRefreshHeader(new MaterialHeader(getContext()));
        mRefreshLayout.setOnRefreshListener(this::onRefresh);
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        mRefreshLayout.setOnLoadMoreListener(this::onLoadMore);

        RecyclerView recyclerView = view.findViewById(R.id.template_page_recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        int spacing = ResUtils.dp2px(10);
        GridSpacingItemDecoration spacingItemDecoration = new GridSpacingItemDecoration();
        // The span count must match the GridLayoutManager's 2 columns. Each gap between columns
        // and rows is 10 dp.
        spacingItemDecoration.setSpanCount(2);
        spacingItemDecoration.setColumnSpacing(spacing);
        spacingItemDecoration.setRowSpacing(spacing);
        recyclerView.addItemDecoration(spacingItemDecoration);
        recyclerView.setAdapter(mTemplateAdapter);
        mTemplateAdapter.setAdapterDelegate(this::onItemClick);

        // Created after the views so that presenter callbacks always find the fields set;
        // onDestroyView detaches it again.
        mPresenter = new AFTemplateIPresenter(getActivity());
        mPresenter.attachView(this);
    }

    @Override
    protected void onViewAppeared() {
        super.onViewAppeared();

        // Reloads on every appearance, not just the first, so returning to a tab fetches its list
        // again.
        doRefresh();
    }

    @Override
    public void onDestroyView() {
        // Detached before super so that late responses no longer reach views being torn down. The
        // null check covers a view that was destroyed before onViewCreated finished.
        if (mPresenter != null) mPresenter.detachView();
        super.onDestroyView();
    }

    private void doRefresh() {
        // Without a usable category id, nothing is requested and the list keeps whatever it
        // already holds.
        if (mCategoryItemData == null || StringUtils.isBlank(mCategoryItemData.id)) {
            return;
        }
        String categoryId = mCategoryItemData.id;
        mPresenter.getTemplateList(categoryId);
    }

    private void onRefresh(@NonNull RefreshLayout layout) {
        doRefresh();
    }

    private void onLoadMore(@NonNull RefreshLayout layout) {
        mPresenter.loadMore();
    }

    /**
     * A template needs both a template id and a video path. If either is blank, only an alert
     * appears, and nothing is logged or pushed.
     */
    private void onItemClick(AFTemplateItemData data) {
        // “模板信息不完整，无法使用”
        if (StringUtils.isBlank(data.templateId) || StringUtils.isBlank(data.videoPath)) {
            NPAlertDialog.alert(getContext(), "模版信息不完整，无法使用", null);
            return;
        }
        // The click is recorded only after validation passes, so rejected taps are never counted.
        AFAnalytics.onTemplateClickEvent(data.templateId);

        AFTemplateDetailFragment detailFragment = new AFTemplateDetailFragment();
        detailFragment.setArgTemplateItemData(data);
        self().requireNavigationFragment().pushFragment(detailFragment, true);
    }

    @Override
    public boolean onShowWaiting(int reqCode) {
        // For the first-page request, a user pull already shows the MaterialHeader spinner, so the
        // centre indicator starts only for automatic loads. Returning true marks the code as
        // handled here.
        if (reqCode == NPBasePresenter.sREQUEST_CODE_GET) {
            if (mRefreshLayout.isRefreshing()) return true;
            mLoadingView.startAnimating();
            return true;
        } else if (reqCode == NPBasePresenter.sREQUEST_CODE_MORE) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onHideWaiting(int reqCode) {
        if (reqCode == NPBasePresenter.sREQUEST_CODE_GET) {
            // Mirrors onShowWaiting. A pull-to-refresh is finished through the layout; otherwise
            // the centre indicator that was started is stopped.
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
    public void onGetTemplateList(ArrayList<AFTemplateItemData> list, boolean hasMore) {
        // When hasMore is false, the footer stops offering load-more until a later response sets
        // it back.
        mRefreshLayout.setNoMoreData(!hasMore);
        mTemplateAdapter.setDataList(list);
        // An empty first page shows the no-data placeholder instead of a blank grid.
        if (list.isEmpty()) {
            mPlaceholderView.showPlaceholderType(NPPlaceholderType.NO_DATA);
        } else {
            mPlaceholderView.hide();
        }
    }

    @Override
    public void onMoreTemplateList(ArrayList<AFTemplateItemData> list, boolean hasMore) {
        mRefreshLayout.setNoMoreData(!hasMore);
        mTemplateAdapter.addDataList(list);
    }

    @Override
    public boolean onRequestFailed(int reqCode, int requestCode, String errMsg) {
        // The network-error placeholder appears only when there is nothing to show. With items
        // already loaded, the placeholder is hidden and the old list stays usable.
        if (mTemplateAdapter.isEmpty()) {
            mPlaceholderView.showPlaceholderType(NPPlaceholderType.NET_ERROR);
        } else {
            mPlaceholderView.hide();
        }
        return false;
    }

    @Override
    public boolean onNetError(int reqCode, int netResponseCode, String errMsg) {
        if (mTemplateAdapter.isEmpty()) {
            mPlaceholderView.showPlaceholderType(NPPlaceholderType.NET_ERROR);
        } else {
            mPlaceholderView.hide();
        }
        return false;
    }

}
