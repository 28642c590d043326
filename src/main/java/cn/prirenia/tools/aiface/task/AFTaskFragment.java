/*
 * Shows the task list in a pull-to-refresh RecyclerView and drives AFTaskPresenter for the first
 * page, load-more and polling. The presenter calls back through onShowWaiting and onHideWaiting to
 * run the header and footer animations, and through onGetTaskList and onMoreTaskList to fill the
 * adapter. After each list result, a runnable posted 6 s later sends MSG_WHAT_CHECK to a
 * main-thread handler, which asks for page 1 sized to the current row count. That reply comes back
 * through onGetTaskList, so polling loops while the view is appeared. Tapping a row opens the
 * result page or shows a dialog.
 */
package cn.prirenia.tools.aiface.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.common.dialog.NPAlertDialog;
import cn.prirenia.tools.R;
import cn.prirenia.tools.aiface.NPAIFaceRouter;
import cn.prirenia.tools.aiface.data.AFTaskItemData;
import cn.prirenia.tools.aiface.data.AFTaskStatus;
import cn.prirenia.uikit.recyclerview.NPRecyclerView;
import cn.prirenia.uikit.recyclerview.SeparatorItemDecoration;
import cn.prirenia.uikit.utils.StringUtils;

import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;

public class AFTaskFragment extends BaseFragment implements AFTaskPresenter.AFTaskView {

    // 循环查询间隔6s
    private static final long CHECK_INTERVAL = 6 * 1000L;
    /**
     * The handler acts only on this code and ignores any other what value.
     */
    private static final int MSG_WHAT_CHECK = 1;

    private final AFTaskAdapter mTaskAdapter = new AFTaskAdapter();
    private SmartRefreshLayout mRefreshLayout;

    private AFTaskPresenter mPresenter;

    /**
     * The row is looked up by adapter position, and a null row does nothing.
     */
    private final NPRecyclerView.OnItemClickListener mOnItemClickListener = (itemView, position) -> {
        AFTaskItemData itemData = mTaskAdapter.getItemData(position);
        if (itemData == null) {
            return;
        }
        // A COMPLETED row with a blank videoPath falls through to the last else and shows the
        // avatar-rejected message.
        if (itemData.status == AFTaskStatus.COMPLETED && StringUtils.isNotBlank(itemData.videoPath)) {
            // 任务完成，跳转生成页面
            NPAIFaceRouter.pushSuccessPage(self(), itemData.videoPath, true);
        } else if (itemData.status == AFTaskStatus.PROCESS) {
            // 任务正在处理中，提示用户耐心等待
            NPAlertDialog.alert(getContext(), null, "任务处理中，请耐心等候", null);
        } else {
            // 任务提交不落需求，提示用户
            NPAlertDialog.alert(getContext(), null, "您上传的头像不符合要求，请更换后再试", null);
        }
    };
    /**
     * Because this handler is bound to the main looper, startCheck and the presenter call it makes
     * run on the UI thread. Returning false also lets Handler.handleMessage run, which by default
     * does nothing.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_WHAT_CHECK) {
                startCheck();
            }
            return false;
        }
    });

    /**
     * Android fragments need a public no-argument constructor so the framework can recreate them.
     */
    public AFTaskFragment() {
    }

