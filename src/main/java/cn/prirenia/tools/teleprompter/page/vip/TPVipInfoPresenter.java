/*
 * Loads the current user's membership info and hands it to the attached view. getVipInfo sends a
 * request under sREQUEST_CODE_1. onRequestSuccess accepts only that code with a TPVipInfoRes,
 * treats a missing list as a parse failure, and otherwise wraps the list into TPVipInfoData for
 * onGetVipInfo.
 */
package cn.prirenia.tools.teleprompter.page.vip;

import android.app.Activity;

import cn.prirenia.common.model.NPBaseReq;
import cn.prirenia.common.mvp.NPBasePresenter;
import cn.prirenia.common.mvp.NPBaseView;
import cn.prirenia.tools.teleprompter.api.TPApiService;
import cn.prirenia.tools.teleprompter.data.TPVipInfoData;
import cn.prirenia.tools.teleprompter.model.TPVipInfoRes;

public class TPVipInfoPresenter extends NPBasePresenter<TPVipInfoPresenter.TPVipInfoView> {

    public interface TPVipInfoView extends NPBaseView {
        void onGetVipInfo(TPVipInfoData vipInfoData);
    }

    private TPApiService mApiService;

    public TPVipInfoPresenter(Activity activity) {
        super(activity);
    }

    public TPApiService getApiService() {
        // Created lazily on first use and then reused for every request.
        if (mApiService == null) {
            mApiService = TPApiService.wwwService();
        }

        return mApiService;
    }

    public void getVipInfo() {
        var req = new NPBaseReq();
        // 12544: vip info request code
        sendRequest(getApiService().getVipInfo(req.getFiledMap2()), true, sREQUEST_CODE_1);
    }

    @Override
    protected <T> void onRequestSuccess(int requestCode, T object) {
        if (requestCode == sREQUEST_CODE_1 && object instanceof TPVipInfoRes) {
            var res = (TPVipInfoRes) object;
            if (res.list == null) {
                onDataParseFailed(requestCode);
                return;
            }

            // The data is wrapped only when a view is attached to receive it.
            if (hasAttachedView()) {
                var data = TPVipInfoData.wrapFrom(res.list);
                getAttachedView().onGetVipInfo(data);
            }
        }
    }
}
