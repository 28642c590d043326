/*
 * Pages through the account's point records, 20 per request. getRecords restarts at page 1 and
 * loadMore asks for mNextPage. Each response with a list advances the page counter, saves hasMore
 * and passes the items to the view through onGetRecords or onMoreRecords, chosen by request code.
 * Both requests share mNextPage, so a refresh resets the position for later load-more calls.
 */
package cn.prirenia.auth.ui.page;

import android.app.Activity;

import cn.prirenia.auth.api.AccountApiService;
import cn.prirenia.auth.model.ACIntegralRecordRes;
import cn.prirenia.auth.viewdata.ACIntegralRecordItemData;
import cn.prirenia.common.data.NPAccountManager;
import cn.prirenia.common.mvp.NPBasePresenter;
import cn.prirenia.common.mvp.NPBaseView;

import java.util.ArrayList;

public class ACIntegralRecordPresenter extends NPBasePresenter<ACIntegralRecordPresenter.IntegralRecordViewProtocol> {
    /**
     * Page size sent with every request.
     */
    private final int num = 20;
    private final AccountApiService mService;
    /**
     * Next page to fetch. It advances only after a response with a non-null list, so a failed
     * load-more asks for the same page again.
     */
    private int mNextPage = 1;
    private boolean mHasMore = false;


    public ACIntegralRecordPresenter(Activity mActivity) {
        super(mActivity);
        mService = AccountApiService.createWww();
    }

    public interface IntegralRecordViewProtocol extends NPBaseView {
        void onGetRecords(ArrayList<ACIntegralRecordItemData> dataList, boolean hasMore);

        void onMoreRecords(ArrayList<ACIntegralRecordItemData> dataList, boolean hasMore);
    }

    public void getRecords() {
        if (!requireToken(false)) {
            return;
        }
        // A refresh always starts again from the first page. For example, after pages 1 to 3 have
        // loaded mNextPage is 4; refresh sets it to 1, and the response moves it to 2.
        mNextPage = 1;
        mHasMore = false;
        String token = NPAccountManager.token();
        sendRequest(mService.getPointsRecords(token, mNextPage, num),
                true, sREQUEST_CODE_GET);
    }

    public void loadMore() {
        if (!requireToken(false)) {
            return;
        }

        String token = NPAccountManager.token();
        // mHasMore is not checked here. The view's no-more-data footer state is what stops further
        // calls.
        sendRequest(mService.getPointsRecords(token, mNextPage, num),
                true, sREQUEST_CODE_MORE);
    }

    @Override
    protected <T> void onRequestSuccess(int reqCode, T data) {
        if (reqCode == sREQUEST_CODE_GET && data instanceof ACIntegralRecordRes) {
            ACIntegralRecordRes res = (ACIntegralRecordRes) data;
            // hasMore is taken from the response even when its list turns out to be null.
            mHasMore = res.hasMore();
            if (res.list != null) {
                mNextPage += 1;
                ArrayList<ACIntegralRecordItemData> dataList = ACIntegralRecordItemData.wrapFromList(res.list);
                if (hasAttachedView()) {
                    getAttachedView().onGetRecords(dataList, mHasMore);
                }
            } else {
                // A null list is reported as a parse failure, and the page counter stays where it
                // was.
                super.onDataParseFailed(reqCode);
            }
        } else if (reqCode == sREQUEST_CODE_MORE && data instanceof ACIntegralRecordRes) {
            ACIntegralRecordRes res = (ACIntegralRecordRes) data;
            mHasMore = res.hasMore();
            if (res.list != null) {
                mNextPage += 1;
                ArrayList<ACIntegralRecordItemData> dataList = ACIntegralRecordItemData.wrapFromList(res.list);
                if (hasAttachedView()) {
                    getAttachedView().onMoreRecords(dataList, mHasMore);
                }
            } else {
                super.onDataParseFailed(reqCode);
            }
        }
    }
}