    @Override
    protected int layoutId() {
        return R.layout.af_fragment_task;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRefreshLayout = view.findViewById(R.id.af_task_refresh_layout);
        mRefreshLayout.setRefreshHeader(new MaterialHeader(getContext()));
        // Pulling down resets to page 1 through getTaskList, and pulling up calls loadMore for the
        // next page.
        mRefreshLayout.setOnRefreshListener(this::onRefresh);
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        mRefreshLayout.setOnLoadMoreListener(this::onLoadMore);

        RecyclerView recyclerView = view.findViewById(R.id.af_task_recycler_view);
        NPRecyclerView.setupVerticalLayout(recyclerView);
        recyclerView.addItemDecoration(new SeparatorItemDecoration());
        mTaskAdapter.setOnItemClickListener(mOnItemClickListener);
        recyclerView.setAdapter(mTaskAdapter);

        // The presenter is made and attached for each created view. onDestroyView detaches it, and
        // from then on the presenter drops results because hasAttachedView is false.
        mPresenter = new AFTaskPresenter(getActivity());
        mPresenter.attachView(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // mPresenter stays null until onViewCreated assigns it.
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    @Override
    protected void onViewAppearFirstly() {
        super.onViewAppearFirstly();
    }

    @Override
    protected void onViewAppeared() {
        super.onViewAppeared();
        // Fetch only while the list is empty, so returning to the page keeps the existing rows and
        // paging; otherwise the poll that onViewDisappeared stopped starts again.
        if (mTaskAdapter.isEmpty()) {
            mPresenter.getTaskList();
        } else {
            startCheck();
        }
    }

    @Override
    protected void onViewDisappeared() {
        super.onViewDisappeared();
        // Both the pending runnable and any message it has already queued are removed, because
        // clearing only one could still fire a poll after the page is hidden.
        mHandler.removeCallbacks(mCheckTask);
        mHandler.removeMessages(MSG_WHAT_CHECK);
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        mPresenter.getTaskList();
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        mPresenter.loadMore();
    }

    @Override
    public boolean onShowWaiting(int requestCode) {
        if (requestCode == AFTaskPresenter.REQ_TASK_LIST) {
            // A pull already shows the header; otherwise animate it so a first load shows the same
            // indicator.
            if (mRefreshLayout.isRefreshing()) {
                return true;
            } else {
                mRefreshLayout.autoRefreshAnimationOnly();
                return true;
            }
        } else {
            // Load-more returns true without starting anything here, and any other code, including
            // the poll, returns false.
            return requestCode == AFTaskPresenter.REQ_MORE_TASK_LIST;
        }
    }

    @Override
    public boolean onHideWaiting(int requestCode) {
        if (requestCode == AFTaskPresenter.REQ_TASK_LIST) {
            // finishRefresh ends both a user's pull and the animation that
            // autoRefreshAnimationOnly started in onShowWaiting.
            mRefreshLayout.finishRefresh();
            return true;
        } else if (requestCode == AFTaskPresenter.REQ_MORE_TASK_LIST) {
            mRefreshLayout.finishLoadMore();
            return true;
        } else {
            // Poll requests also return false, since they started no header or footer.
            return false;
        }
    }

    @Override
    public void onGetTaskList(ArrayList<AFTaskItemData> dataList, boolean hasMore) {
        // A poll passes the presenter's stored hasMore, so the footer keeps the no-more state from
        // the last real load.
        mRefreshLayout.setNoMoreData(!hasMore);
        // A poll result replaces the rows with a fresh page 1 of the current size. An empty result
        // leaves the old rows in place because setDataList ignores empty input.
        mTaskAdapter.setDataList(dataList);

        // Each successful list load replaces any pending poll with one 6000 ms later, so polling
        // repeats once while the page is visible until onViewDisappeared removes it.
        mHandler.removeCallbacks(mCheckTask);
        mHandler.removeMessages(MSG_WHAT_CHECK);
        // If the page has been hidden, nothing is scheduled, and onViewAppeared starts the poll
        // again.
        if (isViewAppeared()) {
            mHandler.postDelayed(mCheckTask, CHECK_INTERVAL);
        }
    }

    @Override
    public void onMoreTaskList(ArrayList<AFTaskItemData> dataList, boolean hasMore) {
        mRefreshLayout.setNoMoreData(!hasMore);
        // Appending doesn't reschedule the poll, but the next poll asks for at least the new row
        // count, so appended rows are refreshed too.
        mTaskAdapter.addDataList(dataList);
    }

    /**
     * The runnable only sends MSG_WHAT_CHECK, which is why the cancel code clears both callbacks
     * and messages.
     */
    private final Runnable mCheckTask = () -> {
        mHandler.sendEmptyMessage(MSG_WHAT_CHECK);
    };

    private void startCheck() {
        // For example, 45 shown rows make the poll ask for page 1 with 45 rows, and 0 rows asks
        // for 30.
        mPresenter.checkTaskList(mTaskAdapter.getItemCount());
    }
}
