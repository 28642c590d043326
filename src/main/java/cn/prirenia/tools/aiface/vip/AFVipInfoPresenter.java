/*
 * Fetches the current user's VIP status and hands it to the attached view as AFVipInfoData.
 * getVipInfo sends the request under REQUEST_GET_VIP_INFO, and onRequestSuccess turns the
 * response's list field into the data object.
 */
package cn.prirenia.tools.aiface.vip;

import android.app.Activity;

import cn.prirenia.common.model.NPBaseReq;
import cn.prirenia.common.mvp.NPBasePresenter;
import cn.prirenia.common.mvp.NPBaseView;
import cn.prirenia.tools.aiface.api.AFApiService;
import cn.prirenia.tools.aiface.data.AFVipInfoData;
import cn.prirenia.tools.aiface.model.AFVipInfoRes;

/**
 * AI换脸 会员信息
 */
public class AFVipInfoPresenter extends NPBasePresenter<AFVipInfoPresenter.AFVipInfoView> {
    private final AFApiService mApiService;
    public static final int REQUEST_GET_VIP_INFO = 20;

    public AFVipInfoPresenter(Activity activity) {
        super(activity);
        mApiService = AFApiService.wwwService();
    }

    public void getVipInfo() {
        NPBaseReq req = new NPBaseReq();

        // The body is the field map of a plain NPBaseReq with none of its own fields set.
        sendRequest(mApiService.getVipInfo(req.getFiledMap2()), true, REQUEST_GET_VIP_INFO);
    }

    @Override
    protected <T> void onRequestSuccess(int requestCode, T object) {
        if (requestCode == REQUEST_GET_VIP_INFO) {
            if (object instanceof AFVipInfoRes) {
                AFVipInfoRes res = (AFVipInfoRes) object;
                // A response without a list is reported as a parse failure instead of reaching the
                // view.
                if (res.list == null) {
                    super.onDataParseFailed(requestCode);
                    return;
                }

                // Responses that arrive after detachView are dropped.
                if (hasAttachedView()) {
                    final AFVipInfoData infoData = AFVipInfoData.wrapFrom(res.list);
                    getAttachedView().onGetVipInfo(infoData);
                }
            }
        }
    }

    // 视图
    public interface AFVipInfoView extends NPBaseView {
        // 获得vip信息
        void onGetVipInfo(AFVipInfoData infoData);
    }
}
