/*
 * Fetches the list of VIP products for sale and hands it to the attached view. getProductList
 * sends the request under sREQUEST_CODE_GET. onRequestSuccess accepts only that code with a
 * TPVipProductRes, treats a missing list as a parse failure, and otherwise converts it with
 * TPVipProductItemData.wrapFromList.
 */
package cn.prirenia.tools.teleprompter.page.vip;

import android.app.Activity;

import cn.prirenia.common.mvp.NPBasePresenter;
import cn.prirenia.common.mvp.NPBaseView;
import cn.prirenia.tools.teleprompter.api.TPApiService;
import cn.prirenia.tools.teleprompter.data.TPVipProductItemData;
import cn.prirenia.tools.teleprompter.model.TPVipProductRes;

import java.util.ArrayList;

public class TPVipProductPresenter extends NPBasePresenter<TPVipProductPresenter.TPVipProductView> {

    public interface TPVipProductView extends NPBaseView {
        void onGetProductList(ArrayList<TPVipProductItemData> dataList);
    }

    private TPApiService mApiService;

    public TPVipProductPresenter(Activity activity) {
        super(activity);
    }

    public TPApiService getApiService() {
        // Created lazily on first use and reused afterwards.
        if (mApiService == null) {
            mApiService = TPApiService.wwwService();
        }

        return mApiService;
    }

    public void getProductList() {
        // 12288: product list request code
        sendRequest(getApiService().getVipProductList(), true, sREQUEST_CODE_GET);
    }

    @Override
    protected <T> void onRequestSuccess(int requestCode, T object) {
        if (requestCode == sREQUEST_CODE_GET && object instanceof TPVipProductRes) {
            var res = (TPVipProductRes) object;
            if (res.list == null) {
                onDataParseFailed(requestCode);
                return;
            }

            // An empty but present list is passed on as it is; the fragment then shows no products
            // and fetches again on its next appearance.
            var dataList = TPVipProductItemData.wrapFromList(res.list);

            if (hasAttachedView()) {
                getAttachedView().onGetProductList(dataList);
            }
        }
    }
}
