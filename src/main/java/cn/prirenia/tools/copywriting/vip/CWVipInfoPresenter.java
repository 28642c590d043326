/*
 * Fetches the current membership info and hands it to the attached view as CWVipInfoData. Both
 * getVipInfo overloads send the same request under sREQUEST_CODE_1 and differ only in the loading
 * flag, which the no-argument one always passes as true.
 */
package cn.prirenia.tools.copywriting.vip;

import android.app.Activity;

import cn.prirenia.common.model.NPBaseReq;
import cn.prirenia.common.mvp.NPBasePresenter;
import cn.prirenia.common.mvp.NPBaseView;
import cn.prirenia.tools.copywriting.api.CWExtractApiService;
import cn.prirenia.tools.copywriting.model.CWVipInfoRes;
import cn.prirenia.tools.copywriting.viewdata.CWVipInfoData;

public class CWVipInfoPresenter extends NPBasePresenter<CWVipInfoPresenter.IVipInfoView> {

    public interface IVipInfoView extends NPBaseView {
        void onGetVipInfo(CWVipInfoData infoData);
    }

    private final CWExtractApiService mWwwService = CWExtractApiService.wwwService();

    public CWVipInfoPresenter(Activity activity) {
        super(activity);
    }

    public void getVipInfo() {
        NPBaseReq req = new NPBaseReq();
        sendRequest(mWwwService.getCwVipInfo(req.getFiledMap2()), true, sREQUEST_CODE_1);
    }

    public void getVipInfo(boolean showLoading) {
        NPBaseReq req = new NPBaseReq();
        sendRequest(mWwwService.getCwVipInfo(req.getFiledMap2()), showLoading, sREQUEST_CODE_1);
    }

    @Override
    protected <T> void onRequestSuccess(int requestCode, T object) {
        // Only CWVipInfoRes responses under sREQUEST_CODE_1 are handled. A null list is reported
        // through onDataParseFailed instead of reaching the view, and a response that arrives with
        // no view attached is dropped.
        if (requestCode == sREQUEST_CODE_1 && object instanceof CWVipInfoRes) {
            CWVipInfoRes res = (CWVipInfoRes) object;
            if (res.list == null) {
                super.onDataParseFailed(requestCode);
                return;
            }

            if (hasAttachedView()) {
                CWVipInfoData infoData = CWVipInfoData.wrapFrom(res.list);
                getAttachedView().onGetVipInfo(infoData);
            }
        }
    }
}
