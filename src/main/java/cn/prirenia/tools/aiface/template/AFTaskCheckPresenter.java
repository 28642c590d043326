/*
 * Asks the server for the result of a submitted face task, given its concrete id, and passes the
 * parsed result to the attached view. checkTask reuses one request object, sets its v_id before
 * each send, and tags the call with sREQUEST_CODE_1 so onRequestSuccess can match the response. A
 * response without a result list is reported as a parse failure through the base presenter and
 * never reaches the view.
 */
package cn.prirenia.tools.aiface.template;

import android.app.Activity;

import cn.prirenia.common.mvp.NPBasePresenter;
import cn.prirenia.common.mvp.NPBaseView;
import cn.prirenia.tools.aiface.api.AFApiService;
import cn.prirenia.tools.aiface.model.AFTaskCheckReq;
import cn.prirenia.tools.aiface.model.AFTaskCheckRes;

public class AFTaskCheckPresenter extends NPBasePresenter<AFTaskCheckPresenter.AFTaskCheckView> {

    private final AFApiService mApiService;
    /**
     * Shared across calls: each checkTask overwrites v_id before the field map is built, so the
     * map always carries the latest id.
     */
    private final AFTaskCheckReq mCheckReq = new AFTaskCheckReq();

    public AFTaskCheckPresenter(Activity activity) {
        super(activity);
        mApiService = AFApiService.wwwService();
    }

    public void checkTask(String concreteId) {
        mCheckReq.v_id = concreteId;
        sendRequest(mApiService.checkTaskResult(mCheckReq.getFiledMap2()), true, sREQUEST_CODE_1);
    }

    @Override
    protected <T> void onRequestSuccess(int requestCode, T object) {
        if (requestCode == sREQUEST_CODE_1 && object instanceof AFTaskCheckRes) {
            AFTaskCheckRes.TaskCheckResult result = ((AFTaskCheckRes) object).list;
            if (result == null) {
                super.onDataParseFailed(requestCode);
                return;
            }
            // The view may have been detached while the request was in flight; in that case the
            // result is dropped.
            if (hasAttachedView()) {
                getAttachedView().onCheckResult(result);
            }
        }
    }

    public interface AFTaskCheckView extends NPBaseView {
        void onCheckResult(AFTaskCheckRes.TaskCheckResult taskCheckResult);
    }
}
