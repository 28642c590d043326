/*
 * Fetches the template category list from the API service and hands it to an attached view.
 * getCategoryList sends the request tagged REQ_GET_CATEGORY_LIST, and the base presenter later
 * calls onRequestSuccess with that code. A usable response is wrapped into item data for the view,
 * while a response with no list is reported as a parse failure.
 */
package cn.prirenia.tools.aiface.template;

import android.app.Activity;

import cn.prirenia.common.mvp.NPBasePresenter;
import cn.prirenia.common.mvp.NPBaseView;
import cn.prirenia.tools.aiface.api.AFApiService;
import cn.prirenia.tools.aiface.data.AFCategoryItemData;
import cn.prirenia.tools.aiface.model.AFCategoryRes;

import java.util.ArrayList;

public class AFCategoryPresenter extends NPBasePresenter<AFCategoryPresenter.AFCategoryView> {

    public AFCategoryPresenter(Activity activity) {
        super(activity);
    }

    public void getCategoryList() {
        AFApiService service = AFApiService.wwwService();
        sendRequest(service.getCategoryList(), false, REQ_GET_CATEGORY_LIST);
    }

    @Override
    protected <T> void onRequestSuccess(int requestCode, T object) {
        if (requestCode == REQ_GET_CATEGORY_LIST) {
            if (object instanceof AFCategoryRes) {
                AFCategoryRes res = (AFCategoryRes) object;
                // A null list counts as a parse failure, but a non-null list is still wrapped and
                // delivered even when it is empty.
                if (res.list != null) {
                    // If no view is attached when the reply arrives, for example after detach, the
                    // result is dropped without any report.
                    if (hasAttachedView()) {
                        ArrayList<AFCategoryItemData> list = AFCategoryItemData.wrapFromList(res.list);
                        getAttachedView().onGetCategoryList(list);
                    }
                } else {
                    super.onDataParseFailed(requestCode);
                }
            }
        }
    }

    public interface AFCategoryView extends NPBaseView {
        void onGetCategoryList(ArrayList<AFCategoryItemData> list);
    }

    static final int REQ_GET_CATEGORY_LIST = 0x3000;
}
