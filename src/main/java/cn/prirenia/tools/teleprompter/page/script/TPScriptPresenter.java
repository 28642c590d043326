/*
 * Loads the user's script list page by page for the script screen and deletes single scripts.
 * getScriptList resets paging and fetches page one, and loadMore fetches the next page only when
 * the last response said more exist. Both requests return through onRequestSuccess, which advances
 * the page counter and passes the wrapped list to the attached view. The delete request reports
 * through its own callback instead.
 */
package cn.prirenia.tools.teleprompter.page.script;

import android.app.Activity;

import cn.prirenia.common.data.NPAccountManager;
import cn.prirenia.common.mvp.NPBasePresenter;
import cn.prirenia.common.mvp.NPBaseView;
import cn.prirenia.common.network.IRequestCallback;
import cn.prirenia.common.network.IRequestCompleteListener;
import cn.prirenia.tools.teleprompter.api.TeleprompterApiService;
import cn.prirenia.tools.teleprompter.data.TPScriptData;
import cn.prirenia.tools.teleprompter.model.TPScriptListReq;
import cn.prirenia.tools.teleprompter.model.TPScriptRes;

import java.util.ArrayList;

public class TPScriptPresenter extends NPBasePresenter<TPScriptPresenter.TPScriptView> {

    public interface TPScriptView extends NPBaseView {

        void onGetScriptList(ArrayList<TPScriptData> scriptList, boolean hasMore);

        void onMoreScriptList(ArrayList<TPScriptData> scriptList, boolean hasMore);

    }

    /**
     * The page number to request next. It starts at 1 and goes up by one after each accepted list
     * response.
     */
    private int mNextPage = 1;
    private boolean mHasMore = false;

    private TeleprompterApiService mApiService;

    public TPScriptPresenter(Activity activity) {
        super(activity);

        mApiService = TeleprompterApiService.wwwService();
    }


    public void getScriptList() {
        // Resetting mHasMore here means a loadMore issued while this reload is in flight is
        // ignored.
        mNextPage = 1;
        mHasMore = false;

        TPScriptListReq req = new TPScriptListReq();
        req.kan_token = NPAccountManager.token();
        req.page = mNextPage;

        sendRequest(mApiService.getScriptList(req.getFiledMap2()), true, sREQUEST_CODE_GET);
    }

    public void loadMore() {
        // Nothing is sent until a list response has said more pages exist.
        if (!mHasMore) {
            return;
        }

        TPScriptListReq req = new TPScriptListReq();
        req.kan_token = NPAccountManager.token();
        // This reuses the counter that the last successful response advanced; see the worked
        // example in onRequestSuccess.
        req.page = mNextPage;

        sendRequest(mApiService.getScriptList(req.getFiledMap2()), true, sREQUEST_CODE_MORE);
    }

    public void deleteScript(String id, IRequestCompleteListener completeListener) {
        String token = NPAccountManager.token();
        // Uses its own request code and callback, which pass okay plus resultCode to the listener
        // for both success and failure.
        sendRequest(mApiService.deleteScript(token, id), true, sREQUEST_CODE_1, new IRequestCallback() {
            @Override
            public void onRequestSuccess(int requestCode, int resultCode, Object obj) {
                completeListener.onComplete(true, resultCode);
            }

            @Override
            public void onRequestFailed(int requestCode, int resultCode, String msg) {
                completeListener.onComplete(false, resultCode);
            }
        });
    }

    @Override
    protected <T> void onRequestSuccess(int requestCode, T object) {
        if (requestCode == sREQUEST_CODE_GET && object instanceof TPScriptRes) {
            TPScriptRes response = (TPScriptRes) object;
            // A response without a list is reported as a parse failure, and the page counter and
            // mHasMore stay as they were.
            if (response.list == null) {
                super.onDataParseFailed(requestCode);
                return;
            }

            mHasMore = response.hasMore();

            // For example, a refresh requests page 1 and moves the counter to 2, so the next
            // loadMore asks for page 2 and then moves it to 3.
            mNextPage += 1;

            // The view may have detached while the request was in flight, in which case the page
            // is counted but not shown.
            if (hasAttachedView()) {
                getAttachedView().onGetScriptList(TPScriptData.wrapFromList(response.list), mHasMore);
            }
        } else if (requestCode == sREQUEST_CODE_MORE && object instanceof TPScriptRes) {
            TPScriptRes response = (TPScriptRes) object;
            if (response.list == null) {
                super.onDataParseFailed(requestCode);
                return;
            }

            mHasMore = response.hasMore();

            // Advanced only after a load-more page is accepted, so a failed or malformed response
            // leaves the same page to be asked for again.
            mNextPage += 1;

            if (hasAttachedView()) {
                getAttachedView().onMoreScriptList(TPScriptData.wrapFromList(response.list), mHasMore);
            }
        }
    }
}
