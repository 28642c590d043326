package cn.prirenia.tools.ocr;

import android.app.Activity;

import cn.prirenia.common.data.NPAccountManager;
import cn.prirenia.common.mvp.NPBasePresenter;
import cn.prirenia.common.mvp.NPBaseView;
import cn.prirenia.common.network.ResponseCode;
import cn.prirenia.tools.api.ToolsApiService;
import cn.prirenia.uikit.utils.StringUtils;

import java.util.Map;

public class OCRExtractPresenter extends NPBasePresenter<OCRExtractPresenter.OCRExtractView> {

    private OCRExtractReq mReq;

    public OCRExtractPresenter(Activity activity) {
        super(activity);
    }

    /**
     * The request is kept so retry can resend the same fields. The token is read once here and
     * reused by retry.
     */
    public void ocrExtract(String imgPath, boolean isManualFont) {
        mReq = new OCRExtractReq();
        mReq.kan_token = NPAccountManager.token();
        mReq.img = imgPath;
        mReq.setManualFont(isManualFont);
        Map<String, Object> filedMap = mReq.getFiledMap2();
        ToolsApiService apiService = ToolsApiService.wwwService();
        sendRequest(apiService.ocrExtract(filedMap),
                true, sREQUEST_CODE_2);
    }

    /**
     * Does nothing until ocrExtract has been called at least once.
     */
    public void retry() {
        if (mReq != null) {
            Map<String, Object> filedMap = mReq.getFiledMap2();
            ToolsApiService apiService = ToolsApiService.wwwService();
            sendRequest(apiService.ocrExtract(filedMap), true, sREQUEST_CODE_2);
        }
    }

    @Override
    protected <T> void onRequestSuccess(int requestCode, T object) {
        if (requestCode == sREQUEST_CODE_2
                && object instanceof OCRExtractRes) {
            OCRExtractRes res = (OCRExtractRes) object;
            // A reply without a list is treated as a parse failure instead of an empty result.
            if (res.list == null) {
                super.onDataParseFailed(requestCode);
                return;
            }

            OCRResultData ocrResultData = OCRResultData.wrapFrom(res.list);
            // A success that arrives after the view has detached is discarded.
            if (hasAttachedView()) {
                getAttachedView().onExtractSuccess(ocrResultData);
            }
        }
    }

    @Override
    protected void onFailed(int requestCode, int responseCode, String responseMsg) {
        // For request 12800 a blank server message is replaced by the description for the response
        // code. When no view is attached, the failure is passed on to super.
        if (requestCode == sREQUEST_CODE_2 && hasAttachedView()) {
            if (StringUtils.isBlank(responseMsg)) {
                responseMsg = ResponseCode.getDesc(responseCode);
            }
            getAttachedView().onExtractFailed(responseMsg);
        } else {
            super.onFailed(requestCode, responseCode, responseMsg);
        }
    }

    public interface OCRExtractView extends NPBaseView {
        void onExtractSuccess(OCRResultData data);

        void onExtractFailed(String message);
    }
}
