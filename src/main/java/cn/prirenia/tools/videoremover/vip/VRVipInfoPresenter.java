/*
 * Requests the current user's membership info and passes it to the attached view as wrapped view
 * data. The request and its response are matched through sREQUEST_CODE_1.
 */
package cn.prirenia.tools.videoremover.vip;

import android.app.Activity;

import cn.prirenia.common.model.NPBaseReq;
import cn.prirenia.common.mvp.NPBasePresenter;
import cn.prirenia.common.mvp.NPBaseView;
import cn.prirenia.tools.copywriting.model.CWVipInfoRes;
import cn.prirenia.tools.copywriting.viewdata.CWVipInfoData;
import cn.prirenia.tools.videoremover.api.VRApiService;

public class VRVipInfoPresenter extends NPBasePresenter<VRVipInfoPresenter.IVipInfoView> {

    private final VRApiService mWwwService = VRApiService.wwwService();

    public VRVipInfoPresenter(Activity activity) {
        super(activity);
    }

    /**
     * Shows the waiting state by default; getVipInfo(false) sends the same request without it.
     */
    public void getVipInfo() {
        getVipInfo(true);
    }

    public void getVipInfo(boolean wait) {
        NPBaseReq req = new NPBaseReq();
        sendRequest(mWwwService.getVipInfo(req.getFiledMap2()), wait, sREQUEST_CODE_1);
    }

    @Override
    protected <T extends Object> void onRequestSuccess(int requestCode, T data) {
        // Only a CWVipInfoRes under code 1 is handled. A null list is reported as a parse failure,
        // and a valid response is dropped when no view is attached.
        if (requestCode == sREQUEST_CODE_1 && data instanceof CWVipInfoRes) {
            CWVipInfoRes res = (CWVipInfoRes) data;
            if (res.list != null) {
                if (hasAttachedView()) {
                    CWVipInfoData cwVipInfoData = CWVipInfoData.wrapFrom(res.list);
                    getAttachedView().onGetVipInfo(cwVipInfoData);
                }
            } else {
                super.onDataParseFailed(requestCode);
            }
        }
    }

    public interface IVipInfoView extends NPBaseView {
        void onGetVipInfo(CWVipInfoData vipInfoData);
    }
}
