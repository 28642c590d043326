/*
 * Sends add and edit requests for a script and routes their success back to the attached view.
 * Each method fills a TPScriptEditReq, turns it into a field map and passes the call to
 * sendRequest with its own request code. onRequestSuccess matches that code to call onAddSuccess
 * or onEditSuccess, and only if a view is still attached.
 */
package cn.prirenia.tools.teleprompter.page.edit;

import android.app.Activity;

import cn.prirenia.common.mvp.NPBasePresenter;
import cn.prirenia.common.mvp.NPBaseView;
import cn.prirenia.tools.teleprompter.api.TeleprompterApiService;
import cn.prirenia.tools.teleprompter.model.TPScriptEditReq;

public class TPScriptEditPresenter extends NPBasePresenter<TPScriptEditPresenter.TPScriptEditView> {

    /**
     * The two codes must differ, because onRequestSuccess tells the responses apart only by this
     * value.
     */
    private static final int API_REQ_SCRIPT_ADD = 12544;
    private static final int API_REQ_SCRIPT_EDIT = 12800;

    public TPScriptEditPresenter(Activity context) {
        super(context);
    }

    // webapi
    public void addScript(String title, String content) {
        TeleprompterApiService apiService = TeleprompterApiService.wwwService();

        TPScriptEditReq req = new TPScriptEditReq();
        req.title = title;
        req.content = content;

        sendRequest(apiService.addScriptList(req.getFiledMap2()), true, API_REQ_SCRIPT_ADD);
    }

    /**
     * Unlike adding, this sets the script id, which selects the script to update.
     */
    public void editScript(String id, String title, String content) {
        TeleprompterApiService apiService = TeleprompterApiService.wwwService();

        TPScriptEditReq req = new TPScriptEditReq();
        req.id = id;
        req.title = title;
        req.content = content;

        sendRequest(apiService.editScriptList(req.getFiledMap2()), true, API_REQ_SCRIPT_EDIT);
    }

    @Override
    protected <T> void onRequestSuccess(int requestCode, T object) {
        // Any code other than the two known ones falls through and is ignored.
        if (requestCode == API_REQ_SCRIPT_ADD) {
            // 新增台本
            if (hasAttachedView()) {
                getAttachedView().onAddSuccess();
            }
            return;
        }

        if (requestCode == API_REQ_SCRIPT_EDIT) {
            // 修改台本
            if (hasAttachedView()) {
                getAttachedView().onEditSuccess();
            }
            return;
        }

    }

    public interface TPScriptEditView extends NPBaseView {
        // 新增 修改台本 后续处理
        void onAddSuccess();

        void onEditSuccess();
    }

}
