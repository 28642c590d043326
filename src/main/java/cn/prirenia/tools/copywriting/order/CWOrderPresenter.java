/*
 * Loads the order list page by page for a CWOrderView. getOrderList restarts at page 1 and
 * loadMore asks for mNextPage; both reuse one CWOrderReq and refresh its token on every call.
 * onRequestSuccess checks the list, records whether more pages exist, advances mNextPage and hands
 * the converted rows to the view if one is still attached. loadMore does nothing until a
 * successful response reports more pages.
 */
package cn.prirenia.tools.copywriting.order;

import android.app.Activity;

import cn.prirenia.common.data.NPAccountManager;
import cn.prirenia.common.mvp.NPBasePresenter;
import cn.prirenia.common.mvp.NPBaseView;
import cn.prirenia.tools.copywriting.api.CWExtractApiService;
import cn.prirenia.tools.copywriting.model.CWOrderReq;
import cn.prirenia.tools.copywriting.model.CWOrderRes;
import cn.prirenia.tools.copywriting.viewdata.CWOrderItemData;

import java.util.ArrayList;

public class CWOrderPresenter extends NPBasePresenter<CWOrderPresenter.CWOrderView> {

    /**
     * The fragment's waiting callbacks compare against these codes, which is why they are
     * package-private.
     */
    static final int REQ_CODE_REFRESH = 12288;
    static final int REQ_CODE_LOAD_MORE = 12289;

    private CWExtractApiService mApiService = CWExtractApiService.wwwService();

    /**
     * One request object is shared by both calls, and each call overwrites the token and p before
     * sending.
     */
    private CWOrderReq req = new CWOrderReq();

    private boolean mHasMore = false;
    private int mNextPage = 1;

    public CWOrderPresenter(Activity activity) {
        super(activity);
    }

    /**
     * 刷新订单
     */
    public void getOrderList() {
        req.kan_token = NPAccountManager.token();
        req.p = 1;
        mNextPage = 1;
        // Cleared so loadMore stays blocked until this refresh succeeds with more pages.
        mHasMore = false;
        sendRequest(mApiService.getOrderList(req.getFiledMap2()), true, REQ_CODE_REFRESH);
    }

    /**
     * 加载更多订单
     */
    public void loadMore() {
        if (!mHasMore) return;
        req.kan_token = NPAccountManager.token();
        req.p = mNextPage;
        sendRequest(mApiService.getOrderList(req.getFiledMap2()), true, REQ_CODE_LOAD_MORE);
    }

    @Override
    protected <T> void onRequestSuccess(int requestCode, T t) {
        if (requestCode == REQ_CODE_REFRESH && t instanceof CWOrderRes) {
            CWOrderRes orderRes = (CWOrderRes) t;
            if (orderRes.list == null) {
                // A null list takes the base parse-failure path. The reset done in getOrderList
                // stays in place, so loadMore remains blocked.
                super.onDataParseFailed(requestCode);
                return;
            }
            mHasMore = orderRes.hasMore();
            // Example: after a first page that has more, mNextPage becomes 2, so the next loadMore
            // sends p=2 and a further success raises it to 3.
            if (mHasMore) mNextPage++;
            // Paging state is updated even when no view is attached; only the delivery is skipped.
            if (hasAttachedView()) {
                ArrayList<CWOrderItemData> dataList = CWOrderItemData.fromList(orderRes.list);
                getAttachedView().onGetOrderList(dataList, mHasMore);
            }
        } else if (requestCode == REQ_CODE_LOAD_MORE && t instanceof CWOrderRes) {
            CWOrderRes orderRes = (CWOrderRes) t;
            if (orderRes.list == null) {
                // Paging state is left unchanged, so another loadMore asks for the same page
                // again.
                super.onDataParseFailed(requestCode);
                return;
            }
            mHasMore = orderRes.hasMore();
            if (mHasMore) mNextPage++;
            if (hasAttachedView()) {
                ArrayList<CWOrderItemData> dataList = CWOrderItemData.fromList(orderRes.list);
                getAttachedView().onMoreOrderList(dataList, mHasMore);
            }
        }
    }

    public interface CWOrderView extends NPBaseView {

        void onGetOrderList(ArrayList<CWOrderItemData> dataList, boolean hasMore);

        void onMoreOrderList(ArrayList<CWOrderItemData> dataList, boolean hasMore);

    }

}
