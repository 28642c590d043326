/*
 * Loads the task list page by page for the current account and reports full reloads and appended
 * pages separately to the view. One request object is reused for every call: getOrderList resets
 * it to page 1 under the GET code, and loadMore sends mNextPage under the MORE code. Paging state
 * advances only when a response arrives, and it is updated even if the view has already gone.
 */
package cn.prirenia.tools.videotranslate.ui.task;

import android.app.Activity;

import cn.prirenia.common.data.NPAccountManager;
import cn.prirenia.common.mvp.NPBasePresenter;
import cn.prirenia.common.mvp.NPBaseView;
import cn.prirenia.tools.copywriting.model.CWOrderReq;
import cn.prirenia.tools.videotranslate.api.VTApiService;
import cn.prirenia.tools.videotranslate.viewmodel.VTTaskRes;

import java.util.ArrayList;

public class VTTaskPresenter extends NPBasePresenter<VTTaskPresenter.VTTaskView> {
    
    private final VTApiService mApiService = VTApiService.wwwService();
    /**
     * Reused for every request; the token and page are overwritten before each send.
     */
    private final CWOrderReq req = new CWOrderReq();
    private boolean mHasMore = false;
    /**
     * Page for the next loadMore call. A trace: getOrderList sends p=1; a reply with more pages
     * sets this to 2; loadMore sends p=2; another reply with more pages sets it to 3.
     */
    private int mNextPage = 1;
    
    public VTTaskPresenter(Activity activity) {
        super(activity);
    }
    
    public interface VTTaskView extends NPBaseView {
        void onGetTaskList(ArrayList<VTTaskRes.VTTaskItemModel> dataList, boolean hasMore);
        
        void onMoreTaskList(ArrayList<VTTaskRes.VTTaskItemModel> dataList, boolean hasMore);
    }
    
    public void getOrderList() {
        req.kan_token = NPAccountManager.token();
        req.p = 1;
        mNextPage = 1;
        // Clearing mHasMore makes loadMore do nothing until the page 1 response arrives, so a
        // stale page number cannot be sent while the reload is pending.
        mHasMore = false;
        sendRequest(mApiService.getTaskList(req.getFiledMap2()), true, sREQUEST_CODE_GET);
    }
    
    public void loadMore() {
        // Does nothing when the last response reported no more pages, or while a full reload is
        // pending.
        if (mHasMore) {
            req.kan_token = NPAccountManager.token();
            req.p = mNextPage;
            sendRequest(mApiService.getTaskList(req.getFiledMap2()), true, sREQUEST_CODE_MORE);
        }
    }
    
    @Override
    protected <T> void onRequestSuccess(int requestCode, T object) {
        if (requestCode == sREQUEST_CODE_GET && object instanceof VTTaskRes) {
            VTTaskRes res = (VTTaskRes) object;
            // A missing list goes to the base class's parse-failure handling instead of reaching
            // the view.
            if (res.list == null) {
                super.onDataParseFailed(requestCode);
                return;
            }
            
            // Paging state is updated before the attach check, so it stays correct even when the
            // result cannot be delivered.
            mHasMore = res.hasMore();
            if (mHasMore) {
                mNextPage += 1;
            }
            
            if (!hasAttachedView()) {
                return;
            }
            
            getAttachedView().onGetTaskList(res.list, mHasMore);
        } else if (requestCode == sREQUEST_CODE_MORE && object instanceof VTTaskRes) {
            VTTaskRes res = (VTTaskRes) object;
            if (res.list == null) {
                super.onDataParseFailed(requestCode);
                return;
            }
            
            // Same paging step as the full reload, continuing from the page just received.
            mHasMore = res.hasMore();
            if (mHasMore) {
                mNextPage += 1;
            }
            
            if (!hasAttachedView()) {
                return;
            }
            
            getAttachedView().onMoreTaskList(res.list, mHasMore);
        }
    }
}
