/*
 * Loads the template list for a category page by page, and reports the first page and later pages
 * to the attached view through separate callbacks. getTemplateList resets paging to page 1 for the
 * given category. loadMore sends the stored next page only while the previous response said more
 * exist. Each successful response advances mNextPage and updates mHasMore. One request object is
 * shared, so loadMore reuses the category set by the last getTemplateList.
 */
package cn.prirenia.tools.aiface.template;

import android.app.Activity;

import cn.prirenia.common.mvp.NPBasePresenter;
import cn.prirenia.common.mvp.NPBaseView;
import cn.prirenia.tools.aiface.api.AFApiService;
import cn.prirenia.tools.aiface.data.AFTemplateItemData;
import cn.prirenia.tools.aiface.model.AFTemplateListReq;
import cn.prirenia.tools.aiface.model.AFTemplateListRes;

import java.util.ArrayList;

public class AFTemplateIPresenter extends NPBasePresenter<AFTemplateIPresenter.AFTemplateView> {

    private AFApiService mApiService;
    private final AFTemplateListReq mReq = new AFTemplateListReq();
    private int mNextPage;
    /**
     * Starts false, so loadMore does nothing until a first response reports more pages.
     */
    private boolean mHasMore;

    public AFTemplateIPresenter(Activity activity) {
        super(activity);
        mApiService = AFApiService.wwwService();
        mNextPage = 1;
        mHasMore = false;
    }

    public void getTemplateList(String categoryId) {
        mReq.setCategoryId(categoryId);
        mNextPage = 1;
        mHasMore = false;
        // Page 1 is requested and mNextPage is reset to 1; the response raises mNextPage to 2, so
        // the next loadMore asks for page 2.
        mReq.p = 1;
        sendRequest(mApiService.getTemplateList(mReq.getFiledMap2()), true, sREQUEST_CODE_GET);
    }

    public void loadMore() {
        if (!mHasMore) return;
        mReq.p = mNextPage;
        sendRequest(mApiService.getTemplateList(mReq.getFiledMap2()), true, sREQUEST_CODE_MORE);
    }

    @Override
    protected <T> void onRequestSuccess(int requestCode, T object) {
        if (requestCode == sREQUEST_CODE_GET && object instanceof AFTemplateListRes) {
            AFTemplateListRes res = (AFTemplateListRes) object;
            mHasMore = res.hasMore();
            // The page counter advances even when the response has no list or the view is gone.
            mNextPage++;

            // If the list is null or no view is attached, nothing is delivered, but the paging
            // state above has already moved on.
            if (res.list != null && hasAttachedView()) {
                ArrayList<AFTemplateItemData> dataList = AFTemplateItemData.wrapFromList(res.list);
                getAttachedView().onGetTemplateList(dataList, mHasMore);
            }
        } else if (requestCode == sREQUEST_CODE_MORE && object instanceof AFTemplateListRes) {
            AFTemplateListRes res = (AFTemplateListRes) object;
            mHasMore = res.hasMore();
            // Each page that arrives moves the counter on by one; for example, once page 2
            // arrives, mNextPage becomes 3.
            mNextPage++;

            if (res.list != null && hasAttachedView()) {
                ArrayList<AFTemplateItemData> dataList = AFTemplateItemData.wrapFromList(res.list);
                getAttachedView().onMoreTemplateList(dataList, mHasMore);
            }
        }
    }

    public interface AFTemplateView extends NPBaseView {
        void onGetTemplateList(ArrayList<AFTemplateItemData> dataList, boolean hasMore);

        void onMoreTemplateList(ArrayList<AFTemplateItemData> dataList, boolean hasMore);
    }
}
