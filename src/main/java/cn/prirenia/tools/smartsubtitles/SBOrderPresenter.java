/*
 * Loads the user's subtitle orders page by page for an attached view. getOrders resets the paging
 * state and fetches page 1, while loadMore fetches mNextPage only when the last reply said more
 * pages exist. onRequestSuccess updates hasMore, advances the page counter and passes non-null
 * lists to the view if one is attached. Both requests need a token and return quietly without one.
 */
package cn.prirenia.tools.smartsubtitles;

import android.app.Activity;

import cn.prirenia.common.data.NPAccountManager;
import cn.prirenia.common.mvp.NPBasePresenter;
import cn.prirenia.common.mvp.NPBaseView;
import cn.prirenia.tools.smartsubtitles.model.SBOrderRes;

import java.util.ArrayList;

public class SBOrderPresenter extends NPBasePresenter<SBOrderPresenter.SBOrderViewProtocol> {
    private SmartSubtitlesApiService mService;
    /**
     * Page that the next loadMore fetches. It is 2 after getOrders succeeds and 3 after one
     * further page.
     */
    private int mNextPage = 1;
    private boolean hasMore = false;

    public SBOrderPresenter(Activity activity) {
        super(activity);
        mService = SmartSubtitlesApiService.create();
    }

    /**
     * 获取订单列表
     */
    public void getOrders() {
        if (!requireToken(false)) return;

        mNextPage = 1;
        hasMore = false;
        final String token = NPAccountManager.token();
        super.sendRequest(mService.getSubtitleOrders(token, 1), true, sREQUEST_CODE_GET);
    }

    public void loadMore() {
        if (!requireToken(false)) return;

        // Blocks load-more until a page reply has set hasMore, and again after the last page.
        if (!hasMore) return;
        final int page = mNextPage;
        final String token = NPAccountManager.token();
        super.sendRequest(mService.getSubtitleOrders(token, page), true, sREQUEST_CODE_MORE);
    }

    // 12288: first page of orders, 12289: next page of orders
    @Override
    protected <T> void onRequestSuccess(int code, T result) {

        if (code == sREQUEST_CODE_GET && result instanceof SBOrderRes) {
            SBOrderRes res = (SBOrderRes) result;

            hasMore = res.hasMore();
            // Every successful reply advances the counter, whether it was the first page or a
            // later one.
            mNextPage += 1;

            // A null list is not forwarded, so the view's indicators and placeholder stay
            // unchanged for that reply.
            if (res.list != null && hasAttachedView()) {
                getAttachedView().onGetOrders(res.list, hasMore);
            }
        } else if (code == sREQUEST_CODE_MORE && result instanceof SBOrderRes) {
            SBOrderRes res = (SBOrderRes) result;

            hasMore = res.hasMore();
            mNextPage += 1;

            if (res.list != null && hasAttachedView()) {
                getAttachedView().onMoreOrders(res.list, hasMore);
            }
        }
    }

    public interface SBOrderViewProtocol extends NPBaseView {
        void onGetOrders(ArrayList<SBOrderRes.SBOrderModel> result, boolean hasMore);

        void onMoreOrders(ArrayList<SBOrderRes.SBOrderModel> result, boolean hasMore);
    }

}
