/*
 * Fetches the task list page by page for a VROrderView. getOrderList resets paging to page 1 and
 * sends an R_REFRESH request. loadMore sends R_MORE for the next page, but only when the last
 * response reported more. Both calls share one request object whose token and page are set right
 * before sending. onRequestSuccess turns each VROrderRes into view data and advances the page
 * counter when more pages remain.
 */
package cn.prirenia.tools.videoremover.task;

import android.app.Activity;

import cn.prirenia.common.data.NPAccountManager;
import cn.prirenia.common.mvp.NPBasePresenter;
import cn.prirenia.common.mvp.NPBaseView;
import cn.prirenia.tools.copywriting.model.CWOrderReq;
import cn.prirenia.tools.videoremover.api.VRApiService;
import cn.prirenia.tools.videoremover.model.VROrderRes;
import cn.prirenia.tools.videoremover.viewdata.VROrderItemData;

import java.util.ArrayList;

public class VRTaskPresenter extends NPBasePresenter<VRTaskPresenter.VROrderView> {

    /**
     * Request codes that route each response here and that the fragment checks in its waiting
     * callbacks.
     */
    static final int R_REFRESH = 12288;
    static final int R_MORE = 12289;

    private final VRApiService mApiService = VRApiService.wwwService();
    /**
     * One request object is reused for every call. Only kan_token and p change between sends.
     */
    private final CWOrderReq req = new CWOrderReq();

    private boolean mHasMore = false;
    /**
     * The page that the next loadMore will ask for.
     */
    private int mNextPage = 1;


    public VRTaskPresenter(Activity activity) {
        super(activity);
    }


    public void getOrderList() {
        req.kan_token = NPAccountManager.token();
        req.p = 1;
        mNextPage = 1;
        // Clearing mHasMore makes any loadMore called during a refresh do nothing until the first
        // page arrives.
        mHasMore = false;
        sendRequest(mApiService.getTaskList(req.getFiledMap2()), true, R_REFRESH);
    }

    public void loadMore() {
        if (mHasMore) {
            req.kan_token = NPAccountManager.token();
            req.p = mNextPage;
            sendRequest(mApiService.getTaskList(req.getFiledMap2()), true, R_MORE);
        }
    }

    @Override
    protected <T> void onRequestSuccess(int requestCode, T result) {
        if (requestCode == R_REFRESH && result instanceof VROrderRes) {
            VROrderRes res = (VROrderRes) result;
            // A missing list is reported as a parse failure and never reaches the view.
            if (res.list == null) {
                super.onDataParseFailed(requestCode);
                return;
            }
            mHasMore = res.hasMore();
            // After a refresh mNextPage is 1. If there is more, it becomes 2, loadMore then sends
            // p=2, and a further page moves it to 3.
            if (mHasMore) {
                mNextPage += 1;
            }

            // The paging state is updated even when the view has detached. Only the delivery to
            // the view is skipped.
            if (hasAttachedView()) {
                ArrayList<VROrderItemData> orderItemData = VROrderItemData.fromList(res.list);
                getAttachedView().onGetOrderList(orderItemData, mHasMore);
            }
        } else if (requestCode == R_MORE && result instanceof VROrderRes) {
            VROrderRes res = (VROrderRes) result;
            if (res.list == null) {
                super.onDataParseFailed(requestCode);
                return;
            }
            // Same paging rule as the refresh branch. Once a page reports no more, loadMore stops
            // sending.
            mHasMore = res.hasMore();
            if (mHasMore) {
                mNextPage += 1;
            }

            if (hasAttachedView()) {
                ArrayList<VROrderItemData> orderItemData = VROrderItemData.fromList(res.list);
                getAttachedView().onMoreOrderList(orderItemData, mHasMore);
            }
        }
    }

    public interface VROrderView extends NPBaseView {
        void onGetOrderList(ArrayList<VROrderItemData> orderItemData, boolean hasMore);

        void onMoreOrderList(ArrayList<VROrderItemData> orderItemData, boolean hasMore);
    }

}
