package cn.prirenia.tools.md5;

import android.app.Activity;

import cn.prirenia.common.mvp.NPBasePresenter;
import cn.prirenia.common.mvp.NPBaseView;
import cn.prirenia.tools.api.ToolsApiService;
import cn.prirenia.uikit.utils.StringUtils;

public class MD5Presenter extends NPBasePresenter<MD5Presenter.MD5View> {

    private ToolsApiService mApiService;

    public MD5Presenter(Activity activity) {
        super(activity);
        mApiService = ToolsApiService.wwwService();
    }

    /**
     * The record goes out as 1 or 0. Only its reply, under request code 12544, passes a record id
     * back to the view.
     */
    public void addRecord(boolean success) {
        sendRequest(mApiService.md5Record(success ? 1 : 0), false, sREQUEST_CODE_1);
    }

    public void saveEvent(String recordId) {
        if (StringUtils.isBlank(recordId)) {
            return;
        }
        // Request code 12800 is not handled in onRequestSuccess, so the reply to the save event is
        // ignored.
        sendRequest(mApiService.md5SaveEvent(recordId), false, sREQUEST_CODE_2);
    }

    @Override
    protected <T> void onRequestSuccess(int requestCode, T data) {
        if (requestCode == sREQUEST_CODE_1 && data instanceof MD5Res) {
            MD5Res res = (MD5Res) data;
            // Nothing is delivered when the reply has no record or the view has been detached.
            if (res.data == null || !hasAttachedView()) {
                return;
            }

            getAttachedView().onGetRecord(res.data.record_id);
        }
    }

    public interface MD5View extends NPBaseView {
        /**
         * 事件记录标识
         * @param recordId 记录标识
         */
        void onGetRecord(String recordId);
    }
}
