/*
 * Loads the task list through AFApiService in pages of 30 and wraps each AFTaskRes into
 * AFTaskItemData rows for the attached view. Three request codes share one endpoint: a reset load
 * from page 1, a load-more at mNextPage, and a poll of page 1 sized to the shown rows that leaves
 * paging alone. mNextPage moves forward only when a load reports more data, and results reach the
 * view only while one is attached.
 */
package cn.prirenia.tools.aiface.task;

import android.app.Activity;

import cn.prirenia.common.mvp.NPBasePresenter;
import cn.prirenia.common.mvp.NPBaseView;
import cn.prirenia.tools.aiface.api.AFApiService;
import cn.prirenia.tools.aiface.data.AFTaskItemData;
import cn.prirenia.tools.aiface.model.AFTaskRes;

import java.util.ArrayList;

public class AFTaskPresenter extends NPBasePresenter<AFTaskPresenter.AFTaskView> {

    /**
     * The fragment compares these codes in its waiting callbacks to choose the header, the footer
     * or no indicator.
     */
    public static final int REQ_TASK_LIST = 12288;
    public static final int REQ_MORE_TASK_LIST = 12289;
    public static final int REQ_CHECK_TASK_LIST = 12290;

    private final int mNum;
    /**
     * This is the page for the next loadMore. For example, a first load that reports more sets it
     * to 2, and a load-more of page 2 with more sets it to 3.
     */
    private int mNextPage = 1;
    private boolean mHasMore;
    /**
     * This is the page of the latest reset or load-more request, and polls don't touch it.
     */
    private int mPage;
    private AFApiService mApiService;

    public AFTaskPresenter(Activity activity) {
        super(activity);
        mNum = 30;
        mHasMore = false;
        mPage = 1;
        mApiService = AFApiService.wwwService();
    }

    /**
     * Resets paging so a refresh always restarts at page 1 with 30 rows.
     */
    public void getTaskList() {
        mNextPage = 1;
        mPage = 1;
        mHasMore = false;

        sendRequest(mApiService.getTaskList(mPage, mNum), true, REQ_TASK_LIST);
    }

    public void loadMore() {
        // If the last load had no more data, mNextPage is unchanged, so this asks for that same
        // page again.
        mPage = mNextPage;

        sendRequest(mApiService.getTaskList(mPage, mNum), true, REQ_MORE_TASK_LIST);
    }

    /**
     * Polls the rows already shown: page 1 holding at least that many rows, paging unchanged.
     */
    public void checkTaskList(int rowCount) {
        // For example, 0 rows asks for 30, and 75 rows asks for 75 in one page.
        sendRequest(mApiService.getTaskList(1, Math.max(rowCount, mNum)), false, REQ_CHECK_TASK_LIST);
    }

    @Override
    protected <T> void onRequestSuccess(int requestCode, T object) {
        if (requestCode == REQ_TASK_LIST && object instanceof AFTaskRes) {
            AFTaskRes res = (AFTaskRes) object;
            // A null list is reported as a parse failure and nothing reaches the view, while an
            // empty list still goes through.
            if (res.list == null) {
                onDataParseFailed(requestCode);
                return;
            }

            // hasMore is inherited by AFTaskRes and not declared in it.
            mHasMore = res.hasMore();
            if (mHasMore) {
                mNextPage += 1;
            }

            // If the view has detached, for example after onDestroyView, the result is dropped and
            // no callback runs.
            if (hasAttachedView()) {
                ArrayList<AFTaskItemData> dataList = AFTaskItemData.wrapList(res.list);
                getAttachedView().onGetTaskList(dataList, mHasMore);
            }
        } else if (requestCode == REQ_MORE_TASK_LIST && object instanceof AFTaskRes) {
            AFTaskRes res = (AFTaskRes) object;
            if (res.list == null) {
                onDataParseFailed(requestCode);
                return;
            }

            mHasMore = res.hasMore();
            if (mHasMore) {
                mNextPage += 1;
            }

            if (hasAttachedView()) {
                ArrayList<AFTaskItemData> dataList = AFTaskItemData.wrapList(res.list);
                getAttachedView().onMoreTaskList(dataList, mHasMore);
            }
        } else if (requestCode == REQ_CHECK_TASK_LIST && object instanceof AFTaskRes) {
            AFTaskRes res = (AFTaskRes) object;
            if (res.list == null) {
                onDataParseFailed(requestCode);
                return;
            }

            // A poll reuses the stored mHasMore and doesn't advance mNextPage, so paging state
            // stays as the last load left it.
            if (hasAttachedView()) {
                ArrayList<AFTaskItemData> dataList = AFTaskItemData.wrapList(res.list);
                getAttachedView().onGetTaskList(dataList, mHasMore);
            }
        }
    }

    /**
     * The fragment implements these callbacks, and onGetTaskList receives both reset loads and
     * poll results.
     */
    public interface AFTaskView extends NPBaseView {

        void onGetTaskList(ArrayList<AFTaskItemData> dataList, boolean hasMore);
        void onMoreTaskList(ArrayList<AFTaskItemData> dataList, boolean hasMore);
    }
}
