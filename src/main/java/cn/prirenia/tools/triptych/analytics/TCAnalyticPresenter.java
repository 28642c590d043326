/*
 * Creates a record and logs export actions by passing each service call to the base presenter's
 * sendRequest, tagged with a response code. When the record request succeeds, its record id goes
 * to the attached view, and the view can then pass it to the two export methods.
 */
package cn.prirenia.tools.triptych.analytics;

import android.app.Activity;

import cn.prirenia.common.mvp.NPBasePresenter;
import cn.prirenia.common.mvp.NPBaseView;
import cn.prirenia.tools.triptych.model.TCRecordRes;

public class TCAnalyticPresenter extends NPBasePresenter<TCAnalyticPresenter.AnalyticsView> {

    public interface AnalyticsView extends NPBaseView {
        void onGetRecord(String recordId);
    }

    /**
     * These codes tell the two kinds of response apart in onRequestSuccess, and only the record
     * code leads to any action.
     */
    private static final int CODE_RES_RECORD = 0x3100;
    private static final int CODE_RES_SAVE_ACTION = 0x3200;

    private final TCApiService mApiService;

    public TCAnalyticPresenter(Activity activity) {
        super(activity);
        mApiService = TCApiService.wwwService();
    }

    public void createRecord() {
        sendRequest(mApiService.addRecord(), false, CODE_RES_RECORD);
    }

    public void exportVideoAction(String recordId) {
        sendRequest(mApiService.addSaveAction(recordId, "0"), false, CODE_RES_SAVE_ACTION);
    }

    public void exportImageAction(String recordId) {
        sendRequest(mApiService.addSaveAction(recordId, "1"), false, CODE_RES_SAVE_ACTION);
    }

    @Override
    protected <T> void onRequestSuccess(int rspCode, T response) {
        // Save-action responses fall through unhandled. A record response reaches the view only
        // while one is attached and the response's list is non-null.
        if (rspCode == CODE_RES_RECORD && response instanceof TCRecordRes) {
            TCRecordRes rsp = (TCRecordRes) response;
            if (hasAttachedView() && rsp.list != null) {
                getAttachedView().onGetRecord(rsp.list.record_id);
            }
        }
    }
}
