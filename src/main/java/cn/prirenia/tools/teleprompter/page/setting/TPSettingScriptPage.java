/*
 * Shows a pull-to-refresh, load-more list of scripts and reports the one the user taps. Pulling,
 * or calling show() when the adapter needs a refresh, starts a fetch through the presenter. The
 * presenter's waiting callbacks drive the header and footer animations, and its list callbacks
 * replace or extend the adapter's data. Tapping a row hands that row's TPScriptData to the
 * registered OnScriptSelectedListener. The presenter is attached in init, so the page can receive
 * results as soon as it is constructed.
 */
package cn.prirenia.tools.teleprompter.page.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.prirenia.common.mvp.NPBasePresenter;
import cn.prirenia.tools.R;
import cn.prirenia.tools.teleprompter.data.TPScriptData;
import cn.prirenia.tools.teleprompter.page.script.TPScriptPresenter;
import cn.prirenia.uikit.recyclerview.NPRecyclerView;
import cn.prirenia.uikit.recyclerview.SeparatorItemDecoration;

import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;

public class TPSettingScriptPage extends FrameLayout implements TPScriptPresenter.TPScriptView {

    private TPScriptPresenter mPresenter;

    private SmartRefreshLayout mRefreshLayout;
    private TPSettingScriptAdapter mScriptAdapter;

    private OnScriptSelectedListener mOnScriptSelectedListener;

    public TPSettingScriptPage(@NonNull Context context) {
        super(context);
        init(context);
    }

    public TPSettingScriptPage(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TPSettingScriptPage(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.tp_setting_script_page, this);

        // SmartRefresh
        mRefreshLayout = findViewById(R.id.tp_setting_script_refresh_layout);
        // Starts with the footer in its no-more state, so load-more cannot fire before the first
        // list result sets it from hasMore.
        mRefreshLayout.setNoMoreData(true);
        mRefreshLayout.setRefreshHeader(new MaterialHeader(getContext()));
        mRefreshLayout.setOnRefreshListener(this::onRefresh);
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        mRefreshLayout.setOnLoadMoreListener(this::onLoadMore);
        // recycler view
        RecyclerView recyclerView = findViewById(R.id.tp_setting_script_recycler_view);
        NPRecyclerView.setupVerticalLayout(recyclerView);
        recyclerView.addItemDecoration(new SeparatorItemDecoration());
        mScriptAdapter = new TPSettingScriptAdapter();
        mScriptAdapter.setOnItemClickListener(this::onItemClick);
        recyclerView.setAdapter(mScriptAdapter);

        // 添加视图
        mPresenter = new TPScriptPresenter(null);
        // The presenter calls back into this page through the TPScriptView methods below, so it
        // must be attached before any refresh can be triggered.
        mPresenter.attachView(this);

    }

    public void show() {
        setVisibility(VISIBLE);

        // Refreshes only when the adapter reports that it needs one; autoRefresh animates the
        // header and fires onRefresh, which asks the presenter for the first page.
        if (mScriptAdapter.isNeedRefresh()) {
            mRefreshLayout.autoRefresh();
        }
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void setOnScriptSelectedListener(OnScriptSelectedListener onScriptSelectedListener) {
        mOnScriptSelectedListener = onScriptSelectedListener;
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        mPresenter.getScriptList();
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        mPresenter.loadMore();
    }

    private void onItemClick(View view, int position) {
        // Rows for which the adapter returns no data are ignored, and nothing is sent when no
        // listener is registered.
        TPScriptData data = mScriptAdapter.getItemData(position);
        if (data == null) {
            return;
        }
        if (mOnScriptSelectedListener != null) {
            mOnScriptSelectedListener.onScriptSelected(data);
        }
    }

    @Override
    public boolean onShowWaiting(int requestCode) {
        // 12288: refresh request, 12289: load-more request
        if (requestCode == NPBasePresenter.sREQUEST_CODE_GET) {
            // When the wait comes from a pull or from autoRefresh, the header is already
            // animating, so nothing more is done.
            if (mRefreshLayout.isRefreshing()) {
                return true;
            }
            // Plays only the header animation, without calling onRefresh again, so a fetch the
            // presenter started on its own still shows progress.
            mRefreshLayout.autoRefreshAnimationOnly();
            return true;
        } else if (requestCode == NPBasePresenter.sREQUEST_CODE_MORE) {
            // Load-more is claimed as handled with no extra work; its footer is finished in
            // onHideWaiting.
            return true;
        }
        // Any other request code is reported as not handled.
        return false;
    }

    @Override
    public boolean onHideWaiting(int requestCode) {
        if (requestCode == NPBasePresenter.sREQUEST_CODE_GET) {
            // Ends the header animation started by a pull, by autoRefresh or by onShowWaiting.
            mRefreshLayout.finishRefresh();
            return true;
        } else if (requestCode == NPBasePresenter.sREQUEST_CODE_MORE) {
            mRefreshLayout.finishLoadMore();
            return true;
        }
        return false;
    }

    @Override
    public void onGetScriptList(ArrayList<TPScriptData> dataList, boolean hasMore) {
        // Sets the footer from hasMore, so load-more is only possible while another page exists;
        // the adapter's list is then replaced.
        mRefreshLayout.setNoMoreData(!hasMore);
        mScriptAdapter.setDataList(dataList);
    }

    @Override
    public void onMoreScriptList(ArrayList<TPScriptData> dataList, boolean hasMore) {
        mRefreshLayout.setNoMoreData(!hasMore);
        // Appends the next page instead of replacing the list.
        mScriptAdapter.addDataList(dataList);
    }

    public interface OnScriptSelectedListener {
        void onScriptSelected(TPScriptData data);
    }
}
